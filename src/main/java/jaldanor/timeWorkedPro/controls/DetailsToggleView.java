/*
 * Custom View that draws up to two icon bitmaps at its right edge, plus at the top-right corner
 * and less at the bottom-right, and turns taps into callbacks. A tap counts only when the finger
 * lifts close to where it went down. Then a pressed less icon wins over plus, and a tap on neither
 * icon goes to the point listener with its coordinates. Icon bounds are recomputed from the
 * current size when icons are set and whenever the size changes, so icons set before layout move
 * into place once the view is measured.
 */
package jaldanor.timeWorkedPro.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jaldanor.util.DrawUtils;

public class DetailsToggleView extends View{
	private Paint paint;
	private int height;
	private int width;
	private boolean plusVisible;
	private boolean lessVisible;
	private DetailsClickListener detailedListener;
	private PointSelectListener viewClickListener;
	private Bitmap lessIcon;
	private Bitmap plusIcon;
	private Bitmap plusIconActive;
	private Bitmap lessIconActive;
	private RectF lessBounds;
	private RectF plusBounds;
	private boolean plusPressed; 
	private boolean lessPressed;
	private float touchX;
	private float touchY;
	public DetailsToggleView(Context context) {
		super(context);
		init();
	}
	
	public DetailsToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailsToggleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * EXACTLY and AT_MOST both return the full spec size, so the view takes all the space the
	 * parent offers. Only UNSPECIFIED falls back to the stored width, which is 100 before the
	 * first size change.
	 */
	private int resolveWidth(int measureSpec) {
	    int result = width;
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);

