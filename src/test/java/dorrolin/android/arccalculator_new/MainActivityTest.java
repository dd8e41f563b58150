/*
 * Drives the main arc calculator screen under Robolectric through its public views and fields. The
 * static helpers launch and draw the activity, tap views with a down and up pair, fill both inputs
 * and press calculate, and read toasts, logs and the three result tapes; other test classes import
 * them. State that must survive a launch lives in the "setting" preferences, which tests seed
 * before launch and read back after an action. A custom view must be drawn before it is tapped,
 * since the tap positions are computed from cell sizes known only after drawing.
 */
package dorrolin.android.arccalculator_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the keys these tests seed and check: lastIndex for the preset, mUNo plus a tape number
     * for that tape's unit, decimal, AppRunNo and the project hand-off keys.
     */
    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** Starts the main screen and draws it once, which sizes the input fields over their tapes. */
    static MainActivity launch() {
        // setup runs create, start, post-create and resume and makes the window visible, so the
        // decor view is attached and measured before drawn renders it.
        return drawn(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static MainActivity drawn(MainActivity a) {
        draw(a.getWindow().getDecorView());
        // Runs whatever start-up or drawing posted to the main thread, so the activity is settled
        // before a test acts on it.
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Draws the view once, as the screen would, so that the custom views know their cell sizes. */
    static void draw(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void tap(View view, float x, float y) {
        // Both events are sent at the same point, because some views act only on release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Robolectric's activity reports the focus that a test gives it. */
    static void focus(MainActivity a, View field) {
        field.requestFocus();
        shadowOf(a).setCurrentFocus(field);
    }

    static String toastText() {
        // Reads the text from the toast's custom layout rather than a plain toast message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static long stubLogs(String message) {
        // Counts log lines under the "stub" tag whose message matches exactly, which lets the ad
        // checks count requests and shows.
        return ShadowLog.getLogsForTag("stub").stream().filter(l -> l.msg.equals(message)).count();
    }

    /** The review library logs each request; with no Play Store here the request then fails. */
    static long reviewRequests() {
        return ShadowLog.getLogsForTag("PlayCore").stream().filter(l -> l.msg.contains("requestInAppReview")).count();
    }

    /**
     * The inputs are set first, so both the preset selection and the click work from the new pair.
     */
    static void calc(MainActivity a, int preset, String first, String second) {
        a.heightInput.setText(first);
        a.widthInput.setText(second);
        a.gridPresets.selectItem(preset, true);
        a.calcButton.performClick();
    }

    static String results(MainActivity a) {
        // Joins the three result tapes with single spaces, so a cleared screen reads as two
        // spaces.
        return a.tapeRadius.getMeasure() + " " + a.tapeChord.getMeasure() + " " + a.tapeAngle.getMeasure();
    }

    @Test
    public void startRestoresSettingsCountsLaunchesAndAsksForReviewOnThird() {
        // AppRunNo 2 makes this launch the third, which is counted up to 3 and triggers one review
        // request; decimal 1 restores fraction mode, so decimalMode is false.
        settings().edit().putInt("lastIndex", 3).putInt("mUNo1", 4).putInt("decimal", 1).putInt("AppRunNo", 2).commit();
        MainActivity a = launch();
        // Preset 3 labels the five tapes in this order; the tapes keep their field names while
        // their footers change with the preset.
        assertEquals("Height Radius Width Length Angle", a.tapeHeight.footer + " " + a.tapeWidth.footer + " "
                + a.tapeRadius.footer + " " + a.tapeChord.footer + " " + a.tapeAngle.footer);
        assertEquals(3, a.gridPresets.selectedIndex);
        assertEquals(4, a.tapeHeight.getUnitNo());
        assertFalse(a.decimalMode);
        assertEquals(3, settings().getInt("AppRunNo", 0));
        assertEquals(1, reviewRequests());
        // The fourth launch counts up to 4 but asks for no second review.
        launch();
        assertEquals(4, settings().getInt("AppRunNo", 0));
        assertEquals(1, reviewRequests());
    }

    @Test
    public void presetPickedOnGridRelabelsSavesAndRecomputes() {
        MainActivity a = launch();
        calc(a, 0, "1", "4");
        draw(a.gridPresets);
        // At half height, 9.5 cell widths lands in the middle of the tenth cell, preset 9.
        tap(a.gridPresets, a.gridPresets.cellWidth * 9.5f, a.gridPresets.getHeight() / 2f);
        assertEquals("Width Angle Length Radius Height", a.tapeHeight.footer + " " + a.tapeWidth.footer + " "
                + a.tapeRadius.footer + " " + a.tapeChord.footer + " " + a.tapeAngle.footer);
        // Under preset 9 the angle is an input on tapeWidth, so that tape takes the angle style,
        // and tapeAngle, now Height, drops it.
        assertTrue(a.tapeWidth.angleStyle);
        assertFalse(a.tapeAngle.angleStyle);
        assertEquals(9, settings().getInt("lastIndex", 0));
        // W = 1 and A = 4° now: a long flat arc.
        assertEquals("1.00 14.33 0.01", results(a));
    }

    @Test
    public void everyPresetSolvesTheSameArc() {
        MainActivity a = launch();
        // All ten pairs describe one arc: H 1, W 4, R 2.5, L 4.636476 and A 106.2602°, since R =
        // (1² + 2²) / (2 × 1) = 2.5 and sin(A/2) = 2 / 2.5 = 0.8. Each preset takes a different
        // two of these.
        String[][] inputs = {{"1", "4"}, {"4.636476", "4"}, {"4.636476", "1"}, {"1", "2.5"}, {"4", "2.5"},
                {"4.636476", "2.5"}, {"1", "106.2602"}, {"4.636476", "106.2602"}, {"2.5", "106.2602"}, {"4", "106.2602"}};
        // Each string lists the three computed values in the preset's tape order; for preset 1, L
        // and W give R 2.50, H 1.00 and A 106.260°, with angles shown to three decimals and a
        // degree sign.
        String[] expected = {"2.50 4.64 106.260°", "2.50 1.00 106.260°", "2.50 4.00 106.260°", "4.00 4.64 106.260°",
                "1.00 4.64 106.260°", "1.00 4.00 106.260°", "4.64 2.50 4.00", "2.50 1.00 4.00", "4.64 1.00 4.00",
                "4.64 2.50 1.00"};
        for (int preset = 0; preset < 10; preset++) {
            calc(a, preset, inputs[preset][0], inputs[preset][1]);
            assertEquals("preset " + preset, expected[preset], results(a));
        }
        a.widthInput.setText("4");
        // The Done key recalculates with the last preset, 9, now with W = 4 and A = 4°: R = 2 /
        // sin 2° ≈ 57.31, L = R × 4° in radians ≈ 4.00 and H = R(1 − cos 2°) ≈ 0.03, shown in the
        // tape order L, R, H.
        a.widthInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("4.00 57.31 0.03", results(a));
    }

    @Test
    public void rejectedInputsShowTheirErrorAndLeaveResultsEmpty() {
        MainActivity a = launch();
        // Each case is preset, first input, second input and expected error; for preset 1, L = 4
        // with W = 4 fails because the chord must be shorter than the arc.
        String[][] cases = {{"1", "4", "4", "(W) is out of range: ≥ (L)"}, {"2", "10", "4", "(H) is out of range: >  3.62 (see the L limit)\n(L) limit =  11.04"},
                {"3", "5", "2", "(H) is out of range: > 2×R"}, {"4", "5", "2", "(W) is out of range: > 2×R"},
                {"5", "13", "2", "(L) is out of range: > 2πR"}, {"6", "1", "361", "(A°) limit ≤ 360°"},
                {"7", "1", "361", "(A°) limit ≤ 360°"}, {"8", "1", "361", "(A°) limit ≤ 360°"}, {"9", "1", "361", "(A°) limit ≤ 360°"}};
        for (String[] c : cases) {
            int preset = Integer.parseInt(c[0]);
            // A good calculation first fills the results, so the check below proves that a
            // rejected input clears them.
            calc(a, 0, "1", "4");
            calc(a, preset, c[1], c[2]);
            // Presets 3 to 5 report the error on the first input field and the others on the
            // second, as these cases expect.
            TextView field = preset >= 3 && preset <= 5 ? a.heightInput : a.widthInput;
            assertEquals("preset " + preset, c[3], String.valueOf(field.getError()));
            assertEquals("  ", results(a));
            assertFalse(a.isCalculated);
        }
        // An empty first input gets its own required-field error and still leaves the results
        // empty.
        a.heightInput.setText("");
        a.calcButton.performClick();
        assertEquals("Please fill in this field", String.valueOf(a.heightInput.getError()));
        assertEquals("  ", results(a));
    }

    @Test
    public void unitPickedFromTapeIsSavedAndRecomputes() {
        MainActivity a = launch();
        // 25.4 and 101.6 are 1 and 4 times 25.4, the same 1 and 4 arc, so the radius is 63.5 in
        // the default mm.
        calc(a, 0, "25.4", "101.6");
        // A tap two pixels from the tape's right edge opens the unit popup; tapes are numbered
        // from 1, so tapeRadius, the third, is index 3 and saves under mUNo3.
        tap(a.tapeRadius, a.tapeRadius.getWidth() - 2, 10);
        assertEquals(View.VISIBLE, a.unitListPopup.getVisibility());
        assertEquals(3, a.activeTapeIndex);
        draw(a.unitListPopup);
        // 3.5 cell heights is the middle of the fourth row, unit 3, which turns 63.5 into 2.50, a
        // factor of 25.4, and brings up the decimal list.
        tap(a.unitListPopup, 5, a.unitListPopup.cellHeight * 3.5f);
        assertEquals(3, settings().getInt("mUNo3", 0));
        assertEquals("2.50", a.tapeRadius.getMeasure());
        assertEquals(View.VISIBLE, a.decimalList.getVisibility());
        assertEquals(View.INVISIBLE, a.unitListPopup.getVisibility());

        tap(a.tapeHeight, a.tapeHeight.getWidth() - 2, 10);
        // Unit 4 on the first tape shows the feet and fraction buttons for entry; going back to
        // unit 3 hides feet but keeps the inch button.
        tap(a.unitListPopup, 5, a.unitListPopup.cellHeight * 4.5f);
        assertEquals(4, settings().getInt("mUNo1", 0));
        assertEquals(View.VISIBLE, a.feetButton.getVisibility());
        assertEquals(View.VISIBLE, a.slashButton.getVisibility());
        tap(a.tapeHeight, a.tapeHeight.getWidth() - 2, 10);
        tap(a.unitListPopup, 5, a.unitListPopup.cellHeight * 3.5f);
        assertEquals(View.GONE, a.feetButton.getVisibility());
        assertEquals(View.VISIBLE, a.inchButton.getVisibility());
    }

    @Test
    public void chordAndAngleTapesOpenThePopupBesideThemselves() {
        // Starting on preset 6, the popup is centered vertically on each tape's top edge, at its
        // screen y minus half the popup height.
        settings().edit().putInt("lastIndex", 6).commit();
        MainActivity a = launch();
        int[] at = new int[2];
        a.tapeChord.getLocationOnScreen(at);
        tap(a.tapeChord, a.tapeChord.getWidth() - 2, 10);
        assertEquals(at[1] - a.unitListPopup.getHeight() / 2f, a.unitListPopup.getY(), 0.01);
        a.tapeAngle.getLocationOnScreen(at);
        tap(a.tapeAngle, a.tapeAngle.getWidth() - 2, 10);
        assertEquals(5, a.activeTapeIndex);
        assertEquals(at[1] - a.unitListPopup.getHeight() / 2f, a.unitListPopup.getY(), 0.01);
    }

    @Test
    public void decimalListSwitchesToFractionsAndIsSaved() {
        // Unit 3 on the third tape, saved before launch, makes the decimal list visible at start.
        settings().edit().putInt("mUNo3", 3).commit();
        MainActivity a = launch();
        assertEquals(View.VISIBLE, a.decimalList.getVisibility());
        calc(a, 0, "25.4", "101.6");
        assertEquals("2.50", a.tapeRadius.getMeasure());
        draw(a.decimalList);
        // The second cell of the decimal list switches to fractions: 2.50 shows as 2 1/2, and
        // decimal is saved as 1, the value that starts the screen with decimalMode false.
        tap(a.decimalList, a.decimalList.cellWidth * 1.5f, 5);
        assertEquals("2 1/2", a.tapeRadius.getMeasure());
        assertEquals(1, settings().getInt("decimal", 0));
        assertEquals("Decimal deactivated", toastText());
    }

    @Test
    public void feetInchAndFractionButtonsBuildTheEntry() {
        settings().edit().putInt("mUNo1", 4).commit();
        MainActivity a = launch();
        focus(a, a.heightInput);
        assertEquals(View.VISIBLE, a.feetButton.getVisibility());
        // Mark keys go through their buttons, and digits are inserted at the cursor as typing
        // would.
        for (String key : new String[]{"5", "'", "3", "\"", "1", "/", "2"}) {
            View button = key.equals("'") ? a.feetButton : key.equals("\"") ? a.inchButton : key.equals("/") ? a.slashButton : null;
            if (button != null) button.performClick();
            else a.heightInput.getText().insert(a.heightInput.getSelectionStart(), key);
        }
        assertEquals("5'3\"1/2", a.heightInput.getText().toString());
        a.widthInput.setText("4000");
        a.calcButton.performClick();
        // 5'3"1/2 is 5 × 12 + 3 + 0.5 = 63.5, and lengthS holds it times 25.4.
        assertEquals(63.5 * 25.4, a.lengthS, 1e-9);
    }

    /**
     * Each mark is refused where it would break the feet, inch, fraction order, and the field is
     * then left unchanged.
     */
    @Test
    public void markButtonsKeepTheirOrder() {
        settings().edit().putInt("mUNo1", 4).commit();
        MainActivity a = launch();
        focus(a, a.heightInput);
        // Feet is refused on an empty field.
        a.feetButton.performClick();
        assertEquals("", a.heightInput.getText().toString());
        a.heightInput.setText("5\"");
        a.heightInput.setSelection(2);
        // After an inch mark, neither feet nor another inch is accepted.
        a.feetButton.performClick();
        a.inchButton.performClick();
        assertEquals("5\"", a.heightInput.getText().toString());
        a.heightInput.setText("5'");
        a.heightInput.setSelection(2);
        // After a feet mark, another feet or a slash straight after it is refused.
        a.feetButton.performClick();
        a.slashButton.performClick();
        assertEquals("5'", a.heightInput.getText().toString());
        a.heightInput.setText("31/2");
        a.heightInput.setSelection(2);
        // An inch between 31 and /2 would sit right before the slash and is refused, but after the
        // 3 it gives 3"1/2.
        a.inchButton.performClick();
        a.heightInput.setSelection(1);
        a.inchButton.performClick();
        assertEquals("3\"1/2", a.heightInput.getText().toString());
        a.heightInput.setSelection(5);
        // Feet at the end, after an inch and a fraction, is refused.
        a.feetButton.performClick();
        assertEquals("3\"1/2", a.heightInput.getText().toString());
    }

    @Test
    public void clearEmptiesInputsErrorsAndResults() {
        MainActivity a = launch();
        // A rejected calculation followed by a good one leaves inputs and results for clear to
        // empty.
        calc(a, 3, "5", "2");
        calc(a, 0, "1", "4");
        a.clearButton.performClick();
        assertEquals("", a.heightInput.getText().toString() + a.widthInput.getText());
        assertNull(a.widthInput.getError());
        assertEquals("  ", results(a));
        assertFalse(a.isCalculated);
    }

    @Test
    public void shareSendsTheResultAsTextOrAsksForACalculation() {
        MainActivity a = launch();
        // Before any calculation, share only shows a toast and starts no activity.
        a.shareButton.performClick();
        assertEquals("Please calculate first", toastText());
        assertNull(shadowOf(a).getNextStartedActivity());
        calc(a, 0, "1", "4");
        a.shareButton.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each line is a tape footer, four spaces and the value between asterisks with its unit; a
        // blank line divides inputs from results, and the angle has no unit after its space.
        assertTrue(text, text.startsWith("Height    *1* mm\nWidth    *4* mm\n\nRadius    *2.50* mm\nLength    *4.64* mm\nAngle    *106.260°* \n"));
    }

    @Test
    public void resultIsSavedIntoTheProjectPickedOnTheProjectScreen() {
        settings().edit().putInt("mUNo1", 3).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        a.projectButton.performClick();
        assertEquals("Please calculate first", toastText());
        // Preset 9 takes W = 4 and A = 106.2602°, the same arc solved in
        // everyPresetSolvesTheSameArc, with the first tape in unit 3.
        calc(a, 9, "4", "106.2602");
        a.projectButton.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(activity_project.class.getName(), next.getComponent().getClassName());
        // The project screen is started with the intent the main screen produced, as the system
        // would.
        activity_project p = Robolectric.buildActivity(activity_project.class, next).setup().get();
        p.nameField.setText("Roof");
        p.addButton.performClick();
        // Idling lets the new project appear in the list before its row is clicked.
        ShadowLooper.idleMainLooper();
        p.projectList.getChildAt(0).performClick();
        p.noteField.setText("north side");
        p.saveButton.performClick();
        assertTrue(p.isFinishing());
        // Pausing and resuming the main screen is where the pick made on the project screen
        // becomes a saved favorite, with the note as its name.
        main.pause().resume();
        List<?> favorites = new CalculatorDatabase(a).getFavorites(p.selectedId);
        assertEquals(1, favorites.size());
        FavoriteRecord f = (FavoriteRecord) favorites.get(0);
        assertEquals("north side", f.name);
        // Heads follow preset 9's inputs-then-results order; value1 keeps the entered 4 with unit
        // 3, while value3 holds the computed length times 25.4.
        assertEquals("2 4 0 3 1", f.head1 + " " + f.head2 + " " + f.head3 + " " + f.head4 + " " + f.head5);
        assertEquals(4.0, f.value1, 1e-9);
        assertEquals(3, f.unit1);
        assertEquals(106.2602, f.value2, 1e-9);
        assertEquals(4.636476 * 25.4, f.value3, 1e-3);
        assertEquals("Saved to the project", toastText());
        // A second resume adds nothing, so the hand-off is used once.
        main.pause().resume();
        assertEquals(1, new CalculatorDatabase(a).getFavorites(p.selectedId).size());
    }

    @Test
    public void firstBackShowsAHintAndStays() {
        MainActivity a = launch();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        // true means the Back key was consumed, so the activity shows a hint instead of finishing.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
        assertEquals("Press Back again to exit", toastText());
        assertFalse(a.isFinishing());
    }

    @Test
    public void outsideTouchHidesPopupBackgroundTapHidesKeyboardAndEditClearsResults() {
        MainActivity a = launch();
        tap(a.tapeRadius, a.tapeRadius.getWidth() - 2, 10);
        // A down event at (5, 5) on the activity, outside the open popup, hides it with GONE
        // rather than the INVISIBLE left after a pick.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, a.unitListPopup.getVisibility());

        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        focus(a, a.heightInput);
        imm.showSoftInput(a.heightInput, 0);
        // A click on the root layout hides the soft keyboard.
        a.rootLayout.performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        calc(a, 0, "1", "4");
        // Any edit after a result clears all three tapes and isCalculated.
        a.widthInput.getText().append("0");
        assertEquals("  ", results(a));
        assertFalse(a.isCalculated);
    }

    @Test
    public void adsShowWhileUnpaidAndRewardedAdComesOnTheSixthResult() {
        MainActivity a = launch();
        assertEquals(View.VISIBLE, a.bannerAd.getVisibility());
        assertTrue(stubLogs("banner ad requested") > 0);
        assertTrue(a.rewardedAd != null);
        activity_favorite favorites = Robolectric.buildActivity(activity_favorite.class).setup().get();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.adView).getVisibility());
        // Five good results, with second inputs 40 to 44, and one rejected input show no rewarded
        // ad; the rejected one is not counted.
        for (int i = 0; i < 5; i++) calc(a, 0, "1", "4" + i);
        calc(a, 3, "5", "2");
        assertEquals(0, stubLogs("rewarded ad shown"));
        // The sixth good result shows the rewarded ad once and drops the loaded ad to null.
        calc(a, 0, "1", "4");
        assertEquals(1, stubLogs("rewarded ad shown"));
        assertNull(a.rewardedAd);
    }
}
