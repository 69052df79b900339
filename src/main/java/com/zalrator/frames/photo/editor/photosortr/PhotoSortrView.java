/*
 * Holds a list of Sprite items, places them when they are loaded, draws them in list order, and
 * passes touches to a DragController for which it is the DragListener. In the callbacks,
 * findTargetAt picks the topmost sprite under the pointer and applyTransform seeds the sink with
 * that sprite's centre, scale and angle. applyGesture hands the updated sink to the sprite, and
 * moveItem raises the touched sprite to the top. Both applyGesture and moveItem copy the pointer
 * state into pointer. A double tap asks for confirmation and removes the sprite under that stored
 * pointer. Touches are ignored unless FrameActivity.touchEnabled is set.
 */
package com.zalrator.frames.photo.editor.photosortr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalrator.frames.photo.editor.touch.DragController;
import com.zalrator.frames.photo.editor.touch.Sprite;
import com.zalrator.frames.photo.editor.frame.FrameActivity;

import java.util.ArrayList;

public class PhotoSortrView extends View implements
		DragController.DragListener {

	private Paint pointPaint = new Paint();

	// Items
	public ArrayList<Sprite> items = new ArrayList<Sprite>();

	// gestures
	private DragController<Sprite> dragController = new DragController<Sprite>(
			this);
	/**
	 * The latest pointer state copied in by moveItem and applyGesture. It is used for the pointer
	 * overlay and to find the sprite to delete.
	 */
	DragController.PointerState pointer = new DragController.PointerState();

	private boolean showPointers = false;

	// modes
	private int mode = 1;

	private int viewWidth;
	private int viewHeight;

	public PhotoSortrView(Context context) {
		this(context, null);
	}

	/**
	 * gestureDetector is assigned only here, so onTouchEvent relies on the view being built
	 * through this constructor or the one-argument one.
	 */
	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		gestureDetector = new GestureDetector(context, new DoubleTapDetector());
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources r = context.getResources();
		pointPaint.setColor(Color.YELLOW);
		pointPaint.setStrokeWidth(5f);
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setAntiAlias(true);

		DisplayMetrics metrics = r.getDisplayMetrics();

		// The size comes from the screen metrics, not from the view's layout. The longer side is
		// the width in landscape and the height in portrait. For example, a 1080x2340 screen held
		// in portrait gives viewWidth 1080 and viewHeight 2340.
		if (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
		} else {
			viewWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		}

		if (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
		} else {
			viewHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		}

	}

	public void setItems(Context context, ArrayList<Sprite> sprites) {
		this.items = sprites;

		Log.d("PhotoSortrView", "Width: " + getWidth());
		Log.d("PhotoSortrView", "Height: " + getHeight());
		
		int numItems = items.size();
		
		// A single item is loaded at the screen centre. Otherwise each item gets a random point
		// 100 px in from each edge; for example, a viewWidth of 1080 gives an x in the range 100
		// to 980.
		if (numItems == 1) {
			items.get(0).load(context, viewWidth / 2, viewHeight / 2);
		} else {
			for (int i = 0; i < numItems; i++) {
				float x = 100 + (float) (Math.random()
						* (viewWidth - 200));
				float y = 100 + (float) (Math.random()
						* (viewHeight - 200));

				items.get(i).load(context, x, y);
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int n = items.size();
		for (int i = 0; i < n; i++) {
			items.get(i).draw(canvas);
		}

		if (showPointers && pointer.isDown()) {
			float[] x = pointer.getXs();
			float[] y = pointer.getYs();
			float[] p = pointer.getPressures();
			// At most two pointers are drawn, with a radius of 50 + 80 × pressure; a pressure of
			// 0.5 gives a 90-px circle.
			int np = Math.min(pointer.getNumPoints(), 2);
			for (int i = 0; i < np; ++i)
				canvas.drawCircle(x[i], y[i], 50 + 80 * p[i], pointPaint);
			if (np == 2)
				canvas.drawLine(x[0], y[0], x[1], y[1], pointPaint);
		}

	}

	public void cycleMode() {
		// The mode cycles 1 → 2 → 0 → 1.
		mode = (mode + 1) % 3; // there are 3 kinds of dragging
		invalidate();
	}

	GestureDetector gestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touch handling is active only while FrameActivity allows it.
		if (FrameActivity.touchEnabled) {

			/*
			 * Delete an image when the user double taps
			 */
			boolean isDoubleTap = gestureDetector.onTouchEvent(event);
			if (isDoubleTap) {
				if (items.size() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getContext());
					builder.setTitle("Delete");
					builder.setMessage("Are you sure you want to delete")
							.setCancelable(true)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										// The sprite is looked up when Yes is pressed, using the
										// stored pointer rather than the tap event. If no sprite
										// is there, findItemAt returns null and remove(null)
										// removes nothing.
										public void onClick(
												DialogInterface dialog, int id) {
											// positive button
											items.remove(findItemAt(pointer));
											invalidate();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// negative button
											dialog.dismiss();
										}
									});
					builder.create().show();
				}
			}

			// The event still goes to the drag controller after a double tap, so dragging carries
			// on while the dialog opens.
			return dragController.onTouchEvent(event);

		} else {
			// Returning false leaves the event unconsumed, so the view gets no further events of
			// that gesture.
			return false;
		}
	}

	


	private final class DoubleTapDetector extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			return true;
		}

	}


	@Override
	public Object findTargetAt(DragController.PointerState p) {
		return findItemAt(p);
	}

	public Sprite findItemAt(DragController.PointerState p) {
		float x = p.getX();
		float y = p.getY();
		Sprite hittedItem = null;
		int n = items.size();
		// The scan runs from the end so the topmost sprite wins. The result is null when no sprite
		// contains the point.
		for (int i = n - 1; i >= 0; --i) {
			Sprite item = items.get(i);
			if (item.containsPoint(x, y)) {
				hittedItem = item;
				break;
			}
		}
		return hittedItem;
	}

	@Override
	public void moveItem(Object item, DragController.PointerState pointer) {

		Sprite spriteItem = (Sprite) item;

		this.pointer.set(pointer);
		if (spriteItem != null) {
			// Moving the sprite to the end of the list brings it to the front. With a null item,
			// only the pointer is stored and the view is redrawn.
			items.remove(spriteItem);
			items.add(spriteItem);
		}
		invalidate();
	}

	@Override
	public void applyTransform(Object item, DragController.TransformSink sink) {
		Sprite spriteItem = (Sprite) item;

		// Seeds the sink with the sprite's current centre, scale and angle, with the scale and
		// rotation flags taken from mode.
		sink.set(spriteItem.getCenterX(), spriteItem.getCenterY(),
				(mode & 2) == 0,
				(spriteItem.getScaleX() + spriteItem.getScaleY()) / 2f,
				(mode & 2) != 0,
				spriteItem.getScaleX(), spriteItem.getScaleY(),
				(mode & 1) != 0,
				spriteItem.getAngle());

	}

	@Override
	public boolean applyGesture(Object item, DragController.TransformSink sink,
			DragController.PointerState pointer) {
		Sprite spriteItem = (Sprite) item;
		this.pointer.set(pointer);
		// The sprite's result decides whether the view redraws, and it is also returned to the
		// drag controller.
		boolean res = spriteItem.setTransform(sink);
		if (res) {
			invalidate();
		}
		return res;
	}
}
