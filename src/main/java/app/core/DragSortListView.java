/*
 * Extends ListView with drag-to-reorder. A touch that goes down in the left quarter starts a drag:
 * a bitmap copy of the touched row floats in its own window and follows the finger. Lifting or
 * cancelling reports the start and end positions to the DropListener. While a drag is active,
 * touch events never reach ListView's own handling. After each release the adapter is set again to
 * rebuild the rows, and the scroll position is kept.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

public class DragSortListView extends ListView {
	
	/**
	 * Non-null only while a drag image is attached to the window manager; stopDrag removes it and
	 * sets it back to null.
	 */
	ImageView floatView;
	int fromPosition;
	int toPosition;
	/**
	 * Equals the touch's depth inside the row minus the gap between raw screen y and view y, which
	 * puts the image at the row's screen top. For example, a touch at y 130 in a row whose top is
	 * 100, in a view 50 px down the screen (raw 180), gives 30 - 50 = -20, so the image y is 130 +
	 * 20 = 150.
	 */
	int offsetY;
	boolean inDrag;
	DropListener dropListener;
	RemoveListener removeListener;
	DragListener dragListener;
	Handler longPressHandler;

	public DragSortListView(Context context, AttributeSet attrset) {
		super(context, attrset);
		longPressHandler = new DragHandler(this);
	}
	
	public void setDropListener(DropListener droplistener) {
		dropListener = droplistener;
	}
	
	public void setRemoveListener(RemoveListener removelistener) {
		removeListener = removelistener;
	}
	
	public void setDragListener(DragListener draglistener) {
		dragListener = draglistener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		
		int px = (int) motionevent.getX();
		int py = (int) motionevent.getY();
		int status = motionevent.getAction();
		// a drag only starts when the touch goes down on the left quarter of the list
		if (status == MotionEvent.ACTION_DOWN) {
			if (px < getWidth() / 4) {
				inDrag = true;
			}
		}
		
		if (inDrag) {
			
			int mapX, mapY, firstPos;
			
			switch(status) {
			
			    case MotionEvent.ACTION_DOWN:
			    	
			    	mapX = (int) motionevent.getX();
					mapY = (int) motionevent.getY();
					fromPosition = pointToPosition(mapX, mapY);
					// pointToPosition returns -1 when the touch is not on a row; then no image is
					// made, but inDrag stays set until the gesture ends.
					if (fromPosition != -1) {
						// getChildAt takes an index among the visible children, so the adapter
						// position is shifted by the first visible position.
						firstPos = fromPosition - getFirstVisiblePosition();
						offsetY = mapY - getChildAt(firstPos).getTop();
						offsetY -= ((int) motionevent.getRawY()) - mapY;
						startDrag(firstPos, mapY);
						// After 200 ms, DragHandler asks the parents to stop intercepting, so
						// later moves stay with this drag.
						longPressHandler.sendEmptyMessageDelayed(0, 200);
						moveFloatView(mapX, mapY);
					}
			    	break;
			    	
			    case MotionEvent.ACTION_MOVE:
			    	mapX = (int) motionevent.getX();
					mapY = (int) motionevent.getY();
					moveFloatView(mapX, mapY);
					break;
					
				// UP, CANCEL and any other action end the drag; the drop is reported only when
				// both the start and the end landed on a row.
				default:
					
					requestDisallowInterceptTouchEvent(false);
					inDrag = false;
					mapX = (int) motionevent.getX();
					mapY = (int) motionevent.getY();
					toPosition = pointToPosition(mapX, mapY);
					stopDrag(fromPosition - getFirstVisiblePosition());
					if (dropListener != null && fromPosition != -1
							&& toPosition != -1) {
						dropListener.onDrop(fromPosition, toPosition);
					}
					refreshAdapter();
					break;
					
			}
			
		} else {
			
			boolean flag = super.onTouchEvent(motionevent);
			return flag;
			
		}
		
		// Returning true keeps the rest of the gesture coming to this view while dragging.
		return true;

	}

	/**
	 * Setting the same adapter again rebuilds every row view, and the saved first position and its
	 * top offset restore the scroll; for example, position 5 at top -12 comes back 12 px scrolled
	 * into row 5.
	 */
	private void refreshAdapter() {
		if (getChildAt(0) != null) {
			int i = getFirstVisiblePosition();
			int j = getChildAt(0).getTop();
			setAdapter(getAdapter());
			setSelectionFromTop(i, j);
		}
	}

	private void moveFloatView(int x, int y) {
		if (floatView != null) {
			android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) floatView.getLayoutParams();
			params.x = x;
			params.y = y - offsetY;
			android.view.WindowManager manager = (android.view.WindowManager) getContext().getSystemService("window");
			manager.updateViewLayout(floatView, params);
		}
		if (dragListener != null) {
			dragListener.onDrag(x, y, null);
		}
	}

	/**
	 * Clears any earlier image, copies the row's drawing cache into a bitmap, and adds an
	 * ImageView holding it as a new window at the computed y.
	 */
	private void startDrag(int position, int y) {

		stopDrag(position);
		View view = getChildAt(position);

		if (view == null)
			return;

		((View) (view)).setDrawingCacheEnabled(true);
		if (dragListener != null) {
			dragListener.onDragStarted(view);
		}
		Bitmap bitmap = Bitmap.createBitmap(((View) (view)).getDrawingCache());
		android.view.WindowManager.LayoutParams layoutparams = new android.view.WindowManager.LayoutParams();
		layoutparams.gravity = 48;
		layoutparams.x = 0;
		layoutparams.y = y - offsetY;
		layoutparams.height = -2;
		layoutparams.width = -2;
		layoutparams.flags = 920;
		layoutparams.format = -3;
		layoutparams.windowAnimations = 0;
		Context context = getContext();
		ImageView imageview = new ImageView(context);
		imageview.setImageBitmap(bitmap);
		android.view.WindowManager manager = (android.view.WindowManager) context.getSystemService("window");
		manager.addView(imageview, layoutparams);
		floatView = imageview;

	}

	/**
	 * Does nothing when there is no image. Otherwise it tells the DragListener if the index still
	 * maps to a visible child, then removes the window and releases the image.
	 */
	private void stopDrag(int i) {
		if (floatView != null) {
			if (dragListener != null && getChildAt(i) != null) {
				dragListener.onDragEnded(getChildAt(i));
			}
				floatView.setVisibility(View.GONE);
			android.view.WindowManager windowmanager = (android.view.WindowManager) getContext().getSystemService("window");
			windowmanager.removeView(floatView);
			floatView.setImageDrawable(null);
			floatView = null;
		}
	}

	public static interface RemoveListener {
	}

	/**
	 * Receives the adapter position of the dragged row, then the position under the finger at
	 * release.
	 */
	public static interface DropListener {
		public abstract void onDrop(int i, int j);
	}
	
	public interface DragListener {
		/**
		 * This view always passes null as the list argument.
		 */
		void onDrag(int x, int y, ListView listview);
		void onDragStarted(View view);
		void onDragEnded(View view);
	}
	

}
