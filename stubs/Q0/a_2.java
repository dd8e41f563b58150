// Stand-in for the ads SDK's rewarded ad (the SDK is not served here): loading hands a new ad to
// the callback at once; showing logs it and tells the full-screen callback shown, then dismissed.
package Q0;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class a_2 {
    private D0.k_2 callback;

    /**
     * Ignores the context, unit id and request and never reports failure, where the SDK loads over
     * the network and reports later.
     */
    public static void b(Context context, String adUnitId, D0.g_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2());
    }

    public void c(D0.k_2 callback) {
        this.callback = callback;
    }

    /**
     * Shown and dismissed come back to back with no reward, and the activity is unused.
     */
    public void e(Activity activity) {
        Log.i("stub", "rewarded ad shown");
        if (callback != null) {
            callback.e();
            callback.b();
        }
    }
}
