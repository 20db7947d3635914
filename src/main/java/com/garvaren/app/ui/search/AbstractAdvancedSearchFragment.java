/*
 * Base for advanced search fragments, sharing input filters, a validation message, a letter
 * pattern and keyboard handling. Subclasses call showSoftKeyboard after focusing a field.
 * onDestroyView hides the keyboard so it does not stay open once the fragment's view is gone.
 */
package com.garvaren.app.ui.search;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.garvaren.app.MainActivity;

public abstract class AbstractAdvancedSearchFragment  extends Fragment {

    /**
     * Matches any string containing at least one ASCII letter. For example, "?a?" matches and "??"
     * does not.
     */
    protected static final String LETTER_REGEX = "^.*?[A-Za-z]+?.*?$";
    protected static final String PLEASE_ENTER_ONE_LETTER_TO_MATCH = "Please enter at least one letter to match.";
    /**
     * getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is the
     * right-hand drawable.
     */
    protected static final int RIGHT_DRAWABLE_INDEX = 2;
    /**
     * These static arrays are shared by every field and every fragment instance that sets them as
     * filters.
     */
    protected static final InputFilter[] TILE_FILTERS = new InputFilter[] { new TileInputFilter() };
    protected static final InputFilter[] LETTER_FILTERS = new InputFilter[] { new LetterInputFilter() };

    @Override
    public void onDestroyView() {
        MainActivity mainActivity = (MainActivity)getActivity();
        if (mainActivity != null) {
            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentlyFocusedView = mainActivity.getCurrentFocus();
            // The focused view supplies the window token, so nothing is hidden when no view has
            // focus.
            if (imm != null && currentlyFocusedView != null) {
                imm.hideSoftInputFromWindow(currentlyFocusedView.getWindowToken(), 0);
            }
        }
        super.onDestroyView();
    }

    protected void showSoftKeyboard() {
        MainActivity mainActivity = (MainActivity)getActivity();
        if (mainActivity != null) {
            InputMethodManager imm = (InputMethodManager) mainActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
