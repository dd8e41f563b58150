/*
 * Draws a grid of selectable cells, each showing a text label or a drawable icon, inside a
 * rounded, clipped background, and reports taps to a listener. The style setters only store colors
 * and sizes converted from dp to pixels. onDraw copies those values into shared Paint objects and
 * recomputes the row count and cell size on every pass. onTouchEvent turns a touch into a cell
 * index using the cellWidth and cellHeight saved by the last draw. selectItem stores the index,
 * requests a redraw, and calls the listener when asked to and when the index is within the count.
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
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

public class CV_GRID extends View {
    UnitConverter resourceHelper;
    // ==========================================================
    // Fields
    // ==========================================================

    int cellHeight;
    private GridSelectListener clickListener;
    int cellWidth;

    /**
     * Drawable resource ids, one per cell, used when useIcons is true; an id of 0 leaves that cell
     * without an icon.
     */
    int[] iconIds = new int[]{0, 0};
    /**
     * Cells per row; onDraw replaces 0 with 1 before dividing by it.
     */
    int columns = 1;
    Context context;

    /**
     * Text per cell when useIcons is false; its length is then the cell count.
     */
    String[] labels = new String[]{"mm", "cm"};
    private Paint bkPaint;
    private Paint borderPaint;
    RectF contentRect;
    Rect cellRect;
    Rect textBounds;
    Rect spareRect;
    /**
     * When true, each cell is drawn as a circle of radius cellHeight/2 minus padding instead of a
     * rounded rectangle.
     */
    boolean drawCircles = false;
    private Paint cellStrokePaint;
    private float cornerRadius;
    private float padding;
    private float selStrokeWidth;
    private float cellRadius;
    private float cellStrokeWidth;
    private float borderWidth;
    private int bkColor;
    private int borderColor = Color.LTGRAY;
    private int selFillColor;
    private int selStrokeColor;
    int selectedIndex = 0;
    private Paint selFillPaint;
    private int selTextColor = Color.GRAY;
    private int textColor = Color.DKGRAY;
    private int cellFillColor;
    private int cellStrokeColor;
    boolean useIcons = false;
    /**
     * Derived in onDraw as the cell count divided by columns, rounded up.
     */
    int rows = 0;

    private Paint textPaint;

    /**
     * Rounded outline of the whole view, rebuilt on every draw, used to clip the canvas and to
     * paint both the background fill and the border.
     */
    private final Path clipPath = new Path();

    // ==========================================================
    // Constructors
    // ==========================================================

    public CV_GRID(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Allocates the Rects and Paints that onDraw writes into, so it must run before the first
        // draw.
        initPaints();
        resourceHelper = new UnitConverter(context);

        this.context = context;
    }

    // ==========================================================
    // Methods
    // ==========================================================

    private void initPaints() {
        cellRect = new Rect();
        textBounds = new Rect();
        contentRect = new RectF();
        spareRect = new Rect();

        // Colors set here come from field defaults at construction time; onDraw sets the real
        // colors before each use, so later style changes show on the next draw.
        bkPaint = new Paint();
        bkPaint.setColor(bkColor);
        bkPaint.setStrokeWidth(toScaledPx(0));
        bkPaint.setStyle(Paint.Style.FILL);
        bkPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(toScaledPx(0));
        borderPaint.setAntiAlias(true);

        selFillPaint = new Paint();
        selFillPaint.setColor(Color.GREEN);
        selFillPaint.setStyle(Paint.Style.FILL);
        selFillPaint.setAntiAlias(true);

        cellStrokePaint = new Paint();
        cellStrokePaint.setColor(Color.rgb(50, 50, 50));
        cellStrokePaint.setStyle(Paint.Style.STROKE);
        cellStrokePaint.setStrokeWidth(toScaledPx(2));
        cellStrokePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTypeface(Typeface.MONOSPACE);
        textPaint.setColor(textColor);
        textPaint.setTextSize(toScaledPx(15));
        textPaint.setAntiAlias(true);
    }

    /**
     * The index is always stored and redrawn; the listener is called only if one is set, the index
     * is at most count − 1, and performCallback is true.
     */
    void selectItem(int index, boolean performCallback) {
        selectedIndex = index;
        invalidate();
        if (clickListener != null && selectedIndex <= getCount() - 1 && performCallback) {
            clickListener.onSelect(selectedIndex);
        }
    }


    /**
     * Converts each dp size to pixels with toScaledPx; nothing is redrawn until the next
     * invalidate.
     */
    void setBorderStyle(
            int backgroundArgb,
            int borderArgb,
            float borderWidthDp,
            float cornerRadiusDp,
            float paddingDp
    ) {


        bkColor = backgroundArgb;
        borderColor = borderArgb;
        borderWidth = this.toScaledPx(borderWidthDp);
        cornerRadius = this.toScaledPx(cornerRadiusDp);
        padding = this.toScaledPx(paddingDp);
    }

    /**
     * Fill color, stroke color, stroke width and corner radius for cells that are not selected;
     * takes effect on the next draw.
     */
    void setCellStyle(int fillArgb, int strokeArgb, float strokeWidthDp, float radiusDp) {
        cellFillColor = fillArgb;
        cellStrokeColor = strokeArgb;
        cellStrokeWidth = this.toScaledPx(strokeWidthDp);
        cellRadius = this.toScaledPx(radiusDp);
    }

    /**
     * Colors and stroke width for the selected cell, stored until the next draw.
     */
    void setSelectedStyle(int fillArgb, int strokeArgb, float strokeWidthDp, float radiusDp) {
        selFillColor = fillArgb;
        selStrokeColor = strokeArgb;
        selStrokeWidth = this.toScaledPx(strokeWidthDp);
    }

    /**
     * Counts icon ids or labels, depending on which mode onDraw will use.
     */
    int getCount() {
        return useIcons ? iconIds.length : labels.length;
    }

    /**
     * Scales by scaledDensity, so sizes follow the user's font scale as well as screen density;
     * for example, 15 at a scaledDensity of 3 gives 45 px.
     */
    float toScaledPx(float valueDp) {
        return valueDp * getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Sets every style group in one call without requesting a redraw.
     */
    void applyDefaults() {
        setTextColors(Color.BLACK, Color.WHITE);
        setBorderStyle(Color.WHITE, Color.WHITE, 0, 10f, 2f);
        setCellStyle(Color.WHITE, Color.rgb(60, 60, 60), 2f, 8f);
        setSelectedStyle(Color.rgb(0, 120, 255), Color.rgb(240, 240, 240), 2f, 8f);
    }

    void setTextColors(int normal, int selected) {
        textColor = normal;
        selTextColor = selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        contentRect.left = 0;
        contentRect.top = 0;
        contentRect.right = getWidth();
        contentRect.bottom = getHeight();

        clipPath.reset();
        clipPath.addRoundRect(contentRect, cornerRadius, cornerRadius, Path.Direction.CW);

        // Reads the stroke widths before the lines below reset them, so it uses the widths left by
        // the previous draw, or by initPaints on the first draw.
        float border = cellStrokePaint.getStrokeWidth() + borderPaint.getStrokeWidth();
        if (columns == 0) {
            columns = 1;
        }
        double rowCount = (double) getCount() / columns;
        // Rounds up: 5 items in 2 columns gives 2.5, which has a fraction, so it becomes 3.5 and
        // is cast to 3; 4 items give 2.0 and stay 2.
        rows = (int) (rowCount % 1 != 0 ? rowCount + 1 : rowCount);
        // The cast applies before the integer division; for example, a width of 300 with padding 6
        // and border 6 gives 288 / 2 = 144 per column.
        cellWidth = (int) (contentRect.width() - padding - border) / columns;
        // rows must be at least one, so the grid needs at least one item or this integer division
        // throws.
        cellHeight = (int) (contentRect.height() - padding - border) / rows;
        // The first cell starts at padding plus border; right and bottom hold the cell size rather
        // than an edge, and every cell is offset by cellWidth·col and cellHeight·row.
        cellRect.top = (int) (padding + border);
        cellRect.left = (int) (padding + border);
        cellRect.right = cellWidth;
        cellRect.bottom = cellHeight;

        textPaint.setColor(textColor);
        cellStrokePaint.setColor(cellStrokeColor);
        cellStrokePaint.setStrokeWidth(cellStrokeWidth);
        bkPaint.setColor(bkColor);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // Clips to the rounded outline first, so the background fill and all cells stay inside the
        // corners.
        canvas.clipPath(clipPath);
        canvas.drawPath(clipPath, bkPaint);
        int row = 0;
        int col = 0;
        for (int i = 0; i < getCount(); i++) {
            // Sets the three paints for each cell in turn, with the selected colors for the
            // selected index and the normal colors for the rest.
            if (selectedIndex == i) {
                selFillPaint.setColor(selFillColor);
                textPaint.setColor(selTextColor);
                cellStrokePaint.setColor(selStrokeColor);
            } else {
                textPaint.setColor(textColor);
                selFillPaint.setColor(cellFillColor);
                cellStrokePaint.setColor(cellFillColor);
            }

            // Wraps before drawing, so item i lands in row i / columns; with 3 columns, item 3
            // goes to row 1, column 0.
            if (col == columns) {
                row++;
                col = 0;
            }
            if (drawCircles) {
                canvas.drawCircle(cellRect.left + cellWidth * col + cellRect.right / 2f - padding, cellRect.top + cellHeight * row + cellRect.bottom / 2f - padding, cellHeight / 2f - padding, selFillPaint);
                canvas.drawCircle(cellRect.left + cellWidth * col + cellRect.right / 2f - padding, cellRect.top + cellHeight * row + cellRect.bottom / 2f - padding, cellHeight / 2f - padding, cellStrokePaint);
            } else {
                // Fill and stroke share the same bounds; the stroke is drawn second so it shows
                // over the fill.
                canvas.drawRoundRect(cellRect.left + cellWidth * col, cellRect.top + cellHeight * row, cellRect.right + cellWidth * col, cellRect.bottom + cellHeight * row, cellRadius, cellRadius, selFillPaint);
                canvas.drawRoundRect(cellRect.left + cellWidth * col, cellRect.top + cellHeight * row, cellRect.right + cellWidth * col, cellRect.bottom + cellHeight * row, cellRadius, cellRadius, cellStrokePaint);
            }

            if (useIcons) {
                if (iconIds[i] != 0) {
                    Drawable drawable = ContextCompat.getDrawable(context, iconIds[i]);
                    // The icon is inset 4 px on every side of its cell.
                    drawable.setBounds(cellRect.left + cellWidth * col + 4, cellRect.top + cellHeight * row + 4, cellRect.right + cellWidth * col - 4, cellRect.bottom + cellHeight * row - 4);
                    drawable.draw(canvas);
                }
            } else {
                textPaint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
                // Centers the label horizontally using its measured width, and places the baseline
                // so the measured height sits centered vertically.
                canvas.drawText(labels[i], cellRect.left + cellWidth * col + (cellRect.width() - padding - textBounds.width()) / 2f, cellRect.top + cellHeight * row + (cellRect.height() + textBounds.height()) / 2f, textPaint);
            }
            col++;
        }
        // The border is stroked last so it lies over the edges of the cells.
        canvas.clipPath(clipPath);
        canvas.drawPath(clipPath, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Truncation gives the cell under the touch; for example, with cellWidth 144, x = 200 maps
        // to column 1.
        int col = (int) (event.getX() / cellWidth);
        int row = (int) (event.getY() / cellHeight);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Row-major index; touches past the last cell are ignored.
            int index = col + row * columns;
            if (index <= getCount() - 1) {
                selectedIndex = index;
                selectItem(index, true);
            }
        }
        // Always consumes the event, so this view receives the rest of the gesture.
        return true;
    }

    /**
     * No redraw is requested; a value of 0 is turned into 1 at the next draw.
     */
    void setColumns(int columns) {
        this.columns = columns;
    }

    void setOnClick(GridSelectListener listener) {
        clickListener = listener;
    }

    /**
     * Replaces the labels without a redraw; the row count follows the new length on the next draw.
     */
    void setTxt(String[] arr) {
        labels = arr;
    }

    // ==========================================================
    // Inner and Anonymous Classes
    // ==========================================================

    /**
     * Callback for valg i grid. Implementer og kall setOnClick(listener).
     */
    interface GridSelectListener {
        /**
         * Receives the tapped index, which the callers have already checked against the count.
         */
        void onSelect(int index);
    }
}
