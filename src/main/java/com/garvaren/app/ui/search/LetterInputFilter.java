/*
 * Rejects any edit whose inserted text holds a non-letter, keeping edits made only of letters.
 */
package com.garvaren.app.ui.search;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Ensures only letters can be entered.
 *
 */
public class LetterInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (!Character.isLetter(source.charAt(i))) {
                // One non-letter drops the whole chunk: pasting "ab1" inserts nothing.
                return "";
            }
        }
        return null;
    }

}
