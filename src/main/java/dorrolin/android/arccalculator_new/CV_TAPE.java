/*
 * Draws one measurement row: a filled, blue-ringed circle holding a short label, next to a rounded
 * grey tape whose width is split into three cells. The formatted value is centred in the middle
 * cell and, outside angle style, the unit name sits right of a divider at two and a half cells.
 * Values come in through updateMeasure, which formats them with UnitConverter in the current unit
 * or as degrees, and every setter calls invalidate so onDraw repaints. A released tap is reported
 * to the click listener as region 1 or 0, by which side of the divider it falls on, and the draw
 * listener is told after each draw and each layout.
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

import java.util.Locale;

public class CV_TAPE extends View {
	private final Path tapePath = new Path();
	private final UnitConverter units;
	/**
	 * Indexed by unitNo; the order mm, cm, m, in, ft matches the cases of UnitConverter.format.
	 */
	private final String[] unitNames;
	

    /**
     * Fill colour of the circle. It is 0 until setHbkColor is called, and onDraw copies it into
     * fillPaint on every pass.
     */
    private  int hbkColor;
	private int backgroundColor;
	private Paint measurePaint;
	private Paint unitPaint;
	private Paint footerPaint;
	private Paint fillPaint;
	private Paint ringPaint;
	private Paint labelPaint;
	private Paint tickPaint;
	private Paint borderPaint;
	private Paint backgroundPaint;
	/**
	 * A third of the tape width, recomputed in onDraw and reused by onTouchEvent to find the
	 * divider, so touches are judged against the last drawn layout.
	 */
	float cellWidth;
	/**
	 * Scratch rectangles, refilled on every onDraw pass.
	 */
	Rect textBounds;
	Rect circleRect;
	RectF tapeRect;
	boolean enabled = true;
	/**
	 * When true the value is shown as degrees, and the unit name and divider are not drawn.
	 */
	boolean angleStyle = false;
	

	String measure = "";
	int unitNo = 0;
	String footer = "";
	private String label = "";

	private OnTapeClickListener clickListener;
	private OnTapeDrawListener drawListener;
	Context context;

	public CV_TAPE(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		this.context = context;
		setFocusableInTouchMode(true);
		initPaints();
		units = new UnitConverter(context);
		unitNames = new String[] { "mm", "cm", "m", "in", "ft" };
	}

	private void initPaints() {

		circleRect = new Rect();
		textBounds = new Rect();
		tapeRect = new RectF();

		measurePaint = new Paint();
		measurePaint.setTypeface(Typeface.MONOSPACE);
		measurePaint.setTextLocale(Locale.ENGLISH);
		measurePaint.setColor(Color.BLACK);
		// Text sizes and stroke widths go through toPixels, which uses scaledDensity, so they
		// follow the user's font scale as well as screen density.
		measurePaint.setTextSize(toPixels(16));
		measurePaint.setAntiAlias(true);

        unitPaint = new Paint();
        unitPaint.setTextLocale(Locale.ENGLISH);
        unitPaint.setTypeface(Typeface.DEFAULT_BOLD);
        unitPaint.setColor(Color.rgb(0, 122, 255));
        unitPaint.setTextSize(toPixels(16));
        unitPaint.setAntiAlias(true);

		footerPaint = new Paint();
		footerPaint.setTextSize(toPixels( 14));
		footerPaint.setColor(Color.BLACK);
		footerPaint.setAntiAlias(true);

		backgroundPaint = new Paint();
		backgroundColor = getResources().getColor(R.color.google_gray);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setAntiAlias(true);


		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		borderPaint.setColor(Color.LTGRAY);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(toPixels(1));
		borderPaint.setAntiAlias(true);

		fillPaint = new Paint();
		fillPaint.setColor(hbkColor);
		fillPaint.setStyle(Paint.Style.FILL);

		ringPaint = new Paint();
		ringPaint.setColor(getResources().getColor(R.color.google_blue));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(toPixels(2));
		ringPaint.setAntiAlias(true);

		labelPaint = new Paint();
		labelPaint.setTypeface(Typeface.DEFAULT);
		labelPaint.setTypeface(Typeface.MONOSPACE);
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTextSize(toPixels(16));
		labelPaint.setAntiAlias(true);

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		tickPaint.setStrokeWidth(toPixels(1));
		tickPaint.setColor(getResources().getColor(R.color.google_gray2));
	}


	void clearMeasure() {
        measure = "";
        invalidate();
	}

	String getUnitName() {
        // An index past the end falls back to the first name, so 7 gives "mm".
        if(unitNo <= unitNames.length - 1)
		    return unitNames[unitNo];
        else
            return unitNames[0];
	}

	float toPixels(float d) {
        return d *getResources().getDisplayMetrics().scaledDensity;
    }

	/**
	 * In angle style the value is shown in degrees with three decimals, e.g. 12.5 gives "12.500°".
	 * Otherwise UnitConverter formats it in the current unit, and decimal picks plain decimals over
	 * inch or feet fractions.
	 */
	void updateMeasure(double value, boolean decimal) {
        measure = angleStyle ? String.format(Locale.US, "%.3f", value) + "°" :
                units.format(value, unitNo, decimal);
		invalidate();
    }

	void setLabels(String symbol, String name) {
        label = symbol;
        footer = name;
        invalidate();
    }

	String getMeasure() {
        return measure;
	}

	int getUnitNo() { return unitNo; }

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle box runs from 2 to height minus 6 across and from 4 to height minus 6 down,
		// in scaled pixels, so its size follows the view height. The tape begins 10 scaled pixels
		// after the box width; with height 60 and scale 1, the box is 2..54 by 4..54 and the tape
		// starts at x = 62.
		circleRect.top = (int)toPixels( 4);
		circleRect.left = (int)toPixels( 2);
		circleRect.right = (int)(getHeight() - toPixels( 6));
		circleRect.bottom = (int) (getHeight() - toPixels(6));
		tapeRect.left = circleRect.width() + toPixels(10);
		tapeRect.top = 0;
		tapeRect.right = getWidth();
		tapeRect.bottom = getHeight();
		tapePath.reset();
		tapePath.addRoundRect(tapeRect, toPixels(10), toPixels(10), Path.Direction.CW);
		backgroundPaint.setColor(backgroundColor);


		canvas.drawPath(tapePath, backgroundPaint);
		// The tape has three equal cells: the value is centred in the second, the divider sits at
		// 2.5 cells and the unit name starts 10 scaled pixels right of it.
		cellWidth = tapeRect.width()/3;
		if(!angleStyle) {
			// Text is centred vertically by placing the baseline half the glyph bounds' height
			// below the middle of the view.
			unitPaint.getTextBounds(unitNames[unitNo], 0, unitNames[unitNo].length(), textBounds);
            canvas.drawText(unitNames[unitNo], tapeRect.left + (cellWidth*2.5f) + toPixels(10), getHeight()/2f + (float) textBounds.height() / 2,
                           unitPaint);
		}

        measurePaint.getTextBounds(measure, 0, measure.length(), textBounds);
		// Centring uses the measured ink width, e.g. a 30 px wide value in a 100 px cell starts 35
		// px into that cell.
		float textX = (tapeRect.left+cellWidth) +  ((cellWidth - textBounds.width())/2f);
		float textY = (getHeight()/2f) + ((float) textBounds.height()/2);
		canvas.drawText(measure, textX, textY, measurePaint);
	
		if(!angleStyle)
		canvas.drawLine(tapeRect.left+(cellWidth*2.5f), getHeight()/2f, tapeRect.left+(cellWidth*2.5f), getHeight()-5, tickPaint);
		
		fillPaint.setColor(hbkColor);
		// Centre and radius are taken from right/2 and bottom/2 of the box; with the box 2..54 by
		// 4..54 the centre is (29, 31) and the radius 27.
		canvas.drawCircle(circleRect.left + (circleRect.right/2f),circleRect.top + (circleRect.bottom/2f), circleRect.right/2f, fillPaint);
        // The same circle is drawn twice: fill first, then the ring on top.
        canvas.drawCircle(circleRect.left + (circleRect.right/2f),circleRect.top + (circleRect.bottom/2f), circleRect.right/2f, ringPaint);
		
		labelPaint.getTextBounds(label, 0, label.length(), textBounds);
		// With the box 4..54 high and a 12 px tall label, the baseline is 54 + 2 - 19 = 37.
		canvas.drawText(label, circleRect.left + ((circleRect.width()- textBounds.width())/2f), circleRect.bottom + (circleRect.top/2f) - ((circleRect.height() -  textBounds.height()) /2f), labelPaint);
		
		footerPaint.getTextBounds(footer, 0, footer.length(), textBounds);
		canvas.drawText(footer, tapeRect.left + toPixels(8), getHeight()- (textBounds.height()/2f), footerPaint);
		// Clipping to the tape path before stroking cuts off the outer half of the border stroke,
		// so the visible edge lies inside the tape.
		canvas.clipPath(tapePath);
		canvas.drawPath(tapePath, borderPaint);
		// Fires after every draw, and onLayout fires it after every layout as well.
		if(drawListener != null)
		drawListener.onDraw();
    }

	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
		if(drawListener != null)
		drawListener.onDraw();
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();

		if(event.getAction() == MotionEvent.ACTION_UP)
		{
		// Region 1 lies right of the divider line, region 0 left of it.
		if(eventX >(tapeRect.left) + (cellWidth*2.5f)) 
		{
			if(clickListener != null)
			clickListener.onTapeClick(1, angleStyle);
		}
		else {
			if (clickListener != null)
				clickListener.onTapeClick(0, angleStyle);
		}

		}
		// Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
		// view so the ACTION_UP arrives; with no listener set, the release is consumed with no
		// effect.
		return true;
    }
	 void setAngleStyle(boolean a) {
		 angleStyle = a;
		 invalidate();
	 }
	 void setHbkColor(int c) {
		 hbkColor = c;
		 invalidate();
	 }

	 public void setOnClick(OnTapeClickListener event) {
		 clickListener = event;
	 }

	 public void setOnDrawEvent(OnTapeDrawListener event){
		 drawListener = event;
	 }

	void setUnitNo(int n) {
			// An index past the last unit is ignored: the current unit stays and nothing is
			// redrawn.
			if(n <= unitNames.length - 1) {
				unitNo = n;
				invalidate();
			}
    }

	interface OnTapeClickListener {
		/**
		 * regionNo is 1 for a release right of the divider and 0 otherwise; angleStyle passes on
		 * the mode the tape was in.
		 */
		void onTapeClick(int regionNo, boolean angleStyle);
	}
	interface OnTapeDrawListener {
		void onDraw();
	}
}
