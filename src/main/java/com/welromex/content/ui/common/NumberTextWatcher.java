package com.welromex.content.ui.common;

import android.widget.EditText;

/**
 * The shared number-formatting watcher under the name the car-loan screen imports; it tells its
 * listener after each change (see com.welromex.content.shared.NumberTextWatcher).
 */
public class NumberTextWatcher extends com.welromex.content.shared.NumberTextWatcher {

    public NumberTextWatcher(EditText editText, String pattern, onTextChangeDone listener) {
        super(editText, pattern, listener);
    }
}
