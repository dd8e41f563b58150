/*
 * Checks the project screen and the favorites screen against a database opened from the same
 * application context, so rows inserted through db are what the screens list, and deletions made
 * on screen show up in db. The project screen hands its pick to the main screen through the
 * "setting" preferences (callback, p_id, note), and the favorites screen keeps its spinner pick
 * there under p_id. Each screen is built fully, and then the main looper is idled so its lists are
 * laid out before rows are looked up.
 */
package dorrolin.android.arccalculator_new;

import static dorrolin.android.arccalculator_new.MainActivityTest.settings;
import static dorrolin.android.arccalculator_new.MainActivityTest.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProjectAndFavoriteScreensTest {
    final CalculatorDatabase db = new CalculatorDatabase(RuntimeEnvironment.getApplication());

    activity_project projectScreen() {
        activity_project p = Robolectric.buildActivity(activity_project.class).setup().get();
        ShadowLooper.idleMainLooper();
        return p;
    }

    activity_favorite favoriteScreen() {
        activity_favorite f = Robolectric.buildActivity(activity_favorite.class).setup().get();
        ShadowLooper.idleMainLooper();
        return f;
    }

    ArrayList<String> projectNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ProjectRecord p : db.getProjects()) names.add(p.name);
        return names;
    }

    /**
     * Fills the five slots with heads 1, 2, 3, 0, 4, values 1, 4, 2.5, 4.64, 106.26 and unit 0
     * throughout; the favorites list shows the first slot as H 1.00 mm and the fifth as A 106.26
     * °.
     */
    void addFavorite(int projectId, String name) {
        db.insertFavorite(projectId, name, 1, 1, 0, 2, 4, 0, 3, 2.5, 0, 0, 4.64, 0, 4, 106.26, 0);
    }

    /**
     * Fails unless the latest dialog is showing, then clicks the button with the given id and
     * idles so the dialog's action completes.
     */
    static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void projectIsAddedByPlusOrKeyboardAndAnEmptyNameIsRefused() {
        activity_project p = projectScreen();
        // An empty name is refused with the field error, and no project row is written.
        p.addButton.performClick();
        assertEquals("Please fill in this field", String.valueOf(p.nameField.getError()));
        assertTrue(projectNames().isEmpty());
        p.nameField.setText("Roof");
        p.addButton.performClick();
        p.nameField.setText("Shed");
        // The keyboard's Done action adds a project just as the plus button does, and the field is
        // emptied afterwards.
        p.nameField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("[Roof, Shed]", projectNames().toString());
        assertEquals("", p.nameField.getText().toString());
        assertEquals(2, p.projectList.getAdapter().getItemCount());
        assertEquals(1, p.projectList.getItemDecorationCount());
    }

    @Test
    public void rowDeleteIconRemovesProjectAndItsFavorites() {
        db.insertProject("Roof");
        db.insertProject("Shed");
        addFavorite(1, "ridge");
        addFavorite(2, "door");
        activity_project p = projectScreen();
        // The first row's delete icon removes Roof at once, with no dialog, along with its
        // favorites, while Shed's favorite stays.
        p.projectList.getChildAt(0).findViewById(R.id.imageView_delete).performClick();
        assertEquals("[Shed]", projectNames().toString());
        assertTrue(db.getFavorites(1).isEmpty());
        assertEquals(1, db.getFavorites(2).size());
        assertEquals(1, p.projectList.getAdapter().getItemCount());
    }

    @Test
    public void saveNeedsAPickedProjectAndHandsItOnWithTheNote() {
        db.insertProject("Roof");
        db.insertProject("Shed");
        activity_project p = projectScreen();
        // Save with no row picked shows a toast and keeps the screen open.
        p.saveButton.performClick();
        assertEquals("Select a project first", toastText());
        assertFalse(p.isFinishing());
        // Picking the second row selects Shed, id 2; saving finishes the screen and writes
        // callback 1, the project id and the note for the main screen to pick up.
        p.projectList.getChildAt(1).performClick();
        p.noteField.setText("gable");
        p.saveButton.performClick();
        assertTrue(p.isFinishing());
        assertEquals(1, settings().getInt("callback", 0));
        assertEquals(2, settings().getInt("p_id", 0));
        assertEquals("gable", settings().getString("note", ""));
    }

    @Test
    public void favoritesOfThePickedProjectAreListedAndThePickIsRemembered() {
        db.insertProject("Roof");
        db.insertProject("Shed");
        addFavorite(1, "ridge");
        addFavorite(2, "door");
        // On this screen p_id is read as a spinner position: 1 selects the second project, Shed,
        // so its favorite door is the one listed.
        settings().edit().putInt("p_id", 1).commit();
        activity_favorite f = favoriteScreen();
        assertEquals(1, f.projectSpinner.getSelectedItemPosition());
        View row = f.findViewById(R.id.favoritesList);
        // The name is shown after a filled square and two spaces.
        assertEquals("\u25A0  door", text(row, R.id.textView_name));
        assertEquals("H 1.00 mm", text(row, R.id.textView_head1) + " " + text(row, R.id.textView_value1) + " " + text(row, R.id.textView_unit1));
        assertEquals("A 106.26 °", text(row, R.id.textView_head5) + " " + text(row, R.id.textView_value5) + " " + text(row, R.id.textView_unit5));
        // The date reads as a four-digit year, month and day, two spaces, then hours and minutes.
        assertTrue(text(row, R.id.textView_date).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d"));
        // Picking position 0 saves 0 under p_id and lists Roof's ridge instead.
        f.projectSpinner.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, settings().getInt("p_id", -1));
        assertEquals("\u25A0  ridge", text(f.findViewById(R.id.favoritesList), R.id.textView_name));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void oneFavoriteIsDeletedOnlyWhenConfirmed() {
        db.insertProject("Roof");
        addFavorite(1, "ridge");
        addFavorite(1, "eave");
        activity_favorite f = favoriteScreen();
        // findViewById returns the first matching view in the list, so this is the delete button
        // of ridge, the first favorite.
        View deleteFirst = f.findViewById(R.id.favoritesList).findViewById(R.id.button_delete);
        deleteFirst.performClick();
        // Cancel closes the dialog with both favorites kept; only OK deletes.
        clickDialogButton(R.id.cancelButton);
        assertEquals(2, db.getFavorites(1).size());
        deleteFirst.performClick();
        clickDialogButton(R.id.okButton);
        assertEquals(1, db.getFavorites(1).size());
        assertEquals("eave", ((FavoriteRecord) db.getFavorites(1).get(0)).name);
    }

    @Test
    public void allFavoritesOfThePickedProjectAreDeletedWhenConfirmed() {
        db.insertProject("Roof");
        db.insertProject("Shed");
        addFavorite(1, "ridge");
        addFavorite(1, "eave");
        addFavorite(2, "door");
        activity_favorite f = favoriteScreen();
        // With no saved pick the first project, Roof, is shown, so once confirmed this deletes
        // both of its favorites and leaves Shed's favorite and both projects.
        f.findViewById(R.id.btn_delete).performClick();
        clickDialogButton(R.id.cancelButton);
        assertEquals(2, db.getFavorites(1).size());
        f.findViewById(R.id.btn_delete).performClick();
        clickDialogButton(R.id.okButton);
        assertTrue(db.getFavorites(1).isEmpty());
        assertEquals(1, db.getFavorites(2).size());
        assertEquals("[Roof, Shed]", projectNames().toString());
    }

    @Test
    public void plusOpensTheProjectScreen() {
        activity_favorite f = favoriteScreen();
        // The plus button opens the project screen.
        f.findViewById(R.id.btn_plus).performClick();
        assertEquals(activity_project.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
    }
}
