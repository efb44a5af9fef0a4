/*
 * Bare activity whose onCreate only calls the superclass, setting no layout or views.
 */
package com.allenex.camera.engineeringcamera;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PictureActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
