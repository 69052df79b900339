/*
 * Lets the touch code hit-test and transform canvas items such as Sprite without knowing how they
 * draw.
 */
package com.zalrator.frames.photo.editor.touch;

/**
 * An item on the canvas that a touch can hit and a gesture can transform.
 */
public interface Hittable {

	boolean containsPoint(float x, float y);

	// takes the transform in the sink, or returns false and keeps the current one
	boolean setTransform(DragController.TransformSink sink);
}
