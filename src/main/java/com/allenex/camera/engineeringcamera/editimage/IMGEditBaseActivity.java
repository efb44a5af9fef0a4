package com.allenex.camera.engineeringcamera.editimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.allenex.R;
import com.allenex.camera.engineeringcamera.editimage.core.IMGMode;
import com.allenex.camera.engineeringcamera.editimage.core.IMGText;
import com.allenex.camera.engineeringcamera.editimage.view.IMGColorGroup;
import com.allenex.camera.engineeringcamera.editimage.view.IMGView;

/**
 * 图片编辑页的骨架: the layout (image_edit_activity), its buttons, and the image loaded from
 * getBitmap(). What each button does is left to the subclass.
 */
public abstract class IMGEditBaseActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    protected IMGView mImgView;

    // The file being edited, when it was given as a path (see IMGEditActivity.getBitmap).
    private String mPath;

    private ViewSwitcher mOpSwitcher;

    private View mOpSubLayout;

    private IMGColorGroup mColorGroup;

    private View mDoodleView, mMosaicView, mClipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing to edit: close before showing anything.
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.image_edit_activity);
        initViews();
        mImgView.setImageBitmap(bitmap);
        onCreated();
    }

    private void initViews() {
        mImgView = findViewById(R.id.image_canvas);
        mOpSwitcher = findViewById(R.id.vs_op);
        mOpSubLayout = findViewById(R.id.layout_op_sub);
        mColorGroup = findViewById(R.id.cg_colors);
        mDoodleView = findViewById(R.id.tv_doodle);
        mMosaicView = findViewById(R.id.tv_mosaic);
        mClipView = findViewById(R.id.tv_clip);

        int[] buttons = {R.id.tv_cancel, R.id.tv_doodle, R.id.tv_text, R.id.tv_mosaic, R.id.tv_clip,
                R.id.tv_done, R.id.tv_undo, R.id.tv_clip_cancel, R.id.tv_clip_rotate,
                R.id.tv_clip_reset, R.id.tv_clip_done};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        mColorGroup.setOnCheckedChangeListener(this);
        // The pen starts in the colour the layout checks.
        mImgView.setPenColor(mColorGroup.getCheckColor());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_doodle) {
            onModeClick(IMGMode.DOODLE);
        } else if (id == R.id.tv_mosaic) {
            onModeClick(IMGMode.MOSAIC);
        } else if (id == R.id.tv_clip) {
            onModeClick(IMGMode.CLIP);
        } else if (id == R.id.tv_text) {
            onTextModeClick();
        } else if (id == R.id.tv_undo) {
            onUndoClick();
        } else if (id == R.id.tv_cancel) {
            onCancelClick();
        } else if (id == R.id.tv_done) {
            onDoneClick();
        } else if (id == R.id.tv_clip_cancel) {
            onCancelClipClick();
        } else if (id == R.id.tv_clip_done) {
            onDoneClipClick();
        } else if (id == R.id.tv_clip_reset) {
            onResetClipClick();
        } else if (id == R.id.tv_clip_rotate) {
            onRotateClipClick();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        onColorChanged(mColorGroup.getCheckColor());
    }

    /**
     * Asks for a text; a non-empty one goes to onText in the checked colour.
     */
    private void onTextModeClick() {
        final EditText input = new EditText(this);
        input.setHint(R.string.image_edit_text_hint);
        new AlertDialog.Builder(this)
                .setView(input)
                .setNegativeButton(R.string.image_edit_cancel, null)
                .setPositiveButton(R.string.image_edit_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        if (!TextUtils.isEmpty(text)) {
                            onText(new IMGText(text, mColorGroup.getCheckColor()));
                        }
                    }
                })
                .show();
    }

    /**
     * Highlights the button of the current mode. The undo row shows in doodle and mosaic mode, its
     * colours only in doodle mode.
     */
    public void updateModeUI() {
        IMGMode mode = mImgView.getMode();
        mDoodleView.setSelected(mode == IMGMode.DOODLE);
        mMosaicView.setSelected(mode == IMGMode.MOSAIC);
        mClipView.setSelected(mode == IMGMode.CLIP);
        boolean strokes = mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC;
        mOpSubLayout.setVisibility(strokes ? View.VISIBLE : View.GONE);
        mColorGroup.setVisibility(mode == IMGMode.DOODLE ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The bottom bar: 0 = the tool bar, 1 = the clip bar.
     */
    public void setOpDisplay(int op) {
        if (op >= 0 && op < mOpSwitcher.getChildCount()) {
            mOpSwitcher.setDisplayedChild(op);
        }
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * The image to edit, or null to close the screen.
     */
    public abstract Bitmap getBitmap();

    /**
     * Called once the layout is up and the image is in the view.
     */
    public abstract void onCreated();

    public abstract void onText(IMGText text);

    public abstract void onModeClick(IMGMode mode);

    public abstract void onUndoClick();

    public abstract void onCancelClick();

    public abstract void onDoneClick();

    public abstract void onCancelClipClick();

    public abstract void onDoneClipClick();

    public abstract void onResetClipClick();

    public abstract void onRotateClipClick();

    public abstract void onColorChanged(int checkedColor);
}
