/*
 * Shows a fixed set of frame thumbnail drawables in an AdapterView. Each position is an index into
 * thumbIds, and getView builds a new white-bordered, center-cropped image tile for it. Callers
 * read the chosen frame by position, so the array order is the mapping from a grid cell to a
 * frame.
 */
package com.zalrator.frames.photo.editor.frame;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrator.flowersphoto.frames.R;

public final class FrameThumbAdapter extends BaseAdapter {

    private Context context;
    /**
     * The order here is the position numbering: index 0 is frame_thumb_60, and index 5 is
     * frame_thumb_1. Inserting or reordering entries shifts every later position, and with it what
     * a returned position means. The 64 entries make getCount 64.
     */
    private Integer[] thumbIds = { R.drawable.frame_thumb_60, R.drawable.frame_thumb_61,
            R.drawable.frame_thumb_62, R.drawable.frame_thumb_63,
            R.drawable.frame_thumb_64, R.drawable.frame_thumb_1,
            R.drawable.frame_thumb_2, R.drawable.frame_thumb_3,
            R.drawable.frame_thumb_4, R.drawable.frame_thumb_5,
            R.drawable.frame_thumb_6, R.drawable.frame_thumb_7,
            R.drawable.frame_thumb_8, R.drawable.frame_thumb_9,
            R.drawable.frame_thumb_10, R.drawable.frame_thumb_11,
            R.drawable.frame_thumb_12, R.drawable.frame_thumb_13,
            R.drawable.frame_thumb_14, R.drawable.frame_thumb_15,
            R.drawable.frame_thumb_16, R.drawable.frame_thumb_17,
            R.drawable.frame_thumb_18, R.drawable.frame_thumb_19,
            R.drawable.frame_thumb_20, R.drawable.frame_thumb_21,
            R.drawable.frame_thumb_22, R.drawable.frame_thumb_23,
            R.drawable.frame_thumb_24, R.drawable.frame_thumb_25,
            R.drawable.frame_thumb_26, R.drawable.frame_thumb_27,
            R.drawable.frame_thumb_28, R.drawable.frame_thumb_29,
            R.drawable.frame_thumb_30, R.drawable.frame_thumb_31,
            R.drawable.frame_thumb_32, R.drawable.frame_thumb_33,
            R.drawable.frame_thumb_34, R.drawable.frame_thumb_35,
            R.drawable.frame_thumb_36, R.drawable.frame_thumb_37,
            R.drawable.frame_thumb_38, R.drawable.frame_thumb_39,
            R.drawable.frame_thumb_40, R.drawable.frame_thumb_41,
            R.drawable.frame_thumb_42, R.drawable.frame_thumb_43,
            R.drawable.frame_thumb_44, R.drawable.frame_thumb_45,
            R.drawable.frame_thumb_46, R.drawable.frame_thumb_47,
            R.drawable.frame_thumb_48, R.drawable.frame_thumb_49,
            R.drawable.frame_thumb_50, R.drawable.frame_thumb_51,
            R.drawable.frame_thumb_52, R.drawable.frame_thumb_53,
            R.drawable.frame_thumb_54, R.drawable.frame_thumb_55,
            R.drawable.frame_thumb_56, R.drawable.frame_thumb_57,
            R.drawable.frame_thumb_58, R.drawable.frame_thumb_59 };

    public FrameThumbAdapter(Context c) {
        context = c;
    }

    public int getCount() {
        return thumbIds.length;
    }

    public Object getItem(int position) {
        // Returns the boxed drawable resource id. A position outside 0 to 63 throws
        // ArrayIndexOutOfBoundsException.
        return thumbIds[position];
    }

    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart and callers must use the
        // position.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh ImageView is built on each call instead of reusing
        // scrolled-off tiles.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(thumbIds[position]);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // AbsListView.LayoutParams takes raw pixels, so the 225 by 150 tile is not scaled for
        // screen density.
        imageView.setLayoutParams(new AbsListView.LayoutParams(225, 150));
        imageView.setBackgroundColor(Color.WHITE);
        // The 2-pixel padding leaves the white background showing as a thin border around the
        // cropped thumbnail.
        imageView.setPadding(2, 2, 2, 2);
        return imageView;
    }
}
