/*
 * Plays the host's side of the app for tests and for a run by hand: open finds and starts the
 * launcher activity, pickPhotos and chooseFrame tap the buttons and answer the recorded
 * startActivityForResult call, and screen renders the window to a bitmap. The start test chains
 * them from system properties and prints what ended up on screen.
 */
package com.zalrator.frames.photo.editor.frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * A stand-in for the host (launcher, image picker, taps), as the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		FrameActivity activity = open();
		// photos is a comma-separated list of file paths made absolute before they become file
		// Uris; frame is a chooser position, or -1 for Back.
		if (System.getProperty("photos") != null) {
			pickPhotos(activity, Activity.RESULT_OK, Arrays.stream(System.getProperty("photos")
					.split(",")).map(File::new).map(File::getAbsoluteFile).toArray(File[]::new));
		}
		if (System.getProperty("frame") != null) {
			chooseFrame(activity, Integer.parseInt(System.getProperty("frame")));
		}
		// The path is relative to the working directory, and the target folder must already exist
		// for the stream to open.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (Sprite s : ((PhotoSortrView) activity.findViewById(R.id.photo_sortr)).items) {
			System.out.println("photo centred at " + s.getCenterX() + ", " + s.getCenterY());
		}
		Drawable frame = ((ImageView) activity.findViewById(R.id.frame)).getDrawable();
		System.out.println("frame: " + (frame == null ? "none" : activity.getResources()
				.getResourceEntryName(shadowOf(frame).getCreatedFromResId())));
		System.out.println("screen: target/screen.png");
	}

	public static Bitmap screen(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// The decor view must be laid out, since a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	// the launcher: starts the activity that the package's launch intent names
	public static FrameActivity open() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Starting whatever the launch intent names also checks the manifest's launcher entry; the
		// cast fails if that is not FrameActivity.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup carries the activity through create, start and resume until visible, so its views
		// have sizes.
		return (FrameActivity) Robolectric.buildActivity(start, launch).setup().get();
	}

	// the picker's answer: the files' Uris in a ClipData
	public static Intent pickPhotos(FrameActivity activity, int resultCode, File... files) {
		activity.findViewById(R.id.photos).performClick();
		// The click must have started an activity for result; the recorded intent carries the
		// request code that receiveResult routes back.
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// files must hold at least one file: the first starts the ClipData and the rest are added
		// as items.
		ClipData clip = ClipData.newRawUri(null, Uri.fromFile(files[0]));
		for (int i = 1; i < files.length; i++) {
			clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
		}
		Intent data = new Intent();
		data.setClipData(clip);
		shadowOf(activity).receiveResult(picker.intent, resultCode, data);
		return picker.intent;
	}

	// taps the position in the chooser, or Back for -1
	public static GridLayoutActivity chooseFrame(FrameActivity activity, int position) {
		activity.findViewById(R.id.frames).performClick();
		IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		GridLayoutActivity chooser = Robolectric.buildActivity(GridLayoutActivity.class,
				sent.intent).setup().get();
		if (position < 0) {
			chooser.onBackPressed();
		} else {
			GridView grid = chooser.findViewById(R.id.grid_view);
			// The item view comes from the grid's own adapter, so the click goes through the
			// grid's listener as a tap would.
			grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		}
		// Forwards whatever the chooser set, which after Back is not RESULT_OK.
		shadowOf(activity).receiveResult(sent.intent, shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
		return chooser;
	}
}
