/*
 * Builds a title-less dialog from the dialog layout with a custom window background and the q_del
 * string as its text. It exposes the ok and cancel views so callers attach their own handlers and
 * show or dismiss the dialog field.
 */
package dorrolin.android.arccalculator_new;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import java.util.Objects;

public class MessageDialog {
    Dialog dialog ;
    Context c;
    TextView okButton, cancelButton, titleView;
	public MessageDialog(Context context) {
        c = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(c.getDrawable(R.drawable.alpha_box));

		titleView = dialog.findViewById(R.id.toast_text);
		okButton = dialog.findViewById(R.id.okButton);
		cancelButton = dialog.findViewById(R.id.cancelButton);
        titleView.setText(context.getString(R.string.q_del));
    }
}
