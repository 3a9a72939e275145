package melrador.melodyDictant;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Class for views which use pixels per inch calculations. 
 */
public class DisplayScaledView extends View {

	/**
	 * Set from the default display once at construction and not updated later.
	 */
	protected int screenWidth;
	protected int viewHeight;
	protected float dotsPerInch;

	/**
	 * Instantiates a new display scaled view.
	 *
	 * @param context the context
	 */
	public DisplayScaledView(Context context)
	{
		super(context);
		initDisplay();
	}
	
	/**
	 * Instantiates a new display scaled view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public DisplayScaledView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initDisplay();	
	}

	/**
	 * Adjusts dimension based on screeen params.
	 *
	 * @param width the width
	 * @param pixelsPerInch the dots per inch
	 * @return the scaled dimension
	 */
	protected int scaleDimension(double width, float pixelsPerInch) {
		// Converts inches to pixels using horizontal dpi, truncating; e.g. 0.3 in at 320 dpi is
		// 96.
		return (int)(pixelsPerInch*width);
	}

	
	private void initDisplay()
	{
		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		
		screenWidth = display.getWidth();
		DisplayMetrics metrics = new DisplayMetrics();

		// Determine the screen display metrics so we can lay out the graphics
		// bitmaps properly
		display.getMetrics(metrics);
		dotsPerInch = metrics.xdpi;
	}
	

	/**
	 * {@inheritDoc}
	 *
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height comes from the spec size regardless of mode.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		MeasureSpec.getMode(widthMeasureSpec);


	}

}
