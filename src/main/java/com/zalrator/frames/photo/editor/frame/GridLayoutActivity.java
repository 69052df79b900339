/*
 * Lets the user pick a frame from a grid of thumbnails and hands the tapped position back to the
 * caller as the int extra "result" with RESULT_OK, then closes itself.
 */
package com.zalrator.frames.photo.editor.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalrator.flowersphoto.frames.R;

public class GridLayoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_layout);

        GridView gridView = findViewById(R.id.grid_view);
        // getExtras() must be non-null, so the launching intent has to carry extras. Only code 1
        // sets an adapter; any other value leaves the grid empty.
        if(getIntent().getExtras().getInt("SelectObjectCode") == 1) {
            gridView.setAdapter(new FrameThumbAdapter(this));
        }

        // add item click listener
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent resultIntent = new Intent();
                // The position is the index into FrameThumbAdapter's thumbIds order.
                resultIntent.putExtra("result", position);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }
}
