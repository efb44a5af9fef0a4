/* Stand-in for justifylib (com.giftedcat.justifylib, not served by any registry): a TextView whose
 * text is shown with the extra words appended; no justified drawing. */
package com.giftedcat.justifylib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends AppCompatTextView {
    // No initialisers: TextView's constructor already calls setText before they would run.
    private CharSequence plainText;
    private String extraWords;

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        plainText = text == null ? "" : text;
        super.setText(extraWords == null ? plainText : TextUtils.concat(plainText, extraWords), type);
    }

    /** Words shown after the text, e.g. "：" after a title. */
    public void setExtraWords(String extraWords) {
        this.extraWords = extraWords;
        setText(plainText);
    }
}
