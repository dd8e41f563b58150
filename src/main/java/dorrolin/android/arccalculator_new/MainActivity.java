/*
 * Runs the arc calculator screen. Two EditText inputs sit over the first two CV_TAPE views, and a
 * ten-cell CV_GRID of presets decides which two of arc length, height, width, radius and angle the
 * user enters and which three are solved onto the other tapes. Pressing calcButton converts both
 * inputs to a base unit, runs the formula for the preset stored in lastIndex, and writes the three
 * results to tapeRadius, tapeChord and tapeAngle. Editing an input, or switching preset, unit or
 * decimal mode, either clears those tapes or recomputes them, so isCalculated stays true only
 * while the shown results match the inputs. Unit choices, preset, decimal mode and run count
 * persist in the "setting" SharedPreferences, and onResume saves the current result as a favorite
 * when a flag in calculator.prefs asks for it.
 */
package dorrolin.android.arccalculator_new;

import D0.l_2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    CV_TAPE tapeHeight;
    CV_TAPE tapeWidth;
    CV_TAPE tapeRadius;
    CV_TAPE tapeChord;
    CV_TAPE tapeAngle;
    CV_LIST unitListPopup;
    CV_LIST decimalList;
    CV_GRID gridPresets;
    TextView feetButton;
    TextView inchButton;
    TextView slashButton;
    EditText heightInput;
    EditText widthInput;
    ImageView calcButton;
    ImageButton shareButton;
    ImageButton rateButton;
    ImageButton favoriteButton;
    ImageButton clearButton;
    ImageButton projectButton;
    AdView bannerAd;
    ConstraintLayout rootLayout;
    View overlay;
    UnitConverter calculator;
    CalculatorDatabase recordStore;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    KeyListener savedKeyListener;

    /**
     * First entered value (the quantity on tapeHeight), already converted to the base unit by
     * calcButton.
     */
    double lengthS = 0;
    /**
     * Second entered value: a base-unit length, or the raw angle from parseField when tapeWidth is
     * in angle style (presets 6 to 9).
     */
    double lengthT = 0;
    /**
     * The three result fields are named for the tape slot they feed, not for a quantity. In preset
     * 3, for example, resultRadius holds the width, because tapeRadius is labelled W there.
     */
    double resultRadius  = 0;
    double resultChord  = 0;
    double resultAngle  = 0;

    /**
     * Quantity code shown on each tape for the current preset, with 0 = L, 1 = H, 2 = W, 3 = R and
     * 4 = A. For example, preset 0 gives tapeChord 0 because it shows L. These codes are written
     * into each favorite record.
     */
    int heightTapeIndex, widthTapeIndex, radiusTapeIndex, chordTapeIndex, angleTapeIndex;

    /**
     * Unit index of each tape, persisted under the keys "mUNo1" to "mUNo5" in the same order as
     * the tapes.
     */
    int heightUnitNo, widthUnitNo, radiusUnitNo, chordUnitNo, angleUnitNo;
    /**
     * Which tape (1 to 5) last opened the unit popup, so the shared popup listener knows which
     * tape and preference key to update.
     */
    int activeTapeIndex = 0;
    boolean isMetric = true;
    boolean decimalMode = true;
    /**
     * Set false at the start of every calculation and by resetTapes. Set true only by a formula
     * branch whose input passed its range check.
     */
    boolean isCalculated = false;
    /**
     * Counts calls to maybeShowRewardedAd, which happen once per successful calculation. It is
     * reset to 0 when the held object is used or when the a callback fires.
     */
    int adCounter = 0;
    Q0.a_2 rewardedAd;
    /**
     * Selected preset, 0 to 9, matching the order of gridPresets.labels and the case labels of the
     * calculation switch.
     */
    int lastIndex = 0;
    /**
     * Event time of the last back press that showed the exit toast. It starts at 0.
     */
    private long lastBackPressTime;
    NoAdsBillingManager billing;
    int appRunCount;

    /**
     * The popup's right edge is aligned with the tapped tape's right edge, and the popup is
     * centred vertically on the tape's top edge on screen. The highlighted row comes from the same
     * "mUNo" key that the popup listener later writes.
     */
    void showUnitMenu(View view, int tapeIndex) {
        activeTapeIndex = tapeIndex;
        unitListPopup.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = view.getX() + view.getWidth() - unitListPopup.getWidth();
        float y = location[1] - unitListPopup.getHeight() / 2.0F;
        unitListPopup.setY(y);
        unitListPopup.setX(x);
        unitListPopup.setActiveIndex(prefs.getInt("mUNo" + tapeIndex, 0));
    }

    void loadRewardedAd() {
        // Does nothing once the no-ads state is stored, so rewardedAd stays null and
        // maybeShowRewardedAd returns before using it.
        if (billing.isNoAdsStored()) return;
        Q0.a_2.b(this, "ca-app-pub-0000000000000000/0000000000", new D0.g_2.a_2().g(), new Q0.b_2() {
            @Override
            public void a(l_2 adError) {
                // When a fires, the held object is dropped and the counter starts over, so six
                // more calculations are needed before another attempt.
                super.a(adError);
                rewardedAd = null;
                adCounter = 0;
            }

            @Override
            public void b(Object ad) {
                // The untyped object is cast and passed to onAdLoaded, which keeps it in
                // rewardedAd.
                onAdLoaded((Q0.a_2) ad);
            }

            public void onAdLoaded(Q0.a_2 ad) {
                super.b(ad);
                rewardedAd = ad;
                // All four callbacks installed here clear rewardedAd. After any of them runs, the
                // next time maybeShowRewardedAd reaches the threshold it calls loadRewardedAd
                // again.
                rewardedAd.c(new D0.k_2() {
                    @Override
                    public void b() {
                        super.b();
                        rewardedAd = null;
                    }

                    @Override
                    public void a() {
                        super.a();
                        rewardedAd = null;
                    }

                    @Override
                    public void e() {
                        rewardedAd = null;
                    }

                    @Override
                    public void c(D0.b_2 adError) {
                        rewardedAd = null;
                    }
                });
            }
        });
    }

    /**
     * Runs from both onCreate and onResume, so the no-ads state is checked again each time the
     * screen returns, and the banner is hidden with GONE.
     */
    void loadBannerAd() {
        bannerAd = findViewById(R.id.bannerAd);
        if (billing.isNoAdsStored()) {
            bannerAd.setVisibility(View.GONE);
        } else {
            D0.g_2 adRequest = new D0.g_2.a_2().g();
            bannerAd.b(adRequest);
            bannerAd.setVisibility(View.VISIBLE);
        }
    }

    void maybeShowRewardedAd() {
        // The counter grows before the no-ads check, so it keeps counting even when nothing will
        // be shown.
        adCounter++;
        if (billing.isNoAdsStored()) return;
        // Example: on the sixth successful calculation, if rewardedAd is held, the counter goes
        // back to 0 and e is called. If nothing is held, a new load starts and the counter keeps
        // rising, so the next calculation tries again.
        if (adCounter >= 6) {
            if (rewardedAd != null) {
                adCounter = 0;
                rewardedAd.e(this);
            } else {
                loadRewardedAd();
            }
        }
    }

    /**
     * Uses the Play In-App Review API: it requests a ReviewInfo and, if that succeeds, launches
     * the review flow from requestReviewFlow.
     */
    void requestReview() {
        ReviewManager reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> requestReviewFlow(reviewManager, task));
    }

    private void requestReviewFlow(ReviewManager reviewManager, Task<ReviewInfo> task) {
        // A failed request ends here silently, and no review flow is launched.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(result -> showError(result));
        }
    }

    /**
     * Completion handler for the launched review flow. It does nothing with the result.
     */
    private static void showError(Task<Void> task) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch outside the unit popup's visible screen rectangle hides it, and the event is
        // still dispatched normally. When a tape's unit region is tapped, the popup is hidden here
        // first and then shown again by showUnitMenu.
        Rect outRect = new Rect();
        unitListPopup.getGlobalVisibleRect(outRect);
        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            unitListPopup.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is removed before the layout is set. The layout has to be inflated
        // before any findViewById call below.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_main);
        // The helpers are built before loadBannerAd and loadRewardedAd run, because both read
        // billing.
        calculator = new UnitConverter(this);
        recordStore = new CalculatorDatabase(this);
        billing = new NoAdsBillingManager(this);
        MobileAds.a(this, initializationStatus -> {
        });
        loadBannerAd();
        loadRewardedAd();
        rootLayout = findViewById(R.id.rootLayout);
        overlay = findViewById(R.id.overlay);
        unitListPopup = findViewById(R.id.unitListPopup);
        decimalList = findViewById(R.id.decimalList);
        gridPresets = findViewById(R.id.gridPresets);
        heightInput = findViewById(R.id.edt1);
        widthInput = findViewById(R.id.edt2);
        tapeHeight = findViewById(R.id.tape1);
        tapeWidth = findViewById(R.id.tape2);
        tapeRadius = findViewById(R.id.tape3);
        tapeChord = findViewById(R.id.tape4);
        tapeAngle = findViewById(R.id.tape5);
        calcButton = findViewById(R.id.btnCalc);
        clearButton = findViewById(R.id.btnClear);
        shareButton = findViewById(R.id.btnShare);
        rateButton = findViewById(R.id.btnRate);
        favoriteButton = findViewById(R.id.btnFavorite);
        projectButton = findViewById(R.id.btnProject);
        feetButton = findViewById(R.id.ft);
        inchButton = findViewById(R.id.in);
        slashButton = findViewById(R.id.slash);
        // Preferences are loaded before any view setup that reads unit numbers, the preset or
        // decimal mode.
        prefs = getSharedPreferences("setting", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        isMetric = prefs.getBoolean("isMetric", true);
        lastIndex = prefs.getInt("lastIndex", 0);
        // Ten columns match the ten preset labels. The label order gives the index values that the
        // grid listener and the calculation switch handle.
        gridPresets.columns = 10;
        gridPresets.labels = new String[]{"HW", "LW", "LH", "HR", "WR", "LR", "HA", "LA", "RA", "WA"};
        gridPresets.applyDefaults();
        gridPresets.drawCircles = true;

        // The stored run count is incremented and saved on every onCreate. A review is requested
        // only when the new count is exactly 3 or 6.
        appRunCount = prefs.getInt("AppRunNo", 0) + 1;
        prefsEditor.putInt("AppRunNo", appRunCount).apply();
        if (appRunCount == 3 || appRunCount == 6) {
            requestReview();
        }

        heightInput.setTypeface(Typeface.MONOSPACE);
        widthInput.setTypeface(Typeface.MONOSPACE);
        TextView adText = findViewById(R.id.adText);
        adText.setText(String.format("❝ %s ❞", getString(R.string.ad_slogan)));

        // The two input tapes share one highlight colour and the three output tapes another.
        tapeHeight.setHbkColor(Color.rgb(165, 255, 100));
        tapeWidth.setHbkColor(Color.rgb(165, 255, 100));
        tapeRadius.setHbkColor(Color.rgb(255, 255, 140));
        tapeChord.setHbkColor(Color.rgb(255, 255, 140));
        tapeAngle.setHbkColor(Color.rgb(255, 255, 140));

        // Each tape's unit is restored from its "mUNo" key, defaulting to index 0.
        heightUnitNo = prefs.getInt("mUNo1", 0);
        widthUnitNo = prefs.getInt("mUNo2", 0);
        radiusUnitNo = prefs.getInt("mUNo3", 0);
        chordUnitNo = prefs.getInt("mUNo4", 0);
        angleUnitNo = prefs.getInt("mUNo5", 0);

        tapeHeight.setUnitNo(heightUnitNo);
        tapeWidth.setUnitNo(widthUnitNo);
        tapeRadius.setUnitNo(radiusUnitNo);
        tapeChord.setUnitNo(chordUnitNo);
        tapeAngle.setUnitNo(angleUnitNo);

        unitListPopup.horizontal = false;
        unitListPopup.setBkColor(Color.rgb(255, 255, 255));
        unitListPopup.setHBKColor(Color.rgb(255, 239, 59));
        unitListPopup.setSelTxtColor(Color.BLACK);
        unitListPopup.setTxtColor(Color.BLACK);

        decimalList.setTxt(new String[]{"0.0", "0' 0\""});
        decimalList.setBkColor(Color.TRANSPARENT);
        decimalList.setHBKColor(Color.rgb(0, 0, 0));
        decimalList.setSelTxtColor(Color.GRAY);
        decimalList.setTxtColor(Color.DKGRAY);
        decimalList.setBorderColor(Color.rgb(50, 50, 50));

        projectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The project screen opens only after a successful calculation. Otherwise a prompt
                // toast is shown.
                if (isCalculated) {
                    Intent intent = new Intent(getApplicationContext(), activity_project.class);
                    startActivity(intent);
                } else {
                    calculator.showToast(getString(R.string.do_calculation_please));
                }
            }
        });

        // Open the favorites list
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), activity_favorite.class);
                startActivity(intent);
            }
        });

        // Sets the initial visibility of the decimal chooser from the units just restored on the
        // radius and chord tapes.
        updateDecimalVisibility();
        decimalList.setOnClick(new CV_LIST.ListSelectListener() {
            @Override
            public void onSelect(int index) {
                // Row 0 selects decimal output and row 1 selects the other format. The choice is
                // saved under "decimal", and existing results are recomputed in the new format.
                decimalMode = index == 0;
                prefsEditor.putInt("decimal", index).apply();
                calculator.showToast(index == 0 ? "Decimal activated" : "Decimal deactivated");
                if (isCalculated) calcButton.performClick();
            }
        });
        // Restores the saved format row after the listener is registered. decimalMode itself
        // starts as true and changes only inside that listener.
        decimalList.selectItem(prefs.getInt("decimal", 0));

        unitListPopup.setOnClick(new CV_LIST.ListSelectListener() {
            @Override
            public void onSelect(int index) {
                // Only the two input tapes (1 and 2) toggle the feet, inch and slash buttons. They
                // appear for unit indexes above 2, with feet limited to index 4 by
                // setButtonsVisible.
                switch (activeTapeIndex) {
                    case 1:
                        heightUnitNo = index;
                        tapeHeight.setUnitNo(heightUnitNo);
                        setButtonsVisible(index > 2, index);
                        break;
                    case 2:
                        widthUnitNo = index;
                        tapeWidth.setUnitNo(widthUnitNo);
                        setButtonsVisible(index > 2, index);
                        break;
                    case 3:
                        radiusUnitNo = index;
                        tapeRadius.setUnitNo(radiusUnitNo);
                        break;
                    case 4:
                        chordUnitNo = index;
                        tapeChord.setUnitNo(chordUnitNo);
                        break;
                    case 5:
                        angleUnitNo = index;
                        tapeAngle.setUnitNo(angleUnitNo);
                        break;
                }
                updateDecimalVisibility();
                // The key uses the same tape number passed to showUnitMenu, so the next opening of
                // the popup highlights this row.
                prefsEditor.putInt("mUNo" + activeTapeIndex, index).apply();
                unitListPopup.setVisibility(View.INVISIBLE);
                // If results were shown, they are recomputed in the new unit by simulating a
                // calculate press.
                if (isCalculated) calcButton.performClick();
            }
        });

        gridPresets.setOnClick(new CV_GRID.GridSelectListener() {
            @Override
            public void onSelect(int index) {
                // Old results and angle styling are cleared first, because the preset can move the
                // angle from the output tapeAngle to the input tapeWidth.
                tapeRadius.clearMeasure();
                tapeChord.clearMeasure();
                tapeAngle.clearMeasure();
                tapeWidth.setAngleStyle(false);
                tapeAngle.setAngleStyle(false);
                heightInput.setError(null);
                widthInput.setError(null);
                String measureH = getString(R.string.measure_H);
                String measureW = getString(R.string.measure_W);
                String measureR = getString(R.string.measure_R);
                String measureL = getString(R.string.measure_L);
                String measureA = getString(R.string.measure_A);
                // Presets 0 to 5 take two lengths and show the angle on tapeAngle. Presets 6 to 9
                // take the angle as the second input on tapeWidth and show three lengths. Example:
                // preset 0 (HW) labels the tapes H, W, R, L, A°, so the index codes are 1, 2, 3,
                // 0, 4.
                switch (index) {
                    case 0:
                        heightTapeIndex = 1;
                        widthTapeIndex = 2;
                        radiusTapeIndex = 3;
                        chordTapeIndex = 0;
                        angleTapeIndex = 4;
                        tapeHeight.setLabels("H", measureH);
                        tapeWidth.setLabels("W", measureW);
                        tapeRadius.setLabels("R", measureR);
                        tapeChord.setLabels("L", measureL);
                        tapeAngle.setLabels("A°", measureA);
                        tapeAngle.setAngleStyle(true);
                        break;
                    case 1:
                        heightTapeIndex = 0;
                        widthTapeIndex = 2;
                        radiusTapeIndex = 3;
                        chordTapeIndex = 1;
                        angleTapeIndex = 4;
                        tapeHeight.setLabels("L", measureL);
                        tapeWidth.setLabels("W", measureW);
                        tapeRadius.setLabels("R", measureR);
                        tapeChord.setLabels("H", measureH);
                        tapeAngle.setLabels("A°", measureA);
                        tapeAngle.setAngleStyle(true);
                        break;
                    case 2:
                        heightTapeIndex = 0;
                        widthTapeIndex = 1;
                        radiusTapeIndex = 3;
                        chordTapeIndex = 2;
                        angleTapeIndex = 4;
                        tapeHeight.setLabels("L", measureL);
                        tapeWidth.setLabels("H", measureH);
                        tapeRadius.setLabels("R", measureR);
                        tapeChord.setLabels("W", measureW);
                        tapeAngle.setLabels("A", measureA);
                        tapeAngle.setAngleStyle(true);
                        break;
                    case 3:
                        heightTapeIndex = 1;
                        widthTapeIndex = 3;
                        radiusTapeIndex = 2;
                        chordTapeIndex = 0;
                        angleTapeIndex = 4;
                        tapeHeight.setLabels("H", measureH);
                        tapeWidth.setLabels("R", measureR);
                        tapeRadius.setLabels("W", measureW);
                        tapeChord.setLabels("L", measureL);
                        tapeAngle.setLabels("A°", measureA);
                        tapeAngle.setAngleStyle(true);
                        break;
                    case 4:
                        heightTapeIndex = 2;
                        widthTapeIndex = 3;
                        radiusTapeIndex = 1;
                        chordTapeIndex = 0;
                        angleTapeIndex = 4;
                        tapeHeight.setLabels("W", measureW);
                        tapeWidth.setLabels("R", measureR);
                        tapeRadius.setLabels("H", measureH);
                        tapeChord.setLabels("L", measureL);
                        tapeAngle.setLabels("A°", measureA);
                        tapeAngle.setAngleStyle(true);
                        break;
                    case 5:
                        heightTapeIndex = 0;
                        widthTapeIndex = 3;
                        radiusTapeIndex = 1;
                        chordTapeIndex = 2;
                        angleTapeIndex = 4;
                        tapeHeight.setLabels("L", measureL);
                        tapeWidth.setLabels("R", measureR);
                        tapeRadius.setLabels("H", measureH);
                        tapeChord.setLabels("W", measureW);
                        tapeAngle.setLabels("A°", measureA);
                        tapeAngle.setAngleStyle(true);
                        break;
                    case 6:
                        heightTapeIndex = 1;
                        widthTapeIndex = 4;
                        radiusTapeIndex = 0;
                        chordTapeIndex = 3;
                        angleTapeIndex = 2;
                        tapeHeight.setLabels("H", measureH);
                        tapeWidth.setLabels("A°", measureA);
                        tapeWidth.setAngleStyle(true);
                        tapeRadius.setLabels("L", measureL);
                        tapeChord.setLabels("R", measureR);
                        tapeAngle.setLabels("W", measureW);
                        break;
                    case 7:
                        heightTapeIndex = 0;
                        widthTapeIndex = 4;
                        radiusTapeIndex = 3;
                        chordTapeIndex = 1;
                        angleTapeIndex = 2;
                        tapeHeight.setLabels("L", measureL);
                        tapeWidth.setLabels("A°", measureA);
                        tapeWidth.setAngleStyle(true);
                        tapeRadius.setLabels("R", measureR);
                        tapeChord.setLabels("H", measureH);
                        tapeAngle.setLabels("W", measureW);
                        break;
                    case 8:
                        heightTapeIndex = 3;
                        widthTapeIndex = 4;
                        radiusTapeIndex = 0;
                        chordTapeIndex = 1;
                        angleTapeIndex = 2;
                        tapeHeight.setLabels("R", measureR);
                        tapeWidth.setLabels("A°", measureA);
                        tapeWidth.setAngleStyle(true);
                        tapeRadius.setLabels("L", measureL);
                        tapeChord.setLabels("H", measureH);
                        tapeAngle.setLabels("W", measureW);
                        break;
                    case 9:
                        heightTapeIndex = 2;
                        widthTapeIndex = 4;
                        radiusTapeIndex = 0;
                        chordTapeIndex = 3;
                        angleTapeIndex = 1;
                        tapeHeight.setLabels("W", measureW);
                        tapeWidth.setLabels("A°", measureA);
                        tapeWidth.setAngleStyle(true);
                        tapeRadius.setLabels("L", measureL);
                        tapeChord.setLabels("R", measureR);
                        tapeAngle.setLabels("H", measureH);
                        break;
                }
                // The preset is saved with apply, so the next onCreate restores it through
                // lastIndex.
                lastIndex = index;
                prefsEditor.putInt("lastIndex", lastIndex);
                prefsEditor.apply();
                if (isCalculated) calcButton.performClick();
            }
        });
        // Restores the saved preset. The grid listener is registered just above, so it is already
        // in place for this selection.
        gridPresets.selectItem(lastIndex, true);

        tapeHeight.setOnDrawEvent(new CV_TAPE.OnTapeDrawListener() {
            @Override
            public void onDraw() {
                // Places heightInput over the tape's second cell. The x position is the tape
                // rect's left edge plus the tape's global left, plus half of the dropped
                // fractional pixel, plus one cell. Example: with cellWidth 120.6 the field is 120
                // px wide and starts 0.3 + 120.6 px after the tape's left edge.
                Rect parentBounds = new Rect();
                tapeHeight.getGlobalVisibleRect(parentBounds);
                float tapeSegH = tapeHeight.cellWidth;
                float tapeLeft = tapeHeight.tapeRect.left + parentBounds.left;
                heightInput.setWidth((int) tapeSegH);
                // The field is bottom-aligned with the tape using the tape's layout bottom. This
                // runs on every tape draw, so it follows size changes.
                heightInput.setY(tapeHeight.getBottom() - heightInput.getHeight());
                heightInput.setX(tapeLeft + (tapeSegH - (int) tapeSegH) / 2f + tapeSegH);
            }
        });

        tapeWidth.setOnDrawEvent(new CV_TAPE.OnTapeDrawListener() {
            @Override
            public void onDraw() {
                // Same placement as for heightInput, here putting widthInput over the second cell
                // of tapeWidth.
                Rect parentBounds = new Rect();
                tapeWidth.getGlobalVisibleRect(parentBounds);
                float tapeSegW = tapeWidth.cellWidth;
                float tapeLeft = tapeWidth.tapeRect.left + parentBounds.left;
                widthInput.setWidth((int) tapeSegW);
                widthInput.setY(tapeWidth.getBottom() - widthInput.getHeight());
                widthInput.setX(tapeLeft + (tapeSegW - (int) tapeSegW) / 2f + tapeSegW);
            }
        });

        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit after a result has been shown clears the output tapes, so the shown
                // results never belong to other inputs.
                if (isCalculated) resetTapes();
            }
        });

        widthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as for heightInput: editing the second input removes stale results.
                if (isCalculated) resetTapes();
            }
        });

        feetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feet mark is inserted at the cursor only if the field has none yet, a digit
                // sits just before the cursor, and the cursor is before any inch mark and any
                // slash. Example: "5" with the cursor at the end becomes "5'".
                if (getFocusedEditText() == null) return;
                if (!getFocusedEditText().getText().toString().contains("'")) {
                    if (isDigitBeforeCursor() && isCursorBefore("\"") && isCursorBefore("/")) {
                        // The insert is made while the field's key listener is detached. The
                        // listener is restored straight after the insert.
                        savedKeyListener = getFocusedEditText().getKeyListener();
                        getFocusedEditText().setKeyListener(null);
                        getFocusedEditText().getText().insert(getCursorPosition(), "'");
                        getFocusedEditText().setKeyListener(savedKeyListener);
                        getFocusedEditText().setCursorVisible(true);
                    }
                }
            }
        });

        inchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFocusedEditText() == null) return;
                // The inch mark is allowed only once, right after a digit, after the feet mark if
                // there is one, and before any slash. Example: "5'3" with the cursor at the end
                // becomes "5'3\"".
                if (!getFocusedEditText().getText().toString().contains("\"")) {
                    if (isDigitBeforeCursor() && isCursorAfter("'") && isCursorBefore("/")) {
                        savedKeyListener = getFocusedEditText().getKeyListener();
                        getFocusedEditText().setKeyListener(null);
                        getFocusedEditText().getText().insert(getCursorPosition(), "\"");
                        getFocusedEditText().setKeyListener(savedKeyListener);
                        getFocusedEditText().setCursorVisible(true);
                    }
                }
            }
        });

        slashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFocusedEditText() == null) return;
                // The slash is allowed only once, right after a digit, and after both the feet and
                // inch marks when they are present. This keeps the order feet, inches, fraction.
                if (!getFocusedEditText().getText().toString().contains("/")) {
                    if (isDigitBeforeCursor() && isCursorAfter("'") && isCursorAfter("\"")) {
                        savedKeyListener = getFocusedEditText().getKeyListener();
                        getFocusedEditText().setKeyListener(null);
                        getFocusedEditText().getText().insert(getCursorPosition(), "/");
                        getFocusedEditText().setKeyListener(savedKeyListener);
                        // Places the cursor at the current selection start after the insert.
                        getFocusedEditText().setSelection(getCursorPosition());
                    }
                }
            }
        });

        heightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The mark buttons show while heightInput is focused and its tape uses a unit
                // index above 2. Losing focus hides them.
                setButtonsVisible((hasFocus && tapeHeight.unitNo > 2), heightUnitNo);
            }
        });

        widthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // widthInput also hides the mark buttons while its tape is in angle style, as in
                // presets 6 to 9.
                setButtonsVisible((hasFocus && tapeWidth.unitNo > 2) && !tapeWidth.angleStyle, widthUnitNo);
            }
        });

        widthInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's Done action on the second field runs the calculation. Returning
                // false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) calcButton.performClick();
                return false;
            }
        });

        tapeHeight.setOnClick(new CV_TAPE.OnTapeClickListener() {
            @Override
            public void onTapeClick(int region, boolean angleStyle) {
                // Region 1 opens the unit list unless the tape is in angle style; region 0 focuses
                // the input.
                if (!angleStyle && region == 1) showUnitMenu(tapeHeight, 1);
                if (region == 0) heightInput.requestFocus();
            }
        });

        tapeWidth.setOnClick(new CV_TAPE.OnTapeClickListener() {
            @Override
            public void onTapeClick(int region, boolean angleStyle) {
                // Tape numbers 1 to 5 passed to showUnitMenu match the "mUNo" keys loaded in
                // onCreate.
                if (!angleStyle && region == 1) showUnitMenu(tapeWidth, 2);
                if (region == 0) widthInput.requestFocus();
            }
        });

        tapeRadius.setOnClick(new CV_TAPE.OnTapeClickListener() {
            @Override
            public void onTapeClick(int region, boolean angleStyle) {
                // Output tapes have no input field, so only region 1 is handled, and only outside
                // angle style.
                if (region == 1 && !angleStyle) showUnitMenu(tapeRadius, 3);
            }
        });

        tapeChord.setOnClick(new CV_TAPE.OnTapeClickListener() {
            @Override
            public void onTapeClick(int region, boolean angleStyle) {
                if (region == 1 && !angleStyle) showUnitMenu(tapeChord, 4);
            }
        });

        tapeAngle.setOnClick(new CV_TAPE.OnTapeClickListener() {
            @Override
            public void onTapeClick(int region, boolean angleStyle) {
                if (region == 1 && !angleStyle) showUnitMenu(tapeAngle, 5);
            }
        });

        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either field is empty according to checkFilled, the output tapes are cleared
                // instead and nothing is computed.
                if (calculator.checkFilled(heightInput, widthInput)) {
                    // Set false first so that every rejected range check below leaves the flag
                    // false and skips the tape updates.
                    isCalculated = false;
                    // Both inputs are converted to the base unit before any formula runs. When
                    // tapeWidth is in angle style, the second field is read through parseField
                    // instead.
                    lengthS = calculator.toBaseUnit(calculator.parseLength(heightInput.getText().toString(), tapeHeight.unitNo), tapeHeight.unitNo);
                    lengthT = tapeWidth.angleStyle ? calculator.parseField(widthInput) : calculator.toBaseUnit(calculator.parseLength(widthInput.getText().toString(), tapeWidth.unitNo), tapeWidth.unitNo);
                    heightInput.setError(null);
                    widthInput.setError(null);
                    switch (lastIndex) {
                        case 0: // HW: height and width given
                            // For height h and chord width w the central angle is 4·atan(h/(w/2)).
                            // Example: h = 1, w = 4 gives 1.8546 rad (106.26°), radius 1/(1−cos
                            // 0.9273) = 2.5, and arc 2.5 × 1.8546 = 4.636.
                            double angleHW = 4 * Math.atan(lengthS / (lengthT / 2));
                            double radiusHW = lengthS / (1 - Math.cos(angleHW / 2));
                            double arcHW = radiusHW * angleHW;
                            resultRadius = radiusHW;
                            resultChord = arcHW;
                            resultAngle = angleHW * 180 / Math.PI;
                            isCalculated = true;
                            break;
                        case 1: // LW: arc length and width given, angle solved by Newton's method
                            // The chord must be shorter than the arc. Equal or larger widths are
                            // rejected, with the error shown on widthInput.
                            if (!(lengthT >= lengthS)) {
                                isCalculated = true;
                                // Newton's method solves sin x = (W/L)·x for the half angle x,
                                // starting from 4 and running 75 steps. Example: L = 4.636, W = 4
                                // gives a ratio of 0.8628, x = 0.9273, radius 2 / sin 0.9273 =
                                // 2.5, and height 1.
                                double ratioLW = lengthT / lengthS;
                                double halfAngleLW = 4;
                                for (int j = 0; j < 75; j++)
                                    halfAngleLW -= (Math.sin(halfAngleLW) - ratioLW * halfAngleLW) / (Math.cos(halfAngleLW) - ratioLW);
                                double angleLW = 2 * halfAngleLW;
                                double radiusLW = (lengthT / 2) / Math.sin(angleLW / 2);
                                double heightLW = radiusLW * (1 - Math.cos(angleLW / 2));
                                resultRadius = radiusLW;
                                resultChord = heightLW;
                                // The degree conversion here uses the constant 3.14159 rather than
                                // Math.PI, as do cases 2 to 5.
                                resultAngle = 180 * angleLW / 3.14159;
                            } else {
                                resetTapes();
                                String warnW = "(W) " + getString(R.string.measure_Must_be_less_than) + " \u2265 (L)";
                                widthInput.setError(warnW);
                            }
                            break;
                        case 2: // LH: arc length and height given, angle solved by Newton's method
                            // Rejects an arc shorter than the height, or a height above L /
                            // 2.7601. The message shows that height limit and the matching arc
                            // limit, both formatted in the width tape's unit. Example: L = 4.636
                            // allows heights up to about 1.68.
                            if (lengthS < lengthT || lengthT > (lengthS / 2.7601)) {
                                widthInput.setError(String.format(Locale.US, "%s %s %s\n%s %s", "(H) " + getString(R.string.measure_Must_be_less_than) + " > ", calculator.format(lengthS / 2.7601, tapeWidth.unitNo, decimalMode), getString(R.string.more_see_help), "(L) " + getString(R.string.measure_Must_not_exceed) + " = ", calculator.format(lengthT * 2.7601, tapeWidth.unitNo, decimalMode)));
                                resetTapes();
                            } else {
                                isCalculated = true;
                                // Newton's method solves (L/a)·(1 − cos(a/2)) = H for the angle a,
                                // starting from 1 and running 200 steps. The divisor is the
                                // derivative of that expression. Example: L = 4.636, H = 1
                                // converges to a = 1.8546, giving radius 2.5 and width 4.
                                double angleLH = 1;
                                for (int j = 0; j < 200; j++)
                                    angleLH -= ((lengthS / angleLH) * (1 - Math.cos(angleLH / 2)) - lengthT) / (0.5 * lengthS * (Math.sin(angleLH / 2) * angleLH + Math.cos(angleLH / 2) * 2 - 2) / Math.pow(angleLH, 2));
                                double radiusLH = lengthS / angleLH;
                                double widthLH = 2 * radiusLH * Math.sin(angleLH / 2);
                                resultRadius = radiusLH;
                                resultChord = widthLH;
                                resultAngle = 180 * angleLH / 3.14159;
                            }
                            break;
                        case 3: // HR: height and radius given
                            // A height above twice the radius is rejected.
                            if (lengthS > 2 * lengthT) {
                                resetTapes();
                                String warnH = "(H) " + getString(R.string.measure_Must_be_less_than) + " > 2×" + "R";
                                heightInput.setError(warnH);
                            } else {
                                isCalculated = true;
                                // The centre-to-chord distance is R − H, and the half width
                                // follows from Pythagoras. Example: H = 1, R = 2.5 gives 1.5, half
                                // width 2, width 4, arc 4·R·atan(1/2) = 4.636, and angle 1.8546
                                // rad. The width goes to resultRadius because tapeRadius is
                                // labelled W in this preset.
                                double centreToChordHR = lengthT - lengthS;
                                double halfWidthSquaredHR = lengthT * lengthT - centreToChordHR * centreToChordHR;
                                double widthHR = 2 * Math.sqrt(halfWidthSquaredHR);
                                double slopeHR = lengthS / (widthHR / 2);
                                double arcHR = 2 * lengthT * 2 * Math.atan(slopeHR);
                                double angleHR = arcHR / lengthT;
                                resultRadius = widthHR;
                                resultChord = arcHR;
                                resultAngle = 180 * angleHR / 3.14159;
                            }
                            break;
                        case 4: // WR: width and radius given
                            // A width above twice the radius is rejected, and the message is shown
                            // on heightInput because the width is the first input here.
                            if (lengthS > 2 * lengthT) {
                                resetTapes();
                                heightInput.setError("(W) " + getString(R.string.measure_Must_be_less_than) + " > 2×" + "R");
                            } else {
                                isCalculated = true;
                                // Example: W = 4, R = 2.5 gives angle 2·asin(0.8) = 1.8546 rad,
                                // arc 4.636 and height 2.5 × 0.4 = 1. Height and arc feed the
                                // tapes labelled H and L.
                                double angleWR = 2 * Math.asin(lengthS / 2 / lengthT);
                                double arcWR = lengthT * angleWR;
                                double heightWR = lengthT * (1 - Math.cos(angleWR / 2));
                                resultRadius = heightWR;
                                resultChord = arcWR;
                                resultAngle = 180 * angleWR / 3.14159;
                            }
                            break;
                        case 5: // LR: arc length and radius given
                            // An arc longer than a full circle, 2·3.14159·R, is rejected.
                            if (lengthS > 2 * lengthT * 3.14159) {
                                resetTapes();
                                String warnL = "(L) " + getString(R.string.measure_Must_be_less_than) + " > 2πR";
                                heightInput.setError(warnL);
                            } else {
                                isCalculated = true;
                                // The central angle is simply L/R. Example: L = 4.636, R = 2.5
                                // gives 1.8546 rad, width 5 × sin 0.9273 = 4 and height 1.
                                double angleLR = lengthS / lengthT;
                                double halfAngleLR = angleLR / 2;
                                double widthLR = 2 * lengthT * Math.sin(halfAngleLR);
                                double heightLR = lengthT * (1 - Math.cos(halfAngleLR));
                                resultRadius = heightLR;
                                resultChord = widthLR;
                                resultAngle = 180 * angleLR / 3.14159;
                            }
                            break;
                        case 6: // HA: height and angle given
                            // In presets 6 to 9 the second input is an angle read in degrees, so
                            // values above 360 are rejected.
                            if (lengthT > 360) {
                                resetTapes();
                                String warnA = "(A°) " + getString(R.string.measure_Must_not_exceed) + " ≤ 360°";
                                widthInput.setError(warnA);
                            } else {
                                isCalculated = true;
                                // Example: H = 1, A = 106.26° gives 1.8546 rad, radius 1/(1 − 0.6)
                                // = 2.5, width 4 and arc 4.636. These go to the tapes labelled L,
                                // R and W in this preset.
                                double angleHA = lengthT * Math.PI / 180;
                                double radiusHA = lengthS / (1 - Math.cos(angleHA / 2));
                                double widthHA = 2 * radiusHA * Math.sin(angleHA / 2);
                                double arcHA = radiusHA * angleHA;
                                resultRadius = arcHA;
                                resultChord = radiusHA;
                                resultAngle = widthHA;
                            }
                            break;
                        case 7: // LA: arc length and angle given
                            if (lengthT > 360) {
                                resetTapes();
                                String warnA = "(A°) " + getString(R.string.measure_Must_not_exceed) + " ≤ 360°";
                                widthInput.setError(warnA);
                            } else {
                                isCalculated = true;
                                // The radius is arc divided by angle in radians. Example: L =
                                // 4.636, A = 106.26° gives radius 2.5, height 1 and width 4 for
                                // the tapes labelled R, H and W.
                                double angleLA = lengthT * Math.PI / 180;
                                double radiusLA = lengthS / angleLA;
                                double heightLA = radiusLA * (1 - Math.cos(angleLA / 2));
                                double widthLA = radiusLA * (2 * Math.sin(angleLA / 2));
                                resultRadius = radiusLA;
                                resultChord = heightLA;
                                resultAngle = widthLA;
                            }
                            break;
                        case 8: // RA: radius and angle given
                            if (lengthT > 360) {
                                resetTapes();
                                String warnA = "(A°) " + getString(R.string.measure_Must_not_exceed) + " ≤ 360°";
                                widthInput.setError(warnA);
                            } else {
                                isCalculated = true;
                                // Example: R = 2.5, A = 106.26° gives height 1, arc 4.636 and
                                // width 4, stored in the slots whose tapes show L, H and W.
                                double angleRA = lengthT * Math.PI / 180;
                                double heightRA = lengthS * (1 - Math.cos(angleRA / 2));
                                double arcRA = angleRA * lengthS;
                                double widthRA = 2 * lengthS * Math.sin(angleRA / 2);
                                resultRadius = arcRA;
                                resultChord = heightRA;
                                resultAngle = widthRA;
                            }
                            break;
                        case 9: // WA: width and angle given
                            if (lengthT > 360) {
                                resetTapes();
                                String warnA = "(A°) " + getString(R.string.measure_Must_not_exceed) + " ≤ 360°";
                                widthInput.setError(warnA);
                            } else {
                                isCalculated = true;
                                // The radius comes from the law of sines on the isosceles
                                // triangle: R = W·sin((π − A)/2) / sin A. Example: W = 4, A =
                                // 106.26° gives 4 × 0.6 / 0.96 = 2.5, then height 1 and arc 4.636.
                                double angleWA = lengthT * Math.PI / 180;
                                double supplementWA = Math.PI - angleWA;
                                double radiusWA = (Math.sin(supplementWA / 2) * lengthS) / Math.sin(angleWA);
                                double heightWA = radiusWA * (1 - Math.cos(angleWA / 2));
                                double arcWA = angleWA * radiusWA;
                                resultRadius = arcWA;
                                resultChord = radiusWA;
                                resultAngle = heightWA;
                            }
                            break;
                    }

                    // A rejected input keeps the tapes that resetTapes cleared, not older results.
                    if (isCalculated) {
                        // The tapes receive base-unit values and the current decimalMode.
                        tapeRadius.updateMeasure(resultRadius, decimalMode);
                        tapeChord.updateMeasure(resultChord, decimalMode);
                        tapeAngle.updateMeasure(resultAngle, decimalMode);
                    }
                    // Extra screens are counted only for successful calculations. The keyboard is
                    // hidden even after a rejected input.
                    if (isCalculated) maybeShowRewardedAd();
                    hideKeyboard();
                } else {
                    // Reached when checkFilled fails, so any earlier results disappear.
                    resetTapes();
                }
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatchers, which already reset the tapes if
                // results were shown. The explicit reset and zeroing below also cover the case
                // where nothing was calculated.
                heightInput.setText("");
                widthInput.setText("");
                heightInput.setError(null);
                widthInput.setError(null);
                resetTapes();
                lengthS = 0;
                lengthT = 0;
                isCalculated = false;
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs shown results. The text lists each tape's footer, value and unit
                // name, and leaves out the unit for the angle tape while it is in angle style.
                if (isCalculated) {
                    String dataText = String.format("%s    *%s* %s\n%s    *%s* %s\n\n%s    *%s* %s\n%s    *%s* %s\n%s    *%s* %s\n",
                            tapeHeight.footer, heightInput.getText().toString(), tapeHeight.getUnitName(),
                            tapeWidth.footer, widthInput.getText().toString(), tapeWidth.getUnitName(),
                            tapeRadius.footer, tapeRadius.getMeasure(), tapeRadius.getUnitName(),
                            tapeChord.footer, tapeChord.getMeasure(), tapeChord.getUnitName(),
                            tapeAngle.footer, tapeAngle.getMeasure(), tapeAngle.angleStyle ? "" : tapeAngle.getUnitName()) + "\n*" + getString(R.string.app_name) + "*\n https://app-link.example/arc";
                    Intent intentShare = new Intent(Intent.ACTION_SEND);
                    intentShare.setType("text/plain");
                    intentShare.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                    intentShare.putExtra(Intent.EXTRA_TEXT, dataText);
                    // The send intent is wrapped in a chooser with no title.
                    startActivity(Intent.createChooser(intentShare, null));
                } else {
                    calculator.showToast(getString(R.string.do_calculation_please));
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts billing.launchPurchaseFlow().
                billing.launchPurchaseFlow();
            }
        });


    }

    boolean isNumeric(String str) {
        // Matches one or more ASCII digits only. It is used on single characters, so "7" passes
        // and "'" or "." do not.
        return str.matches("[0-9]+");
    }

    /**
     * Returns false when nothing is focused, the text is empty or the cursor is at the start.
     * Otherwise it tests the single character before the cursor. Example: "12" with the cursor at
     * 2 checks "2" and returns true.
     */
    boolean isDigitBeforeCursor() {
        if (getFocusedEditText() == null) return false;
        if (getFocusedEditText().getText().length() <= 0) return false;
        if (getFocusedEditText().getSelectionStart() <= 0) return false;
        return isNumeric(getFocusedText(getFocusedEditText()).substring(getCursorPosition() - 1, getCursorPosition()));
    }

    boolean isCursorBefore(String chr) {
        // Only the first occurrence is checked. A missing mark counts as satisfied. Example: in
        // "5'3" the mark is at 1, so a cursor at 1 is neither before nor after it, while a cursor
        // at 3 is after it.
        int indexChar = getFocusedText(getFocusedEditText()).indexOf(chr);
        if (indexChar == -1) return true;
        return getCursorPosition() < indexChar;
    }

    boolean isCursorAfter(String chr) {
        int indexChar = getFocusedText(getFocusedEditText()).indexOf(chr);
        if (indexChar == -1) return true;
        return getCursorPosition() > indexChar;
    }

    void updateDecimalVisibility() {
        // The decimal chooser is shown only when the radius or chord tape uses a unit index above
        // 2. It is made INVISIBLE rather than GONE, so its space stays reserved.
        if (tapeRadius.getUnitNo() > 2 || tapeChord.getUnitNo() > 2) {
            decimalList.setVisibility(View.VISIBLE);
        } else {
            decimalList.setVisibility(View.INVISIBLE);
        }
    }

    void resetTapes() {
        // Clears all three output tapes and the calculated flag together. Every rejected range
        // check and every edit after a result relies on this.
        tapeRadius.clearMeasure();
        tapeChord.clearMeasure();
        tapeAngle.clearMeasure();
        isCalculated = false;
    }

    int getCursorPosition() {
        // Returns -1 when nothing has focus. The insert paths check for a focused field before
        // reaching here.
        if (getFocusedEditText() != null) {
            return getFocusedEditText().getSelectionStart();
        } else {
            return -1;
        }
    }

    EditText getFocusedEditText() {
        // Returns null when the window has no focused view.
        return (EditText) getCurrentFocus();
    }

    String getFocusedText(EditText editText) {
        // Reads the text of whichever field currently has focus.
        return getFocusedEditText().getText().toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms of the press that showed the toast finishes the
            // activity and exits the process. Example: a toast at 10 000 ms followed by a press at
            // 11 200 ms exits, while one at 12 500 ms shows the toast again.
            if (event.getDownTime() - lastBackPressTime < 2000) {
                finish();
                System.exit(0);
            } else {
                calculator.showToast(getString(R.string.press_again_exit));
                lastBackPressTime = event.getEventTime();
            }
            return true;
        }
        // Other keys return false here without being passed to the superclass.
        return false;
    }

    void hideKeyboard() {
        // The keyboard is hidden using the focused view's window token, so nothing happens when no
        // view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is checked again on every return, so a no-ads state stored while away hides
        // it.
        loadBannerAd();
        heightInput.clearFocus();
        widthInput.clearFocus();
        // When the "callback" flag is 1 and p_id is 0 or more, the current inputs and results are
        // saved as a favorite. Each tape contributes its quantity code, its value converted back
        // from the base unit to that tape's unit, and its unit index.
        if (calculator.prefs.getInt("callback", 0) == 1) {
            int projectId = calculator.prefs.getInt("p_id", -1);
            String note = calculator.prefs.getString("note", "");
            if (projectId > -1) {
                recordStore.insertFavorite(projectId, note, heightTapeIndex, calculator.fromBaseUnit(lengthS, heightUnitNo), heightUnitNo, widthTapeIndex, calculator.fromBaseUnit(lengthT, widthUnitNo), widthUnitNo, radiusTapeIndex, calculator.fromBaseUnit(resultRadius, radiusUnitNo), radiusUnitNo, chordTapeIndex, calculator.fromBaseUnit(resultChord, chordUnitNo), chordUnitNo, angleTapeIndex, calculator.fromBaseUnit(resultAngle, angleUnitNo), angleUnitNo);
                calculator.showToast(getString(R.string.done_calculated));
            }
        }
        // The flag is cleared on every resume, so one request saves at most one favorite.
        calculator.prefsEditor.putInt("callback", 0).apply();
    }

    void setButtonsVisible(boolean visible, int unitIndex) {
        // Inch and slash appear together, while feet also needs unit index 4 and otherwise uses
        // GONE. Hiding uses INVISIBLE, so the buttons keep their layout space.
        if (visible) {
            feetButton.setVisibility(unitIndex == 4 ? View.VISIBLE : View.GONE);
            inchButton.setVisibility(View.VISIBLE);
            slashButton.setVisibility(View.VISIBLE);
        } else {
            feetButton.setVisibility(View.INVISIBLE);
            inchButton.setVisibility(View.INVISIBLE);
            slashButton.setVisibility(View.INVISIBLE);
        }
    }
}
