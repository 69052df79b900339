/*
 * Feeds built MotionEvents to the photo view of a launched editor and checks Sprites added
 * straight to its list. Drags move the topmost photo under the finger and bring it to the front,
 * pinches scale and turn as the view's mode allows, a turned photo is hit where it lies and cannot
 * shrink a side below the minimum, and a confirmed double tap deletes. The time field advances
 * with every event, so gestures keep their spacing.
 */
package com.zalrator.frames.photo.editor.photosortr;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.zalrator.flowersphoto.frames.R;
import com.zalrator.frames.photo.editor.frame.FrameActivity;
import com.zalrator.frames.photo.editor.frame.FrameActivityTest;
import com.zalrator.frames.photo.editor.frame.Start;
import com.zalrator.frames.photo.editor.touch.Sprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSortrViewTest {

	/**
	 * POINTER_DOWN with pointer index 1 packed in, so getActionIndex reports the second finger.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN
			| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	private FrameActivity activity;
	private PhotoSortrView view;
	private long time = SystemClock.uptimeMillis();

	@Before
	public void openEditor() throws Exception {
		activity = Start.open();
		view = activity.findViewById(R.id.photo_sortr);
	}

	@After
	public void enableTouch() {
		// touchEnabled is static and would otherwise stay false for later tests.
		FrameActivity.touchEnabled = true;
	}

	private Sprite photo(int width, int height, float x, float y) throws Exception {
		Sprite sprite = new Sprite(Uri.fromFile(FrameActivityTest.photo(width, height)));
		sprite.load(activity, x, y);
		view.items.add(sprite);
		return sprite;
	}

	// an event ms after the last one, with a pointer at each x, y pair
	private void touch(int ms, int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] ids = new PointerProperties[n];
		PointerCoords[] at = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new PointerProperties();
			ids[i].id = i;
			at[i] = new PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		time += ms;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void drag(float x, float y, float toX, float toY) {
		// The 500 ms gap keeps each gesture apart from the last tap, unlike doubleTap's 80 ms.
		touch(500, ACTION_DOWN, x, y);
		touch(10, ACTION_MOVE, toX, toY);
		touch(10, ACTION_UP, toX, toY);
	}

	private void pinch(float[] from, float... to) {
		touch(500, ACTION_DOWN, from[0], from[1]);
		touch(10, SECOND_DOWN, from);
		touch(10, ACTION_MOVE, to);
		touch(10, ACTION_UP, to[0], to[1]);
	}

	private void doubleTap(float x, float y, int button) {
		touch(500, ACTION_DOWN, x, y);
		touch(20, ACTION_UP, x, y);
		touch(80, ACTION_DOWN, x, y);
		touch(20, ACTION_UP, x, y);
		if (button != 0) {
			// Idling the main looper runs whatever the button click posted before the assertions.
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void fingerDragsTheTopmostPhotoToTheFront() throws Exception {
		Sprite under = photo(100, 100, 160, 235);
		Sprite over = photo(100, 100, 200, 235);

		// Both photos contain (180,235); over, added last, is topmost and moves 50 down.
		drag(180, 235, 180, 285);
		assertEquals(285, over.getCenterY(), 0);
		assertEquals(235, under.getCenterY(), 0);

		// (120,235) lies only in under, which moves by (10,10) and becomes the last, front item.
		drag(120, 235, 130, 245);
		assertEquals(245, under.getCenterY(), 0);
		assertSame(under, view.items.get(1));

		drag(300, 30, 250, 80);
		FrameActivity.touchEnabled = false;
		drag(170, 245, 100, 100);
		assertEquals(170, under.getCenterX(), 0);
		assertEquals(200, over.getCenterX(), 0);
	}

	@Test
	public void twoFingersScaleAndTurnAsTheModeSays() throws Exception {
		Sprite s = photo(100, 100, 160, 235);
		float quarter = (float) Math.PI / 2;

		// Fingers 60 apart and level become 120 apart and upright: scale doubles, the angle gains
		// π/2, and the midpoint stays (160,235).
		pinch(new float[] { 130, 235, 190, 235 }, 160, 175, 160, 295);
		assertEquals(2, s.getScaleY(), 1e-4);
		assertEquals(quarter, s.getAngle(), 1e-4);
		assertEquals(160, s.getCenterX(), 1e-3);

		view.cycleMode();
		// The x spread goes from 60 to 120 and the y spread from 60 to 30, so scaleX goes 2 to 4
		// and scaleY 2 to 1 while the angle stays.
		pinch(new float[] { 130, 205, 190, 265 }, 100, 220, 220, 250);
		assertEquals(4, s.getScaleX(), 1e-4);
		assertEquals(1, s.getScaleY(), 1e-4);
		assertEquals(quarter, s.getAngle(), 1e-4);

		view.cycleMode();
		pinch(new float[] { 130, 235, 190, 235 }, 160, 205, 160, 265);
		assertEquals(2.5, s.getScaleY(), 1e-4);
		assertEquals(quarter, s.getAngle(), 1e-4);

		view.cycleMode();
		pinch(new float[] { 130, 235, 190, 235 }, 160, 205, 160, 265);
		assertEquals(2 * quarter, s.getAngle(), 1e-4);
	}

	@Test
	public void turnedPhotoIsHitWhereItLiesAndRefusesToShrinkBelowTheMinimum() throws Exception {
		Sprite s = photo(200, 20, 160, 235);
		// Equal distances turn the 200 by 20 photo upright without scaling, so it now spans 135 to
		// 335 vertically.
		pinch(new float[] { 100, 235, 220, 235 }, 160, 175, 160, 295);
		drag(240, 235, 240, 255);
		assertEquals(235, s.getCenterY(), 1e-3);
		drag(160, 315, 160, 325);
		assertEquals(245, s.getCenterY(), 1e-3);

		touch(500, ACTION_DOWN, 160, 245);
		touch(10, SECOND_DOWN, 160, 245, 160, 345);
		// Distance 100 to 20 asks for scale 0.2, a 4-pixel height, so the step is refused; 100 to
		// 200 then doubles from the gesture's start.
		touch(10, ACTION_MOVE, 160, 245, 160, 265);
		assertEquals(1, s.getScaleX(), 0);
		touch(10, ACTION_MOVE, 160, 245, 160, 445);
		assertEquals(2, s.getScaleX(), 1e-4);
	}

	@Test
	public void doubleTapDeletesThePhotoAfterYes() throws Exception {
		photo(100, 100, 100, 150);
		Sprite other = photo(100, 100, 220, 350);

		// The taps hit the first photo; the negative button keeps both photos and the positive one
		// removes only that photo.
		doubleTap(100, 150, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, view.items.size());

		doubleTap(100, 150, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, view.items.size());
		assertSame(other, view.items.get(0));

		view.items.clear();
		// reset clears the dialog from the earlier taps, so a null latest dialog means no
		// confirmation appeared over empty space.
		ShadowAlertDialog.reset();
		doubleTap(100, 150, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
