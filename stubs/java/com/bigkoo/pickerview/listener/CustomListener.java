/* Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): gets the
 * inflated custom layout so the caller can wire its own buttons. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
