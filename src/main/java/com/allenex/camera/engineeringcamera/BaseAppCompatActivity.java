package com.allenex.camera.engineeringcamera;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens. Its subclasses use only AppCompatActivity's own API through
 * it (getSupportFragmentManager, getLifecycle, appcompat dialogs), so it adds no members.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
