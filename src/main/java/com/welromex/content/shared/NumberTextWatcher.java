/*
 * Each edit is re-parsed from scratch. format strips the text down to an optional leading minus,
 * the integer digits, and at most one decimal separator with its allowed decimals, then rebuilds
 * it. afterTextChanged swaps in the result while this watcher is detached, and keeps the cursor's
 * distance from the end.
 */
package com.welromex.content.shared;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welromex.nailsandspa.NailSpaApplication;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats a number while it is typed, with the given DecimalFormat pattern and the company's
 * separators (for example "#,###" turns 1234567 into "1.234.567"). The integer part is grouped;
 * when the pattern allows decimals, a typed decimal separator and up to the allowed number of
 * decimals are kept as typed. The cursor keeps its distance from the end of the text. After each
 * change the optional listener is told.
 */
public class NumberTextWatcher implements TextWatcher {

    public interface onTextChangeDone {
        void onDone();
    }

    private final EditText mEditText;
    private final DecimalFormat mFormat;
    private final char mDecimalSeparator;
    private final onTextChangeDone mListener;

    public NumberTextWatcher(EditText editText, String pattern) {
        this(editText, pattern, null);
    }

    public NumberTextWatcher(EditText editText, String pattern, onTextChangeDone listener) {
        mEditText = editText;
        mListener = listener;
        // Grouping and decimal symbols come from the application's shared DecimalFormat; only the
        // pattern comes from the caller.
        DecimalFormatSymbols symbols = NailSpaApplication.getInstance().getDecimalFormat().getDecimalFormatSymbols();
        mFormat = new DecimalFormat(pattern, symbols);
        mDecimalSeparator = symbols.getDecimalSeparator();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Detaching first stops the setText below from calling this method again for its own
        // change. The finally block reattaches the watcher even if formatting throws.
        mEditText.removeTextChangedListener(this);
        try {
            String text = s.toString();
            String formatted = format(text);
            if (!formatted.equals(text)) {
                // With "#,###" and '.' for grouping: "1234" with the cursor at the end gives
                // fromEnd 0, and the new text "1.234" puts the cursor at 5, still at the end. A
                // missing selection (-1) counts as position 0.
                int fromEnd = text.length() - Math.max(0, mEditText.getSelectionEnd());
                mEditText.setText(formatted);
                int selection = Math.max(0, Math.min(formatted.length(), formatted.length() - fromEnd));
                mEditText.setSelection(selection);
            }
        } finally {
            mEditText.addTextChangedListener(this);
        }
        // Called after every edit, even when nothing was reformatted.
        if (mListener != null) mListener.onDone();
    }

    private String format(String text) {
        boolean allowDecimals = mFormat.getMaximumFractionDigits() > 0;
        StringBuilder integerPart = new StringBuilder();
        StringBuilder fractionPart = new StringBuilder();
        boolean negative = false;
        boolean hasDecimal = false;
        // Grouping separators, whether typed or left by an earlier pass, are not digits, so they
        // are dropped here and regrouped by the format.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                if (hasDecimal) {
                    if (fractionPart.length() < mFormat.getMaximumFractionDigits()) fractionPart.append(c);
                } else {
                    integerPart.append(c);
                }
            } else if (c == mDecimalSeparator && allowDecimals && !hasDecimal) {
                // Only the first decimal separator counts, and only if the pattern allows
                // decimals.
                hasDecimal = true;
            } else if (c == '-' && integerPart.length() == 0 && !hasDecimal) {
                // A minus counts only before any digit or separator.
                negative = true;
            }
        }
        if (integerPart.length() == 0 && !hasDecimal) {
            return negative ? "-" : "";
        }
        // BigInteger keeps any number of digits exact and drops leading zeros: "007" becomes "7",
        // and a lone separator becomes 0 followed by it.
        BigInteger value = integerPart.length() == 0 ? BigInteger.ZERO : new BigInteger(integerPart.toString());
        StringBuilder result = new StringBuilder();
        if (negative) result.append('-');
        result.append(mFormat.format(value));
        // The fraction is appended as typed, not formatted, so a typed trailing zero stays.
        if (hasDecimal) result.append(mDecimalSeparator).append(fractionPart);
        return result.toString();
    }
}
