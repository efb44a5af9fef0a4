/*
 * Activity that only inflates player_layout_activity when created, with no listeners or playback
 * code of its own.
 */
package com.allenex.camera.engineeringcamera;

import android.os.Bundle;

import com.allenex.R;

public class PlayerViewActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_layout_activity);
    }
}
