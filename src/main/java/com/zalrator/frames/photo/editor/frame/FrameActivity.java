/*
 * Runs the editor screen: the photo view, the frame image over it, and two buttons whose handlers
 * start an image picker or the frame chooser for a result. onActivityResult routes each answer by
 * request code, either setting the frame drawable or wrapping the picked Uris as Sprites for the
 * photo view.
 */
package com.zalrator.frames.photo.editor.frame;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalrator.flowersphoto.frames.R;
import com.zalrator.frames.photo.editor.photosortr.PhotoSortrView;
import com.zalrator.frames.photo.editor.touch.Sprite;

import java.util.ArrayList;

/**
 * The app's start: the photos under the crop area, the chosen frame on it, and the buttons that
 * add photos and choose the frame.
 */
public class FrameActivity extends Activity {

	/**
	 * Static, so it is shared by every view and survives between tests; PhotoSortrViewTest shows
	 * drags moving nothing while it is false, and it resets the flag after each test.
	 */
	public static boolean touchEnabled = true;

	private static final int PICK_PHOTOS = 1;
	private static final int CHOOSE_FRAME = 2;

	private PhotoSortrView photoSortr;
	private ImageView frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_activity);
		photoSortr = findViewById(R.id.photo_sortr);
		frame = findViewById(R.id.frame);
	}

	public void addPhotos(View v) {
		// The extra lets the picker return several images at once.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
				.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(intent, PICK_PHOTOS);
	}

	public void chooseFrame(View v) {
		startActivityForResult(new Intent(this, GridLayoutActivity.class)
				.putExtra("SelectObjectCode", 1), CHOOSE_FRAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or Back in the chooser, leaves photos and frame as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CHOOSE_FRAME) {
			// the result is a position in the chooser's adapter, not a drawable number
			int position = data.getIntExtra("result", 0);
			frame.setImageResource((Integer) new FrameThumbAdapter(this).getItem(position));
		} else if (requestCode == PICK_PHOTOS) {
			ArrayList<Sprite> sprites = new ArrayList<Sprite>();
			// Several picked images arrive in ClipData; a single one may come only as the data
			// Uri.
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					sprites.add(new Sprite(clip.getItemAt(i).getUri()));
				}
			} else {
				sprites.add(new Sprite(data.getData()));
			}
			// Each pick replaces the photos shown, as FrameActivityTest checks; invalidate redraws
			// them.
			photoSortr.setItems(this, sprites);
			photoSortr.invalidate();
		}
	}
}
