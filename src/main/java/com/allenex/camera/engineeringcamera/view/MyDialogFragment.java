package com.allenex.camera.engineeringcamera.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * 全屏弹窗: shows a view the caller has already inflated and wired (search page, name editor,
 * custom item editor). The caller keeps the instance and calls show()/dismiss() on it.
 */
public class MyDialogFragment extends DialogFragment {
    private View contentView;

    public MyDialogFragment(View contentView) {
        this.contentView = contentView;
    }

    /**
     * The fragment manager recreates a shown dialog with this when its screen is recreated. The
     * caller's view did not come along, so that copy closes at once.
     */
    public MyDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Swaps in a newly inflated view. It is used from the next show() on.
     */
    public void UpdateParentView(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        //设置无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every show() builds a new Dialog, but the same view is shown again: it is still inside
        // the window of the dialog shown before and has to leave it first.
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // No dialog frame: the layout draws its own background over the whole screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        return dialog;
    }
}
