/*
 * One-method callback that hands a DialogFragment to the listener through dismiss.
 */
package com.allenex.callback;

import androidx.fragment.app.DialogFragment;

public interface DialogDismissListener {
    void dismiss(DialogFragment dialogFragment);
}
