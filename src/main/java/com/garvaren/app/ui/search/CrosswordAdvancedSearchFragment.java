/*
 * Builds the crossword advanced-search form: a letters-to-match field and a clue-keywords field,
 * each with a right-hand clear icon that is visible only while its field holds non-blank text and
 * that empties the field when tapped. onCreateView inflates the layout, adjusts the activity's
 * chrome, wires the clue field, then the letters field, and last restores values saved in the
 * activity's current page data. Callers read the form back through fieldsValidated and
 * getCrosswordSearchParameters, which rely on onCreateView having set the field references.
 */
package com.garvaren.app.ui.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.CrosswordSearchParameters;
import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.dto.PageData;
import com.garvaren.app.system.Constants;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class CrosswordAdvancedSearchFragment extends AbstractAdvancedSearchFragment {

    private static final String PLEASE_ENTER_TWO_TO_MATCH = "Please enter at least two letters/spaces to match.";

    /**
     * Both field references are set in onCreateView; every other method dereferences them without
     * a null check.
     */
    private EditText advancedCrosswordLettersToMatch;
    private EditText advancedCrosswordClueKeywords;
    /**
     * Kept so onCreateView can take its window token when hiding the keyboard.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.advanced_crossword_layout, container, false);
        advancedCrosswordLettersToMatch = root.findViewById(R.id.advancedCrosswordLettersToMatch);
        advancedCrosswordClueKeywords = root.findViewById(R.id.advancedCrosswordClueKeywords);

        // getActivity is null while the fragment is detached; the activity work below is then
        // skipped, but the fields are still wired.
        MainActivity mainActivity = (MainActivity)getActivity();
        if(mainActivity != null) {
            mainActivity.hideAdViewAndFooterToolbar();
            TextView toolbarTitle = mainActivity.findViewById(R.id.crosswordToolbar);
            if(toolbarTitle != null) {
                toolbarTitle.setVisibility(View.GONE);
            }
            InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden here, and setupLettersInput then focuses the letters field
            // and asks for the keyboard again.
            inputMethodManager.hideSoftInputFromWindow(this.root.getWindowToken(), 0);
        }

        // Listeners go in before setupDefaultValues, so the restored text passes through the
        // watchers that toggle the clear icons.
        setupCluesInput();
        setupLettersInput();
        setupDefaultValues();
        return root;
    }

    private void setupLettersInput() {
        hideLettersClearDrawable();
        setLettersComponentListeners();
        MainActivity mainActivity = (MainActivity)getActivity();
        if(mainActivity != null) {
            // The letter filters and the crossword search tip hint are applied only when an
            // activity is attached.
            advancedCrosswordLettersToMatch.setFilters(TILE_FILTERS);
            advancedCrosswordLettersToMatch.setHint(PageCategory.CROSSWORD.getSearchTip());
        }
        advancedCrosswordLettersToMatch.requestFocus();
        showSoftKeyboard();
    }

    private void setupCluesInput() {
        hideCluesClearDrawable();
        setCluesComponentListeners();
    }

    private void hideLettersClearDrawable() {
        // getCompoundDrawables returns left, top, right, bottom, so RIGHT_DRAWABLE_INDEX is the
        // right icon. At alpha 0 the icon still takes its space and can still be tapped.
        Drawable closeButton = advancedCrosswordLettersToMatch.getCompoundDrawables()[RIGHT_DRAWABLE_INDEX];
        // getCompoundDrawables holds null where no drawable is set, so a field without a right
        // icon is left alone.
        if(closeButton != null) closeButton.setAlpha(0);

    }

    /**
     * Restores the icon to Constants.MAX_HEX alpha, undoing the 0 set by hideLettersClearDrawable.
     */
    private void showLettersClearDrawable() {
        Drawable closeButton = advancedCrosswordLettersToMatch.getCompoundDrawables()[RIGHT_DRAWABLE_INDEX];
        if(closeButton != null) closeButton.setAlpha(Constants.MAX_HEX);

    }

    private void hideCluesClearDrawable() {
        Drawable closeButton = advancedCrosswordClueKeywords.getCompoundDrawables()[RIGHT_DRAWABLE_INDEX];
        if(closeButton != null) closeButton.setAlpha(0);
    }

    private void showCluesClearDrawable() {
        Drawable closeButton = advancedCrosswordClueKeywords.getCompoundDrawables()[RIGHT_DRAWABLE_INDEX];
        if(closeButton != null) closeButton.setAlpha(Constants.MAX_HEX);
    }

    private void setLettersComponentListeners() {
        advancedCrosswordLettersToMatch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isBlank treats whitespace as empty, so a field holding only "  " keeps its icon
                // hidden.
                if (StringUtils.isBlank(s.toString())) {
                    hideLettersClearDrawable();
                } else {
                    showLettersClearDrawable();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                //do nothing
            }
        });

        advancedCrosswordLettersToMatch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger release is tested; down and move events fall through to false
                // and the field handles them as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release whose X in the field lies within the icon's width of its right edge
                    // clears the field. For example, with a width of 1000 and an icon 48 wide, any
                    // X of 952 or more clears it.
                    if (event.getX() >= ((advancedCrosswordLettersToMatch.getWidth()) -
                            advancedCrosswordLettersToMatch.getCompoundDrawables()[RIGHT_DRAWABLE_INDEX].getBounds().width())) {
                        advancedCrosswordLettersToMatch.setText("");
                        hideLettersClearDrawable();
                        advancedCrosswordLettersToMatch.requestFocus();
                        // Returning true consumes the release, so the field does not also act on
                        // it after being cleared.
                        return true;
                    } else {
                        // A release outside the icon reports a click and returns false, so the
                        // field still places the cursor normally.
                        v.performClick();
                    }
                }
                return false;
            }
        });
    }

    private void setCluesComponentListeners() {
        advancedCrosswordClueKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isBlank(s.toString())) {
                    hideCluesClearDrawable();
                } else {
                    showCluesClearDrawable();
                }
            }

            // not used
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //do nothing
            }

            // not used
            @Override
            public void afterTextChanged(Editable s) {
                //do nothing
            }
        });

        advancedCrosswordClueKeywords.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Same right-edge rule as the letters field: a release within the icon's width
                    // of the right edge clears the clue keywords.
                    if (event.getX() >= ((advancedCrosswordClueKeywords.getWidth()) -
                            advancedCrosswordClueKeywords.getCompoundDrawables()[RIGHT_DRAWABLE_INDEX].getBounds().width())) {
                        advancedCrosswordClueKeywords.setText("");
                        hideCluesClearDrawable();
                        advancedCrosswordClueKeywords.requestFocus();
                        return true;
                    } else {
                        v.performClick();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns null when the letters pass, otherwise the first error message that applies.
     */
    public String fieldsValidated() {
        String errorMessage = null;
        String lettersToMatch = "";
        Editable editable = advancedCrosswordLettersToMatch.getText();
        if (editable != null) {
            lettersToMatch = editable.toString();
        }
        // The length counts every character, spaces included: "a" or an empty field fails here,
        // while "ab" goes on to the pattern check.
        if (lettersToMatch.length() < 2) {
            errorMessage = PLEASE_ENTER_TWO_TO_MATCH;
        }
        // The pattern is checked only when the length passed, so at most one message is returned.
        if(errorMessage == null && !Pattern.matches(LETTER_REGEX, lettersToMatch)) {
            errorMessage = PLEASE_ENTER_ONE_LETTER_TO_MATCH;
        }
        return errorMessage;
    }

    /**
     * Copies non-blank saved values into the fields and shows each filled field's clear icon;
     * blank saved values leave the field untouched.
     */
    public void setupDefaultValues() {
        PageData currentPageData = ((MainActivity)getActivity()).getCurrentPageData();
        if(currentPageData != null && currentPageData.hasCrosswordSearchParameters()) {
            CrosswordSearchParameters crosswordSearchParameters = currentPageData.getCrosswordSearchParameters();
            if(crosswordSearchParameters != null) {
                if(!StringUtils.isBlank(crosswordSearchParameters.getMatchWord())) {
                    advancedCrosswordLettersToMatch.setText(crosswordSearchParameters.getMatchWord());
                    showLettersClearDrawable();
                }
                if(!StringUtils.isBlank(crosswordSearchParameters.getClueWords())) {
                    advancedCrosswordClueKeywords.setText(crosswordSearchParameters.getClueWords());
                    showCluesClearDrawable();
                }
            }
        }
    }

    /**
     * The match word is copied even when empty, while blank clue words stay unset, so
     * doPostCrossword leaves cluewords out of the request.
     */
    public CrosswordSearchParameters getCrosswordSearchParameters() {
        CrosswordSearchParameters crosswordSearchParameters = new CrosswordSearchParameters();
        crosswordSearchParameters.setMatchWord(advancedCrosswordLettersToMatch.getText().toString());
        String clueWords = advancedCrosswordClueKeywords.getText().toString();
        if(!StringUtils.isBlank(clueWords)) {
            crosswordSearchParameters.setClueWords(clueWords);
        }
        return crosswordSearchParameters;
    }

    public void clearFilters() {
        // Setting empty text fires the watchers, which hide both clear icons before focus is
        // cleared.
        advancedCrosswordLettersToMatch.setText("");
        advancedCrosswordClueKeywords.setText("");
        clearFiltersFocus();
    }

    public void clearFiltersFocus() {
        advancedCrosswordLettersToMatch.clearFocus();
        advancedCrosswordClueKeywords.clearFocus();
    }

    /**
     * Passes the view on to the activity's handler; does nothing while the fragment is detached.
     */
    public void clearAdvancedCrosswordFields(View view) {
        MainActivity mainActivity = (MainActivity)getActivity();
        if(mainActivity != null) {
            mainActivity.clearAdvancedCrosswordFields(view);
        }
    }

}
