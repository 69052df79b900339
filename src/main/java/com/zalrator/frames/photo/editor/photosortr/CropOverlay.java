/*
 * Draws a dashed crop rectangle centered in the view and fills the four bands around it with the
 * exterior color. The crop size, border thickness and colors come from resources in init(). onDraw
 * builds the geometry once and then reuses it on every redraw.
 */
package com.zalrator.frames.photo.editor.photosortr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalrator.flowersphoto.frames.R;

/**
 * View to draw the crop rectangle and the portion outside the crop rectangle.
 */
public class CropOverlay extends View {

	private Paint borderPaint;
	private Paint exteriorPaint;

	/**
	 * Crop size in pixels, as returned by Resources.getDimension.
	 */
	private float cropWidth;
	private float cropHeight;

	private Rect cropRect;

	// border thickness, also used as the dash length
	private int borderWidth;

	/**
	 * Four non-overlapping bands around cropRect: a full-width band on top, left and right bands
	 * level with the crop, and a full-width band below.
	 */
	private Rect[] exteriorRects;

	public CropOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CropOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		Resources resources = getContext().getResources();
		cropWidth = resources.getDimension(R.dimen.crop_width);
		cropHeight = resources.getDimension(R.dimen.crop_height);

		borderWidth = Math.round(resources
				.getDimension(R.dimen.crop_border_thickness));
		borderPaint = new Paint();
		borderPaint.setColor(resources.getColor(R.color.crop_border));
		borderPaint.setStyle(Paint.Style.STROKE);
		// The dash pattern is on for borderWidth and off for twice that. For example, a thickness
		// of 3 px gives 3-px dashes with 6-px gaps.
		borderPaint.setPathEffect(new DashPathEffect(new float[] {
				borderWidth, 2 * borderWidth }, 0));
		borderPaint.setStrokeWidth(borderWidth);

		exteriorPaint = new Paint();
		exteriorPaint.setColor(resources.getColor(R.color.crop_exterior));
		exteriorPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The rectangles are built only on the first draw, from the size the view has at that
		// moment, and are reused by all later draws.
		if (cropRect == null) {
			cropRect = new Rect();
			// The crop is centered. For example, a view 1080 wide with a cropWidth of 600 gives
			// left = round(540 - 300) = 240 and right = 840.
			cropRect.left = Math.round(getWidth() / 2.0f - cropWidth / 2.0f);

			cropRect.top = Math.round(getHeight() / 2.0f - cropHeight / 2.0f);

			cropRect.right = cropRect.left + Math.round(cropWidth);

			cropRect.bottom = cropRect.top + Math.round(cropHeight);

			Rect rT = new Rect();
			rT.left = 0;
			rT.top = 0;
			rT.right = getWidth();
			rT.bottom = cropRect.top;

			Rect rL = new Rect();
			rL.top = rT.bottom;
			rL.left = 0;
			rL.right = cropRect.left;
			rL.bottom = cropRect.bottom;

			Rect rR = new Rect();
			rR.top = rT.bottom;
			rR.left = cropRect.right;
			rR.right = getWidth();
			rR.bottom = cropRect.bottom;

			Rect rB = new Rect();
			rB.top = cropRect.bottom;
			rB.left = 0;
			rB.right = getWidth();
			rB.bottom = getHeight();

			exteriorRects = new Rect[] { rT, rL, rR, rB };
		}

		// A stroke is centered on the rectangle edge, so the exterior fill drawn after it covers
		// the outer half of the dashed border.
		canvas.drawRect(cropRect, borderPaint);

		for (Rect rect : exteriorRects) {
			canvas.drawRect(rect, exteriorPaint);
		}
	}

}
