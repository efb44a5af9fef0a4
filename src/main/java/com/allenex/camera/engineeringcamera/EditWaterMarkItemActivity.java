/*
 * Edits the text of one watermark item. The screen shows the "content" extra as a label above an
 * EditText whose clear icon is visible only while the field holds text. Saving returns the typed
 * text under the "value" extra with result code 2 and closes the screen. Going back closes without
 * setting a result, so the caller receives RESULT_CANCELED.
 */
package com.allenex.camera.engineeringcamera;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenex.R;

public class EditWaterMarkItemActivity extends BaseAppCompatActivity {
    private EditText edit_name;
    private ImageView back_img, clean_img;
    private RelativeLayout save_rela;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_watermark_item_activity);
        initView();
    }

    private void initView() {
        edit_name = findViewById(R.id.edit_name);
        back_img = findViewById(R.id.back_img);
        clean_img = findViewById(R.id.clean_img);
        save_rela = findViewById(R.id.save_rela);
        content = findViewById(R.id.content);
        content.setText(getIntent().getStringExtra("content"));
        // The text watcher is not attached yet, so this check sets the clear icon's starting state
        // from whatever text the layout gives the field.
        if (edit_name.getText().toString().length() > 0) {
            clean_img.setVisibility(View.VISIBLE);
        } else {
            clean_img.setVisibility(View.GONE);
        }
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clean_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires onTextChanged with empty text, which then hides the
                // clear icon.
                edit_name.setText("");
            }
        });
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Typing the first character shows the icon, and deleting the
                // last one hides it again.
                if (s.toString().length() > 0) {
                    clean_img.setVisibility(View.VISIBLE);
                } else {
                    clean_img.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        save_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The text is sent exactly as typed, with no trimming, so a blank or
                // whitespace-only value can be returned.
                intent.putExtra("value", edit_name.getText().toString());
                // The result code is 2, not RESULT_OK (-1), so the caller's onActivityResult must
                // compare against 2 to pick up the value.
                setResult(2, intent);
                finish();
            }
        });
    }
}
