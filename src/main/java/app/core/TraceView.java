/*
 * View that takes its measured size from an attached keyboard view and draws a fixed curve with a
 * stroked, shadowed paint. The curve is built once in the constructor from the display width. Its
 * colour comes from a saved preference, then the theme, then a fixed default, and is applied
 * through loadColorFromPrefs or setColor.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import com.priroto.adaptxt.premium.view.KPTAdaptxtTheme;

/**
 * 
 * Draws a sample glide trace path in the current trace colour
 * 
 *
 */
public class TraceView extends View {
	 private Bitmap     bitmap;
	    private Paint      paint;
	    private Path path;
	    KeyboardView keyboard;
	    private Context context;
	    private int color;
	    private KPTAdaptxtTheme theme;
	public TraceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Before layout the view's size is zero, so Math.max keeps the bitmap at least 1 by 1
		// pixel, which createBitmap requires.
		bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_4444);
		paint = new Paint();
		paint.setColor(Color.parseColor("#2aa7e8"));
		paint.setDither(true);
		paint.setAntiAlias(true);		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setShadowLayer(4f, 1f, 3f, Color.parseColor("#242424"));
		paint.setStrokeWidth(6.0f);
		path = new Path();
		buildPath();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setKeyboard must be called before the first measure pass, because the keyboard's
        // measured size replaces this view's own measurement.
        setMeasuredDimension(keyboard.getMeasuredWidth(), keyboard.getMeasuredHeight());
	}
	
	public void setKeyboard(KeyboardView view) {
		keyboard = view;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawPath(path, paint);
    }
	
	private void buildPath() {
		path.reset();	
		// X coordinates scale with the display width, not the view's width, while Y values are
		// fixed pixels: for a 1080-pixel display the points are (216, 50), (540, 75), (432, 125)
		// and (864, 150).
		int parentWidth = getResources().getDisplayMetrics().widthPixels ;		
		float locX1 = 0,locY1 = 0;
		float locX2 = 0,locY2 = 0;		
		
		locX1 = (int)(parentWidth * 0.2);
		locY1 = 50;
		path.moveTo(locX1, locY1);
		
		locX1 = (int)(parentWidth * 0.5);
		locY1 = 75;
		path.lineTo(locX1, locY1);
		
		locX1 = (int)(parentWidth * 0.5);
		locY1 = 75;
		
		locX2 = (int)(parentWidth * 0.4);
		locY2 = 125;		 
		// Each quadTo uses the current end point as its control point, so each curve segment is
		// drawn as a straight line.
		path.quadTo(locX1, locY1, locX2, locY2);
				
		locX1 = (int)(parentWidth * 0.4);
		locY1 = 125;
		
		locX2 = (int)(parentWidth * 0.8);
		locY2 = 150;		 
		path.quadTo(locX1, locY1, locX2, locY2);
	}
	
	public void setTheme(KPTAdaptxtTheme atheme){
		theme =atheme;
	}
	
	public void loadColorFromPrefs(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int prefColor = prefs.getInt("kb_cust_glide_trace_color", -1);
		// A stored -1 counts as unset; a null theme throws inside the try and falls back to the
		// default colour.
		if(prefColor != -1){			
			color = prefColor;			
		}else{
			try{
				if (theme.getThemeIndex() == -1) {
					color = theme.themeColors[1];
				}else{
					color = theme.getThemeResources().getColor(theme.colorResId);
				}
			}catch(Exception e){
				color = Color.parseColor("#2aa7e8");
			}
		}		
		// This only updates the paint and does not invalidate, unlike setColor, so the new colour
		// appears on the next redraw.
		paint.setColor(color);
	}
	
	public int getColor(){
		return color;
	}
	
	
	/**
	 * Unlike loadColorFromPrefs, this leaves the color field unchanged, so getColor may return an
	 * older value.
	 */
	public void setColor(int prefColor){				
		if(prefColor != -1){
			paint.setColor(prefColor);
		}else{
			try{
				if (theme.getThemeIndex() == -1) {
					paint.setColor(theme.themeColors[1]);
				}else{
					paint.setColor(theme.getThemeResources().getColor(theme.colorResId));
				}
				
			}catch(Exception e){
				paint.setColor(Color.parseColor("#2aa7e8"));
			}
			
		}
		
		invalidate();		
	}
}
