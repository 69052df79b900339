/*
 * Drives the editor through Start's launcher, picker and chooser helpers, checking the layout,
 * that picks replace the photos and cancels keep them, the chooser's grid and result, and the crop
 * overlay's pixels. photo writes the blank PNG files the picker hands back.
 */
package com.zalrator.frames.photo.editor.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalrator.flowersphoto.frames.R;
import com.zalrator.frames.photo.editor.photosortr.PhotoSortrView;
import com.zalrator.frames.photo.editor.touch.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes decoding, compressing and pixel reads use real bitmaps, which the
 * photo sizes and pixel checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {

	public static File photo(int width, int height) throws Exception {
		File file = File.createTempFile("photo", ".png");
		// The file is removed only when the JVM exits, so a Sprite can still read it later in the
		// test.
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void launcherOpensTheEditor() throws Exception {
		FrameActivity activity = Start.open();
		View overlay = activity.findViewById(R.id.crop_overlay);
		ImageView frame = activity.findViewById(R.id.frame);
		for (int id : new int[] { R.id.photo_sortr, R.id.crop_overlay, R.id.photos, R.id.frames }) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.crop_width), frame.getWidth());
		// Left plus right equal to the overlay's width means equal margins on both sides, so the
		// frame sits centred over the overlay.
		assertEquals(overlay.getWidth(), frame.getLeft() + frame.getRight());
		assertEquals(overlay.getHeight(), frame.getTop() + frame.getBottom());
		// No frame drawable until one is chosen.
		assertNull(frame.getDrawable());
	}

	@Test
	public void pickedImagesBecomeThePhotos() throws Exception {
		FrameActivity activity = Start.open();
		PhotoSortrView view = activity.findViewById(R.id.photo_sortr);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;

		Intent picker = Start.pickPhotos(activity, Activity.RESULT_OK, photo(40, 30), photo(30, 40));
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		assertEquals(2, view.items.size());
		for (Sprite s : view.items) {
			// Each centre lies at least 100 pixels inside the display.
			assertTrue(s.getCenterX() >= 100 && s.getCenterX() < width - 100);
			assertTrue(s.getCenterY() >= 100 && s.getCenterY() < height - 100);
		}

		Start.pickPhotos(activity, Activity.RESULT_OK, photo(40, 30));
		Sprite one = view.items.get(0);
		assertEquals(1, view.items.size());
		// A single pick replaces the two and is centred on the display.
		assertEquals(width / 2, one.getCenterX(), 0);
		assertEquals(height / 2, one.getCenterY(), 0);

		Start.pickPhotos(activity, Activity.RESULT_CANCELED, photo(40, 30));
		assertEquals(1, view.items.size());
		// Cancelling keeps the very same Sprite.
		assertEquals(one, view.items.get(0));
	}

	@Test
	public void chosenFrameIsShown() throws Exception {
		FrameActivity activity = Start.open();
		ImageView frame = activity.findViewById(R.id.frame);

		GridLayoutActivity chooser = Start.chooseFrame(activity, 5);
		// Code 1 fills the grid with 64 frames, while otherCodeShowsAnEmptyGrid shows code 2
		// giving none.
		assertEquals(1, chooser.getIntent().getIntExtra("SelectObjectCode", 0));
		assertEquals(64, ((GridView) chooser.findViewById(R.id.grid_view)).getCount());
		// Tapping position 5 must show the drawable frame_thumb_1.
		assertEquals(R.drawable.frame_thumb_1, shadowOf(frame.getDrawable()).getCreatedFromResId());

		Start.chooseFrame(activity, -1);
		// Back returns no OK result, so the frame stays.
		assertEquals(R.drawable.frame_thumb_1, shadowOf(frame.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void otherCodeShowsAnEmptyGrid() {
		Intent intent = new Intent().putExtra("SelectObjectCode", 2);
		GridLayoutActivity chooser = Robolectric.buildActivity(GridLayoutActivity.class, intent)
				.setup().get();
		assertEquals(0, ((GridView) chooser.findViewById(R.id.grid_view)).getCount());
	}

	@Test
	public void cropAreaIsDrawnCentredAndTheRestShaded() throws Exception {
		FrameActivity activity = Start.open();
		Resources r = activity.getResources();
		View overlay = activity.findViewById(R.id.crop_overlay);
		Bitmap bitmap = Start.screen(activity);
		int[] at = new int[2];
		overlay.getLocationInWindow(at);
		// The crop rectangle's corner is the overlay's window position plus half the space it
		// leaves around crop_width by crop_height.
		int left = at[0] + Math.round((overlay.getWidth() - r.getDimension(R.dimen.crop_width)) / 2);
		int top = at[1] + Math.round((overlay.getHeight() - r.getDimension(R.dimen.crop_height)) / 2);

		// the first dash starts at the top left corner; its inner half lies inside the rectangle
		assertEquals(r.getColor(R.color.crop_border), bitmap.getPixel(left + 1, top + 1));
		int inside = Color.red(bitmap.getPixel(left + 30, top + 30));
		int outside = Color.red(bitmap.getPixel(at[0] + 5, at[1] + 5));
		// Outside pixels must be the inside red channel dimmed by the exterior colour's alpha
		// fraction, within 2, and must not be black.
		assertEquals(inside * (1 - Color.alpha(r.getColor(R.color.crop_exterior)) / 255f), outside, 2);
		assertTrue(outside > 0);
	}
}
