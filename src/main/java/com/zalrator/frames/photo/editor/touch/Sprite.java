/*
 * Holds one picked photo: load decodes it and fits it to the display, draw paints it about its
 * centre, and containsPoint and setTransform let a gesture hit and change it.
 */
package com.zalrator.frames.photo.editor.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * A photo on the canvas: the picked image, drawn at its centre, scale and angle.
 */
public class Sprite implements Hittable {

	// a gesture may not shrink a side of the photo below this many pixels
	private static final float MIN_SIZE = 20f;

	private final Uri uri;
	private Bitmap bitmap;
	private float width, height;
	private float centerX, centerY, scaleX = 1f, scaleY = 1f, angle;

	public Sprite(Uri uri) {
		this.uri = uri;
	}

	/**
	 * Reads the image and puts its centre at x, y, scaled down to fit inside the display.
	 */
	public void load(Context context, float x, float y) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Never enlarged: a 2000 by 1000 image on a 1080 by 1920 display gets min(0.54, 1.92) =
		// 0.54, while a small image stays at 1.
		scaleX = scaleY = Math.min(1f, Math.min(metrics.widthPixels / width,
				metrics.heightPixels / height));
		centerX = x;
		centerY = y;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		// Scaling after rotating stretches along the photo's own axes, and drawing at minus half
		// the size puts the bitmap's centre on centerX, centerY.
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -width / 2, -height / 2, null);
		canvas.restore();
	}

	@Override
	public boolean containsPoint(float x, float y) {
		// the point turned back into the photo's own axes
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double dx = x - centerX, dy = y - centerY;
		// Example: a 200 by 20 photo at (160,235) turned π/2; the point (160,315) gives u 80, v 0
		// and hits, while (240,235) gives v -80, beyond the half height 10, and misses.
		double u = dx * cos + dy * sin, v = dy * cos - dx * sin;
		return Math.abs(u) <= width * scaleX / 2 && Math.abs(v) <= height * scaleY / 2;
	}

	@Override
	public boolean setTransform(DragController.TransformSink sink) {
		float sx = sink.updateScaleXY ? sink.scaleX : sink.updateScale ? sink.scale : scaleX;
		float sy = sink.updateScaleXY ? sink.scaleY : sink.updateScale ? sink.scale : scaleY;
		// Only a shrink below 20 pixels is refused, and then the whole transform with it; growing
		// a side that is already small is allowed.
		if (sx < scaleX && width * sx < MIN_SIZE || sy < scaleY && height * sy < MIN_SIZE) {
			return false;
		}
		centerX = sink.centerX;
		centerY = sink.centerY;
		scaleX = sx;
		scaleY = sy;
		if (sink.updateAngle) {
			angle = sink.angle;
		}
		return true;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}
}
