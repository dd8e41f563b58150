/*
 * Draws a strip of text entries, either side by side or stacked depending on horizontal,
 * highlights one entry, and reports the chosen entry to a listener. Two indices work together:
 * activeIndex gets the highlight color and selectedIndex gets bold text, and the highlight box is
 * drawn only while they are equal. A touch-down moves both indices to the touched entry, and the
 * touch-up commits it through selectItem. The color and item setters store their value and call
 * invalidate so the change shows at once.
 */
package dorrolin.android.arccalculator_new;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CV_LIST extends View {


    // ==========================================================
    // Fields
    // ==========================================================

    Rect cellRect;
    RectF contentRect;
    Rect textBounds;

    private Paint textPaint;



    private Paint bkPaint;
    private Paint borderPaint;
    private Paint selBorderPaint;
    private Paint selBgPaint;
    private int borderColor = Color.LTGRAY;

    private int bkColor;

    /**
     * Used for both the fill and the outline of the highlight box.
     */
    private int highlightColor;
    private int selTextColor = Color.GRAY;

    private int textColor = Color.DKGRAY;
    int cellWidth;
    int cellHeight;
    /**
     * The entry drawn in bold.
     */
    int selectedIndex = 0;

    String[] items = new String[]{"mm", "cm", "m", "in", "ft"};
    /**
     * The entry drawn in selTextColor; starting at -1 while selectedIndex is 0 means no highlight
     * box is drawn until something is selected.
     */
    int activeIndex = -1;
    Context context;
    /**
     * True lays the cells across the width; false stacks them down the height.
     */
    boolean horizontal = true;

    private final Path clipPath = new Path();

    // ==========================================================
    // Constructors
    // ==========================================================

    public CV_LIST(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initPaints();

        this.context = context;
    }

    // ==========================================================
    // Methods
    // ==========================================================

    private void initPaints() {
        cellRect = new Rect();
        textBounds = new Rect();
        contentRect = new RectF();

        bkPaint = new Paint();
        bkPaint.setColor(bkColor);
        bkPaint.setStrokeWidth(toScaledPx(4));
        bkPaint.setStyle(Paint.Style.FILL);
        bkPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(toScaledPx(3));
        borderPaint.setAntiAlias(true);

        selBgPaint = new Paint();
        // These resource colors are replaced with highlightColor in onDraw before the box is
        // drawn.
        selBgPaint.setColor(getResources().getColor(R.color.list_selected_fill));
        selBgPaint.setStyle(Paint.Style.FILL);
        selBgPaint.setAntiAlias(true);

        selBorderPaint = new Paint();
        selBorderPaint.setColor(getResources().getColor(R.color.list_selected_border));
        selBorderPaint.setStyle(Paint.Style.STROKE);
        // A width of 0 draws a hairline; this width is also subtracted twice from the cell size in
        // onDraw.
        selBorderPaint.setStrokeWidth(toScaledPx(0));
        selBorderPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTypeface(Typeface.create("MONOSPACE", Typeface.NORMAL));
        textPaint.setColor(textColor);
        textPaint.setTextSize(toScaledPx(16));
        textPaint.setAntiAlias(true);
    }

    /**
     * Sets both indices and notifies the listener when one is set and the index is within the
     * items; it does not request a redraw itself.
     */
    void selectItem(int index) {
        activeIndex = index;
        selectedIndex = index;
        if (clickListener != null && activeIndex <= items.length - 1) {
            clickListener.onSelect(activeIndex);
        }
    }


    /**
     * Moves the highlight and bold marker together and redraws, without calling the listener.
     */
    void setActiveIndex(int index) {
        activeIndex = index;
        selectedIndex = index;
        invalidate();
    }

    float toScaledPx(float valueDp) {
        return valueDp * getResources().getDisplayMetrics().scaledDensity;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        contentRect.left = 0;
        contentRect.top = 0;
        contentRect.right = getWidth();
        contentRect.bottom = getHeight();

        clipPath.reset();
        // Corner radius is a fixed 5 dp.
        clipPath.addRoundRect(contentRect, toScaledPx(5), toScaledPx(5), Path.Direction.CW);
        float strokeWidth = selBorderPaint.getStrokeWidth();
        // The cast applies before dividing, and items must not be empty; for example, a width of
        // 500 with 5 items gives 100. Both sizes are computed, but each orientation uses only one
        // of them.
        cellWidth = (int) contentRect.width() / items.length;
        cellHeight = (int) contentRect.height() / items.length;
        cellRect.top = (int) toScaledPx(0);
        cellRect.left = (int) toScaledPx(0);
        // A cell spans its share along the main axis and the full other dimension, each less two
        // stroke widths.
        if (horizontal) {
            cellRect.right = (int) (cellWidth - strokeWidth * 2f);
            cellRect.bottom = (int) (getHeight() - strokeWidth * 2f);
        } else {
            cellRect.bottom = (int) (cellHeight - strokeWidth * 2f);
            cellRect.right = (int) (getWidth() - strokeWidth * 2f);
        }
        textPaint.setColor(textColor);
        selBorderPaint.setColor(highlightColor);
        bkPaint.setColor(bkColor);
        borderPaint.setColor(borderColor);
        canvas.clipPath(clipPath);
        canvas.drawPath(clipPath, bkPaint);
        // The box is drawn only when the pressed and active indices match; fill first, then
        // outline.
        if (selectedIndex == activeIndex) {
            selBgPaint.setColor(highlightColor);
            if (horizontal) {
                canvas.drawRect(cellRect.left + cellWidth * selectedIndex, cellRect.top, cellRect.left + cellWidth * selectedIndex + cellRect.right, cellRect.bottom, selBgPaint);
                canvas.drawRect(cellRect.left + cellWidth * selectedIndex, cellRect.top, cellRect.left + cellWidth * selectedIndex + cellRect.right, cellRect.bottom, selBorderPaint);
            } else {
                canvas.drawRect(cellRect.left, cellRect.top + cellHeight * selectedIndex, cellRect.right, cellRect.top + cellHeight * selectedIndex + cellRect.bottom, selBgPaint);
                canvas.drawRect(cellRect.left, cellRect.top + cellHeight * selectedIndex, cellRect.right, cellRect.top + cellHeight * selectedIndex + cellRect.bottom, selBorderPaint);
            }
        }
        int i = 0;
        for (String str : items) {
            // Bold follows the pressed entry and the color follows the active entry, so the two
            // can differ.
            if (selectedIndex == i) {
                textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if (i == activeIndex) {
                textPaint.setColor(selTextColor);
            } else {
                textPaint.setColor(textColor);
            }
            textPaint.getTextBounds(str, 0, str.length(), textBounds);
            if (horizontal) {
                // Baseline sits half the free height above the bottom; for example, with height
                // 60, text height 20 and stroke 0, it lands at 40.
                canvas.drawText(str, cellRect.left + cellWidth * i + (cellRect.width() - textBounds.width()) / 2f, contentRect.bottom - strokeWidth - (contentRect.height() - textBounds.height()) / 2f, textPaint);
            } else {
                // Stacked rows add a fixed 11 dp to the centered offset within each cell.
                canvas.drawText(str, cellRect.left + (cellRect.width() - textBounds.width()) / 2f, cellHeight * i + toScaledPx(11) + (cellHeight - textBounds.height()) / 2f, textPaint);
            }
            i++;
        }
        // The border is drawn last over the highlight and the text.
        canvas.clipPath(clipPath);
        canvas.drawPath(clipPath, borderPaint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Truncation maps the touch to a cell; only the column is used when horizontal and only
        // the row when vertical.
        int col = (int) (event.getX() / cellWidth);
        int row = (int) (event.getY() / cellHeight);

        // A down event highlights the touched cell at once. An up event commits it through
        // selectItem, which notifies the listener; past the last entry it keeps the current
        // choice. Other actions are consumed and do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedIndex = horizontal ? col : row;
                if (selectedIndex <= items.length - 1) {
                    activeIndex = selectedIndex;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // When out of range, setActiveIndex(activeIndex) copies the last committed index
                // back into selectedIndex, so the bold marker returns to it.
                if (selectedIndex <= items.length - 1) selectItem(selectedIndex);
                else setActiveIndex(activeIndex);
                break;
        }
        return true;
    }

    void setBkColor(int bkColor) {
        this.bkColor = bkColor;
        invalidate(); // for å re-render umiddelbart
    }

    void setBorderColor(int borderColor) {

        this.borderColor = borderColor;
        invalidate(); // for å re-render umiddelbart
    }

    /**
     * This color is used for both the fill and the outline of the highlight box.
     */
    void setHBKColor(int hbkColor) {
        this.highlightColor = hbkColor;
        invalidate();
    }

    // ==========================================================
    // Inner and Anonymous Classes
    // ==========================================================

    /**
     * Eksternt listener-interface for valg i listen.
     */
    interface ListSelectListener {
        void onSelect(int activeIndex);
    }

    /**
     * Null until setOnClick is called; selectItem checks for null before calling it.
     */
    private ListSelectListener clickListener;



    public void setOnClick(ListSelectListener l) {
        this.clickListener = l;
    }

    void setSelTxtColor(int color) {
        this.selTextColor = color;
        invalidate(); // for å re-render umiddelbart
    }

    /**
     * The indices are not reset; cell sizes follow the new length on the redraw.
     */
    void setTxt(String[] arr) {
        this.items = arr;
        invalidate();
    }

    void setTxtColor(int color) {
        textColor = color;
        invalidate();
    }
}
