/*
 * Keeps one item under the first finger from ACTION_DOWN until the last finger lifts, asking a
 * DragListener to find it, report the grab and release, read its transform and apply new ones.
 * Whenever the finger count changes, restart snapshots the item's transform and the fingers'
 * midpoint, distance, spans and angle. Each move then builds a new transform from that snapshot
 * and the ratio or difference to the current fingers, so refused steps never accumulate. Only the
 * first two pointers count.
 */
package com.zalrator.frames.photo.editor.touch;

import android.view.MotionEvent;

/**
 * Turns a stream of MotionEvents into moves, scales and turns of the item under the first finger.
 */
public class DragController<T> {

	/**
	 * Floor for distances and spans: with one finger both ends of a ratio are 20, giving 1, and
	 * two fingers on the same spot cannot divide by zero.
	 */
	private static final float MIN_SPAN = 20f;

	public interface DragListener<T> {
		T findTargetAt(PointerState p);

		// told when a finger goes down on an item, and with null when the gesture ends
		void moveItem(T item, PointerState p);

		void applyTransform(T item, TransformSink sink);

		// true when the item took the transform
		boolean applyGesture(T item, TransformSink sink, PointerState p);
	}

	private final DragListener<T> listener;
	private final PointerState current = new PointerState();
	private final TransformSink start = new TransformSink();
	private T item;
	// the fingers when the gesture (re)started
	private float startX, startY, startDist, startSpanX, startSpanY, startAngle;

	public DragController(DragListener<T> listener) {
		this.listener = listener;
	}

	// returns true so that the view keeps getting the whole gesture
	public boolean onTouchEvent(MotionEvent event) {
		// Read first so that every branch, the release included, sees this event's fingers.
		current.set(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			item = listener.findTargetAt(current);
			if (item != null) {
				listener.moveItem(item, current);
				restart();
			}
		} else if (!current.isDown()) {
			item = null;
			listener.moveItem(null, current);
		} else if (item != null) {
			if (action == MotionEvent.ACTION_MOVE) {
				drag();
			} else {
				// a finger added or lifted: start afresh so that the item doesn't jump
				restart();
			}
		}
		return true;
	}

	private void restart() {
		// The listener fills start with the item's current transform and the flags that limit what
		// drag may change.
		listener.applyTransform(item, start);
		startX = mid(current.xs);
		startY = mid(current.ys);
		startDist = dist();
		startSpanX = span(current.xs);
		startSpanY = span(current.ys);
		startAngle = angle();
	}

	private void drag() {
		TransformSink s = start;
		// one finger only moves the item; two also scale and turn it as the flags allow
		boolean two = current.numPoints > 1;
		// Example: fingers at (130,235) and (190,235) moved to (160,175) and (160,295) keep the
		// midpoint (160,235), take the distance from 60 to 120 so scale doubles, and turn the
		// angle from 0 to π/2.
		TransformSink next = new TransformSink();
		next.set(s.centerX + mid(current.xs) - startX, s.centerY + mid(current.ys) - startY,
				two && s.updateScale, s.scale * dist() / startDist,
				two && s.updateScaleXY, s.scaleX * span(current.xs) / startSpanX,
				s.scaleY * span(current.ys) / startSpanY,
				two && s.updateAngle, s.angle + angle() - startAngle);
		// The returned flag is ignored; a refused step leaves the item as it was, and the next
		// move is measured from start again.
		listener.applyGesture(item, next, current);
	}

	// the midpoint of the fingers along one axis
	private float mid(float[] v) {
		// A third finger and beyond are ignored.
		return current.numPoints > 1 ? (v[0] + v[1]) / 2 : v[0];
	}

	// at least MIN_SPAN, so that the ratio of two stays finite
	private float dist() {
		return Math.max(MIN_SPAN, current.numPoints > 1 ? (float) Math.hypot(
				current.xs[1] - current.xs[0], current.ys[1] - current.ys[0]) : 0f);
	}

	// the fingers' spread along one axis, at least MIN_SPAN as well
	private float span(float[] v) {
		return Math.max(MIN_SPAN, current.numPoints > 1 ? Math.abs(v[1] - v[0]) : 0f);
	}

	private float angle() {
		return current.numPoints > 1 ? (float) Math.atan2(current.ys[1] - current.ys[0],
				current.xs[1] - current.xs[0]) : 0f;
	}

	// the touch as the last MotionEvent left it; after the fingers lift it keeps their last place
	public static class PointerState {
		private int numPoints;
		private boolean down;
		private float[] xs = new float[1], ys = new float[1], pressures = new float[1];

		void set(MotionEvent event) {
			int action = event.getActionMasked(), n = event.getPointerCount();
			// a lifting pointer is still in its POINTER_UP event, but no longer down
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			xs = new float[n];
			ys = new float[n];
			pressures = new float[n];
			numPoints = 0;
			for (int i = 0; i < n; i++) {
				if (i != lifted) {
					xs[numPoints] = event.getX(i);
					ys[numPoints] = event.getY(i);
					pressures[numPoints++] = event.getPressure(i);
				}
			}
		}

		/**
		 * Clones the arrays, so writes through the other state's getters do not reach this copy.
		 */
		public void set(PointerState other) {
			numPoints = other.numPoints;
			down = other.down;
			xs = other.xs.clone();
			ys = other.ys.clone();
			pressures = other.pressures.clone();
		}

		public int getNumPoints() {
			return numPoints;
		}

		public boolean isDown() {
			return down;
		}

		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}
	}

	// an item's transform, the angle in radians; the flags say what a gesture may change
	public static class TransformSink {
		float centerX, centerY, scale, scaleX, scaleY, angle;
		boolean updateScale, updateScaleXY, updateAngle;

		public void set(float centerX, float centerY, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle,
				float angle) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}
	}
}