	    switch (specMode) {
	    case MeasureSpec.EXACTLY:
	        result = specSize;
	        break;
	    case MeasureSpec.AT_MOST:
	    	result = specSize;
	    	break;
	    case MeasureSpec.UNSPECIFIED:
	    default:
	        result = width;
	    }
	    return result;
	}
	
	
	
	/**
	 * Same rule as resolveWidth, applied to the height.
	 */
	private int resolveHeight(int measureSpec) {
	    int result = height;
	    int specMode = MeasureSpec.getMode(measureSpec);
	    int specSize = MeasureSpec.getSize(measureSpec);

	    switch (specMode) {
	    case MeasureSpec.EXACTLY:
	        result = specSize;
	        break;
	    case MeasureSpec.AT_MOST:
	    	result = specSize;
	    	break;
	    case MeasureSpec.UNSPECIFIED:
	    default:
	        result = height;
	    }
	    return result;
	}

	/**
	 * Defaults are a 100x100 px size with no icons and no listeners. Icons stay hidden until a
	 * setter decodes a bitmap.
	 */
	private void init() {
		this.paint=new Paint();
		height=100;
		width=100;
		detailedListener=null;
		viewClickListener=null;
		lessIcon=null;
		plusIcon=null;
		plusIconActive=null;
		lessIconActive=null;
		lessBounds=new RectF();
		plusBounds=new RectF();
		plusVisible=false;
		lessVisible=false;

		lessPressed=false;
		plusPressed=false;
	}

	/**
	 * When decoding returns null, plusIcon becomes null and onDraw skips the plus icon. On success
	 * the icon becomes visible and unpressed, and its bounds cover the icon at the top-right. For
	 * example, a 40x40 icon in a 100-wide view gives (60,0)-(100,40). A null active bitmap makes
	 * onDraw use the normal one.
	 */
	public void setPlusIcons(int plusId,int plusIdActive) {
		plusIcon=BitmapFactory.decodeResource(getResources(), plusId);
		
		if(plusIcon!=null){
		plusVisible=true;
		this.plusBounds.set(width-plusIcon.getWidth(),  0, width, plusIcon.getHeight());
		plusIconActive=BitmapFactory.decodeResource(getResources(), plusIdActive);
		this.plusPressed=false;
		}
	}
	
	
	/**
	 * Same as setPlusIcons but anchored at the bottom-right: a 40x40 icon in a 100x100 view gives
	 * bounds (60,60)-(100,100).
	 */
	public void setLessIcons(int lessId,int lessIdActive) {
		lessIcon=BitmapFactory.decodeResource(getResources(), lessId);
		if(lessIcon!=null){
		lessVisible=true;
		this.lessBounds.set(width-lessIcon.getWidth(), height-lessIcon.getHeight(),width,height);
		lessIconActive=BitmapFactory.decodeResource(getResources(), lessIdActive);
		this.lessPressed=false;
		}
	}
	
	/**
	 * Width taken by the less icon's bounds, or 0 while it is hidden. getDetailedPlusWidth does
	 * the same for the plus icon.
	 */
	protected float getDetailedLessWidth(){
		return (lessVisible)?this.lessBounds.width():0;
	}
	
	protected float getDetailedPlusWidth(){
		return (plusVisible)?this.plusBounds.width():0;
	}

	/**
	 * Draws the active bitmap while its icon is pressed and an active bitmap exists, and the
	 * normal one otherwise. The fixed offsets (+3,-3 for plus and +2,+3 for less) shift the drawn
	 * image a few pixels away from the hit bounds.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(plusVisible && plusIcon!=null){
			if(plusIconActive==null || !plusPressed)
				canvas.drawBitmap(plusIcon, plusBounds.left+3, plusBounds.top-3, paint);
			else
				canvas.drawBitmap(plusIconActive, plusBounds.left+3, plusBounds.top-3, paint);
		}
		if(lessVisible && lessIcon!=null){
			if(lessIconActive==null || !lessPressed)
				canvas.drawBitmap(lessIcon, lessBounds.left+2, lessBounds.top+3, paint);
			else
				canvas.drawBitmap(lessIconActive, lessBounds.left+2, lessBounds.top+3, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(resolveWidth(widthMeasureSpec), resolveHeight(heightMeasureSpec));
	}
	
	/**
	 * Caches the measured size and re-anchors both icon bounds to it. Without this, bounds
	 * computed from the 100x100 defaults would keep their old place after layout.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		height=this.getMeasuredHeight();
		width=this.getMeasuredWidth();
		if(lessIcon!=null)
		this.lessBounds.set(width-lessIcon.getWidth(), height-lessIcon.getHeight(),width,height);
		if(plusIcon!=null)
		this.plusBounds.set(width-plusIcon.getWidth(),  0, width, plusIcon.getHeight());
	}
	/**
	 * ACTION_DOWN records the point, marks an icon pressed when the point lies inside its bounds,
	 * and redraws only if a pressed flag changed. Returning true here keeps the later ACTION_UP
	 * coming to this view. ACTION_UP near the down point fires at most one callback: less first,
	 * then plus, else the point listener. Other actions fall through to View.onTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handle=false;
		boolean redraw=false;
		boolean lastLessPressed=this.lessPressed;
		boolean lastPlusPressed=this.plusPressed;
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			touchX=event.getX();
			touchY=event.getY();
			if(this.lessVisible)
			this.lessPressed=DrawUtils.containsPoint(lessBounds,touchX , touchY);
			if(this.plusVisible)
			this.plusPressed=DrawUtils.containsPoint(plusBounds,touchX , touchY);
			if(lastLessPressed!=lessPressed){
				redraw=true;
			}
			if(lastPlusPressed!=plusPressed){
				redraw=true;
			}
			handle=true;
		}
		else if(event.getAction()==MotionEvent.ACTION_UP){
			float x=event.getX();
			float y=event.getY();
			if(isNearPoint(x, y, touchX, touchY)){
			if(this.lessPressed){
				this.lessPressed=false;
				if(detailedListener!=null){
					detailedListener.onClickDetailsLess();
					redraw=true;
					handle=true;
				}
			}
			else if(this.plusPressed){
				this.plusPressed=false;
				if(detailedListener!=null){
					detailedListener.onClickDetailsPlus();
					redraw=true;
					handle=true;
				}
			} 
			else if(viewClickListener!=null ){
				viewClickListener.onPointSelected(x, y);
				handle=true;
			}
			}
			else if(lastLessPressed || lastPlusPressed ){
				x=event.getX();
				y=event.getY();
				if(lastPlusPressed && !DrawUtils.containsPoint(plusBounds, x, y)){
					this.plusPressed=false;
					redraw=true;
				}
				if(lastLessPressed && !DrawUtils.containsPoint(lessBounds, x, y)){
					this.lessPressed=false;
					redraw=true;
				}
			}
		}
		if(redraw)
			this.invalidate();
		return handle ? true: super.onTouchEvent(event);
	}

	/**
	 * Tap threshold is 2% of the view width, e.g. the finger must move less than 2 px between down
	 * and up in a 100 px view.
	 */
	private boolean isNearPoint(float x, float y, float lastTouchX, float lastTouchY) {
		double distance=DrawUtils.getDistance(x, y, lastTouchX, lastTouchY);
		return distance<width*0.02F;
	}

	/**
	 * The visibility setters only change flags and do not invalidate, so the change shows on the
	 * next redraw.
	 */
	public void setDetailsLessVisible(boolean visible) {
		lessVisible=visible;	
	}
	public void setDetailsPlusVisible(boolean visible) {
		plusVisible=visible;	
	}
	
	public void setOnClickDetailedControlListener(DetailsClickListener listener){
		detailedListener=listener;
	}
	/**
	 * Receives taps that land on neither icon, with their coordinates.
	 */
	protected void setOnClickViewListener(PointSelectListener listener){
		viewClickListener=listener;
	}

}
