/*
 * Every constructor adds one InputFilter. The filter scans each typed or pasted chunk one code
 * point at a time and drops the ones isEmoji flags.
 */
package com.welromex.content.shared;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that refuses emoji and other pictographic symbols, so the text stays storable by a
 * server that only keeps plain text.
 */
public class NoEmotionsEditText extends AppCompatEditText {

    public NoEmotionsEditText(Context context) {
        super(context);
        init();
    }

    public NoEmotionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoEmotionsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Appends to the existing filters rather than replacing them, so filters set from XML, such as
     * a maximum length, keep working. It runs after super, when those filters are already
     * installed.
     */
    private void init() {
        InputFilter[] current = getFilters();
        InputFilter[] filters = new InputFilter[current.length + 1];
        System.arraycopy(current, 0, filters, 0, current.length);
        filters[current.length] = new EmojiExcludeFilter();
        setFilters(filters);
    }

    /**
     * Besides the listed emoji blocks, this also refuses any OTHER_SYMBOL character (for example
     * ©), lone surrogate halves, the variation selector U+FE0F and the zero-width joiner U+200D.
     */
    private static boolean isEmoji(int codePoint) {
        int type = Character.getType(codePoint);
        return type == Character.SURROGATE
                || type == Character.OTHER_SYMBOL
                || (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }

    private static class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The builder is created only at the first rejected code point, seeded with the text
            // before it. If it stays null, the source is accepted unchanged.
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) kept = new StringBuilder(source.subSequence(start, i));
                } else if (kept != null) {
                    kept.appendCodePoint(codePoint);
                }
                // Stepping by charCount keeps a surrogate pair together. For example, "a", a
                // two-char emoji, then "b" gives "ab".
                i += length;
            }
            return kept;
        }
    }
}
