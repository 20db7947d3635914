/*
 * Advanced search form that collects the letters to match, four filters (starts with, ends with,
 * in the middle, anywhere) and a length with a word type or length match type, and packs them into
 * AdvancedSearchParameters. onCreateView inflates the layout, shows only the menus that
 * SearchContentProvider.SEARCH_CATEGORY needs, and sets up the inputs, prefilling them from the
 * activity's current page data. It then titles the action bar. The chosen length, word type and
 * length match type are held in fields that outside code sets through the setters and that
 * getAdvancedSearchParameters reads. fieldsValidated edits the fields it checks, merging filter
 * letters into the query for unscrambler or missing categories and lower-casing every field on
 * success, so parameters read afterwards reflect those edits.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.AdvancedSearchParameters;
import com.garvaren.app.dto.LengthMatchType;
import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.dto.PageData;
import com.garvaren.app.dto.WordType;
import com.garvaren.app.system.Constants;

import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class CommonAdvancedSearchFragment extends AbstractAdvancedSearchFragment {

    private static final String PLEASE_ENTER_SOME_LETTERS_TO_MATCH = "Please enter some letters to match.";
    private static final String PLEASE_ENTER_TWO_TILES_TO_MATCH = "Please enter at least two tiles to match.";
    private static final String MAKE_SURE_TILES_MATCH = "Please make sure your tiles to match contain the letters in your filters.";

    private View root;
    private EditText queryEditText;
    private TextView advancedLengthTextView;
    private TextView advancedWordTypeTextView;
    private TextView matchLengthHeaderTextView;
    private TextView advancedLengthMatchTypeTextView;
    /**
     * Kept as a digit string; "0" means no length chosen, matching the any-length label that
     * clearFilters restores.
     */
    private String currentCharsLength;
    private WordType currentWordType;
    /**
     * Null until set by a prefill or the setter.
     */
    private LengthMatchType currentLengthMatchType;

    private TextInputEditText advancedStartsWithEditText;
    private TextInputEditText advancedEndsWithEditText;
    private TextInputEditText advancedInTheMiddleEditText;
    private TextInputEditText advancedAnywhereEditText;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        this.root = inflater.inflate(R.layout.advanced_search_common_layout, container, false);
        this.advancedLengthTextView = this.root.findViewById(R.id.advancedLengthTextView);
        this.advancedWordTypeTextView = this.root.findViewById(R.id.advancedWordTypeTextView);
        this.matchLengthHeaderTextView = this.root.findViewById(R.id.matchLengthHeaderTextView);
        this.advancedLengthMatchTypeTextView = this.root.findViewById(R.id.advancedLengthMatchTypeTextView);
        this.currentCharsLength = "0";
        this.currentWordType = null;
        this.advancedStartsWithEditText = this.root.findViewById(R.id.advancedStartsWithEditText);
        this.advancedEndsWithEditText = this.root.findViewById(R.id.advancedEndsWithEditText);
        this.advancedInTheMiddleEditText = this.root.findViewById(R.id.advancedInTheMiddleEditText);
        this.advancedAnywhereEditText = this.root.findViewById(R.id.advancedAnywhereEditText);

        setVisibilityForMenus();
        // Must run after the findViewById calls above, because the prefill steps inside it write
        // into those views.
        setupTextInputs();

        MainActivity mainActivity = (MainActivity)getActivity();
        if (mainActivity != null)
        {
            mainActivity.hideAdViewAndFooterToolbar();
            ConstraintLayout findWordsToolbar = mainActivity.findViewById(R.id.findWordsToolbar);
            if (findWordsToolbar != null) {
                findWordsToolbar.setVisibility(View.GONE);
            }

            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(root.getWindowToken(), 0);

            PageCategory searchCategory = SearchContentProvider.SEARCH_CATEGORY;
            ActionBar actionBar = mainActivity.getSupportActionBar();

            // Find-word categories use their own description only when flagged by
            // isWordsWithFriends or isScrabble, and use the generic find_words string otherwise.
            // Every other category uses its description.
            if (searchCategory != null && actionBar != null) {
                if (searchCategory.isFindWord()) {
                    if (searchCategory.isWordsWithFriends() || searchCategory.isScrabble()) {
                        actionBar.setTitle(searchCategory.getDescription());
                    } else {
                        actionBar.setTitle(R.string.find_words);
                    }
                } else {
                    actionBar.setTitle(searchCategory.getDescription());
                }
            }
        }

        return root;
    }

    /**
     * Unscrambler categories show the length and word-type pickers, and tile games show the length
     * match type. The unscrambler check comes first, so a category flagged as both takes that
     * branch. Other categories keep the layout's default visibility.
     */
    private void setVisibilityForMenus() {
        PageCategory category = SearchContentProvider.SEARCH_CATEGORY;

        if (category != null) {
            if (category.isUnscrambler()) {
                this.matchLengthHeaderTextView.setText(R.string.match_length_and_word_type);
                this.matchLengthHeaderTextView.setVisibility(View.VISIBLE);
                this.advancedLengthTextView.setVisibility(View.VISIBLE);
                this.advancedWordTypeTextView.setVisibility(View.VISIBLE);
            } else if (category.isTileGame()) {
                this.matchLengthHeaderTextView.setText(R.string.match_length);
                this.matchLengthHeaderTextView.setVisibility(View.VISIBLE);
                this.advancedLengthMatchTypeTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupTextInputs() {
        this.queryEditText = this.root.findViewById(R.id.advancedLettersToMatchEditField);

        hideClearDrawable();
        setComponentListeners();

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            PageCategory category = SearchContentProvider.SEARCH_CATEGORY;
            // Tile games get tile filters and the category's own search tip as the hint, and every
            // other category gets letter filters. The four filter fields take letter filters in
            // all cases.
            if (category != null && category.isTileGame()) {
                this.queryEditText.setFilters(TILE_FILTERS);
                this.queryEditText.setHint(category.getSearchTip());
                this.root.findViewById(R.id.advancedLettersToMatchTipTextView).setVisibility(View.VISIBLE);
            } else {
                this.queryEditText.setFilters(LETTER_FILTERS);
                this.queryEditText.setHint(R.string.containing_the_letters);
                this.root.findViewById(R.id.advancedLettersToMatchTipTextView).setVisibility(View.GONE);
            }

            this.advancedStartsWithEditText.setFilters(LETTER_FILTERS);
            this.advancedEndsWithEditText.setFilters(LETTER_FILTERS);
            this.advancedInTheMiddleEditText.setFilters(LETTER_FILTERS);
            this.advancedAnywhereEditText.setFilters(LETTER_FILTERS);

            PageData currentPageData = mainActivity.getCurrentPageData();
            // Saved advanced parameters take precedence. The simple query is used only when there
            // are none and the page is a find-word page.
            if (currentPageData != null && currentPageData.hasAdvancedSearchParameters()) {
                setDefaultsBasedOnCurrentAdvancedSearchParameters(currentPageData);
            } else if (currentPageData != null && currentPageData.getPageCategory().isFindWord()) {
                setDefaultsBasedOnSimpleSearchParameters(currentPageData);
            }
        }

        this.queryEditText.requestFocus();
        showSoftKeyboard();
    }

    /**
     * Prefills only when the page's category equals the search category and its query is not
     * blank, so a query from another category is not carried over.
     */
    private void setDefaultsBasedOnSimpleSearchParameters(PageData currentPageData) {

        PageCategory searchCategory = SearchContentProvider.SEARCH_CATEGORY;
        PageCategory pageCategory = currentPageData.getPageCategory();
        if (searchCategory != null && pageCategory != null
                && ObjectUtils.equals(searchCategory, pageCategory)
                && !StringUtils.isBlank(currentPageData.getQuery())) {

            this.queryEditText.setText(currentPageData.getQuery());

            if (currentPageData.getCharsLength() != null) {
                String currentLength = currentPageData.getCharsLength();
                // Non-digit lengths are ignored; for digits, only values of 2 or more are applied.
                // For example, "5" sets "5" and the label "5 Letters", while "1" leaves the length
                // unchanged.
                if (NumberUtils.isDigits(currentLength)) {
                    TextView advancedLengthTextView = getAdvancedLengthTextView();
                    if (advancedLengthTextView != null) {
                        int length = Integer.parseInt(currentLength);
                        if (length >= 2) {
                            setCurrentCharsLength(Integer.toString(length));
                            advancedLengthTextView.setText(length + " Letters");
                        }
                    }
                    // This sits outside the length check, so a tile game with a saved length of
                    // "1" still switches to EXACTLY and shows the length view.
                    if (pageCategory.isTileGame()) {
                        TextView lengthTypeTextView = getAdvancedLengthMatchTypeTextView();
                        if (lengthTypeTextView != null) {
                            lengthTypeTextView.setText(LengthMatchType.EXACTLY.getDescription());
                        }
                        setCurrentLengthMatchType(LengthMatchType.EXACTLY);
                        this.advancedLengthTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Each blank or null saved value is skipped, leaving that view with its layout default. The
     * rest are copied into the matching fields and labels.
     */
    private void setDefaultsBasedOnCurrentAdvancedSearchParameters(PageData currentPageData) {
        AdvancedSearchParameters advancedSearchParameters = currentPageData.getAdvancedSearchParameters();
        if (advancedSearchParameters != null) {
            if (!StringUtils.isBlank(advancedSearchParameters.getMatchWord())) {
                this.queryEditText.setText(advancedSearchParameters.getMatchWord());
            }
            if (!StringUtils.isBlank(advancedSearchParameters.getPrefix())) {
                this.advancedStartsWithEditText.setText(advancedSearchParameters.getPrefix());
            }
            if (!StringUtils.isBlank(advancedSearchParameters.getSuffix())) {
                this.advancedEndsWithEditText.setText(advancedSearchParameters.getSuffix());
            }
            if (!StringUtils.isBlank(advancedSearchParameters.getMiddle())) {
                this.advancedInTheMiddleEditText.setText(advancedSearchParameters.getMiddle());
            }
            if (!StringUtils.isBlank(advancedSearchParameters.getAnywhere())) {
                this.advancedAnywhereEditText.setText(advancedSearchParameters.getAnywhere());
            }
            if (advancedSearchParameters.getWordType() != null) {
                TextView advancedWordTypeTextView = getAdvancedWordTypeTextView();
                if (advancedWordTypeTextView != null) {
                    advancedWordTypeTextView.setText(advancedSearchParameters.getWordType().getDescription());
                }
                setCurrentWordType(advancedSearchParameters.getWordType());
            }
            // A saved length match type also makes the length view visible, since on tile games it
            // is hidden by default.
            if (advancedSearchParameters.getLengthMatchType() != null) {
                TextView lengthTypeTextView = getAdvancedLengthMatchTypeTextView();
                if (lengthTypeTextView != null) {
                    lengthTypeTextView.setText(advancedSearchParameters.getLengthMatchType().getDescription());
                }
                setCurrentLengthMatchType(advancedSearchParameters.getLengthMatchType());
                this.advancedLengthTextView.setVisibility(View.VISIBLE);
            }
            // Applies the same rule as the simple prefill: digits only, and 2 or more. For
            // example, "7" becomes "7 Letters", and "x" or "0" is ignored.
            if (advancedSearchParameters.getLength() != null) {
                String currentLength = advancedSearchParameters.getLength();
                if (NumberUtils.isDigits(currentLength)) {
                    TextView advancedLengthTextView = getAdvancedLengthTextView();
                    if (advancedLengthTextView != null) {
                        int length = Integer.parseInt(currentLength);
                        if (length >= 2) {
                            setCurrentCharsLength(Integer.toString(length));
                            advancedLengthTextView.setText(length + " Letters");
                        }
                    }
                }
            }
        }
    }

    public TextView getAdvancedLengthTextView() {
        return advancedLengthTextView;
    }

    public TextView getAdvancedWordTypeTextView() {
        return advancedWordTypeTextView;
    }

    public void setCurrentCharsLength(String currentCharsLength) {
        this.currentCharsLength = currentCharsLength;
    }

    public void setCurrentWordType(WordType currentWordType) {
        this.currentWordType = currentWordType;
    }

    /**
     * Resets length to "0" and word type to null, empties the four filters and restores the "any"
     * labels. The letters-to-match field and the length match type are left as they are.
     */
    public void clearFilters() {
        this.currentCharsLength = "0";
        this.currentWordType = null;
        this.advancedStartsWithEditText.setText("");
        this.advancedEndsWithEditText.setText("");
        this.advancedInTheMiddleEditText.setText("");
        this.advancedAnywhereEditText.setText("");
        this.advancedLengthTextView.setText(R.string.any_length);
        this.advancedWordTypeTextView.setText(R.string.any_word_type);

        clearFiltersFocus();
    }

    public void clearFiltersFocus() {
        this.advancedStartsWithEditText.clearFocus();
        this.advancedEndsWithEditText.clearFocus();
        this.advancedInTheMiddleEditText.clearFocus();
        this.advancedAnywhereEditText.clearFocus();
    }

    /**
     * Setting alpha to 0 only makes the drawable invisible. It keeps its bounds, so the touch test
     * below still applies to the right edge.
     */
    private void hideClearDrawable() {
        Drawable[] compoundDrawables = this.queryEditText.getCompoundDrawables();
        if (compoundDrawables[RIGHT_DRAWABLE_INDEX] != null) {
            compoundDrawables[RIGHT_DRAWABLE_INDEX].setAlpha(0);
        }
    }

    private void showClearDrawable() {
        Drawable[] compoundDrawables = this.queryEditText.getCompoundDrawables();
        if (compoundDrawables[RIGHT_DRAWABLE_INDEX] != null) {
            // Restores visibility using the alpha value from Constants.MAX_HEX.
            compoundDrawables[RIGHT_DRAWABLE_INDEX].setAlpha(Constants.MAX_HEX);
        }
    }

    private void setComponentListeners() {
        this.queryEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s ) {}
            // Whitespace-only text counts as blank, so the clear icon stays hidden until a
            // non-space character is typed.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isBlank(s.toString())) {
                    hideClearDrawable();
                } else {
                    showClearDrawable();
                }
            }
        });

        this.queryEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // x is measured from the field's left edge, so the tap hits if it lands within one
                // drawable width of the right edge. For example, with a width of 400 and a
                // drawable 48 wide, any x of 352 or more clears the field.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on the clear drawable at the right edge empties the field
                    if(event.getX() >=
                            (queryEditText.getWidth() -
                                    queryEditText.getCompoundDrawables()[RIGHT_DRAWABLE_INDEX].getBounds().width())) {
                        queryEditText.setText("");
                        hideClearDrawable();
                        queryEditText.requestFocus();
                        // Returning true consumes the release so no click fires. Otherwise
                        // performClick notifies click listeners and false lets the EditText place
                        // the cursor as usual.
                        return true;
                    }
                    v.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Returns null when the form is valid and an error message otherwise. Checks stop at the first
     * failure.
     */
    public String fieldsValidated() {
        PageCategory category = SearchContentProvider.SEARCH_CATEGORY;
        // A missing category is handled like an unscrambler. Filter letters are merged into the
        // query, so query "ab" with starts-with "c" and anywhere "ad" becomes "abcd" before
        // validation.
        if (category == null || category.isUnscrambler()) {
            appendAdditionalCharsToQueryText(this.advancedStartsWithEditText);
            appendAdditionalCharsToQueryText(this.advancedEndsWithEditText);
            appendAdditionalCharsToQueryText(this.advancedInTheMiddleEditText);
            appendAdditionalCharsToQueryText(this.advancedAnywhereEditText);
        }
        Editable queryText = this.queryEditText.getText();
        String query = queryText != null ? queryText.toString() : "";
        String errorMessage = null;

        // The blank message depends on the category: tile games ask for two tiles, all others for
        // some letters.
        if (StringUtils.isBlank(query)) {
            if (category != null && category.isTileGame()) {
                errorMessage = PLEASE_ENTER_TWO_TILES_TO_MATCH;
            } else {
                errorMessage = PLEASE_ENTER_SOME_LETTERS_TO_MATCH;
            }
        }
        // Tile-game queries need at least two characters, at least one ASCII letter, and every
        // filter letter already present. For example, "a" fails on length, "??" fails on letters,
        // and "ab?" with ends-with "c" fails the containment check.
        if (errorMessage == null && category != null && category.isTileGame()) {
            if (query.length() < 2) {
                errorMessage = PLEASE_ENTER_TWO_TILES_TO_MATCH;
            }
            if (errorMessage == null && !Pattern.matches(LETTER_REGEX, query)) {
                errorMessage = PLEASE_ENTER_ONE_LETTER_TO_MATCH;
            }
            if (errorMessage == null &&
                    (!queryTextContainsAllChars(this.advancedStartsWithEditText)
                            ||
                     !queryTextContainsAllChars(this.advancedEndsWithEditText)
                            ||
                     !queryTextContainsAllChars(this.advancedInTheMiddleEditText)
                            ||
                     !queryTextContainsAllChars(this.advancedAnywhereEditText))) {
                errorMessage = MAKE_SURE_TILES_MATCH;
            }
        }

        // Lower-casing happens only on success. Each setText also fires the query field's text
        // watcher.
        if (errorMessage == null) {
            // Change all values to lower case
            this.queryEditText.setText(query.toLowerCase());
            this.advancedStartsWithEditText.setText(
                    this.advancedStartsWithEditText.getText().toString().toLowerCase());
            this.advancedEndsWithEditText.setText(
                    this.advancedEndsWithEditText.getText().toString().toLowerCase());
            this.advancedInTheMiddleEditText.setText(
                    this.advancedInTheMiddleEditText.getText().toString().toLowerCase());
            this.advancedAnywhereEditText.setText(
                    this.advancedAnywhereEditText.getText().toString().toLowerCase());
        }

        return errorMessage;
    }

    /**
     * Lower-cases the whole query and appends each filter char not yet present, once. For example,
     * query "AB" with filter "bcc" becomes "abc", because the second "c" is already there by then.
     * The lower-cased query is written back even when the filter is blank.
     */
    public void appendAdditionalCharsToQueryText(TextInputEditText editText) {
        String query = this.queryEditText.getText().toString().toLowerCase();
        String filterText = editText.getText().toString();
        if (!StringUtils.isBlank(filterText)) {
            for (int i = 0; i < filterText.length(); i++) {
                String newChar = Character.toString(filterText.charAt(i)).toLowerCase();
                if (!query.contains(newChar)) {
                    query = query + newChar;
                }
            }
        }
        this.queryEditText.setText(query);
    }

    /**
     * The check ignores case and counts, so query "ab" with filter "aa" passes, and a blank filter
     * always passes. The loop keeps scanning after a miss, but the result is the same.
     */
    public boolean queryTextContainsAllChars(TextInputEditText editText) {
        String query = this.queryEditText.getText().toString().toLowerCase();
        String filterText = editText.getText().toString();
        boolean allCharsPresent = true;
        if (!StringUtils.isBlank(filterText)) {
            for (int i = 0; i < filterText.length(); i++) {
                String filterChar = Character.toString(filterText.charAt(i)).toLowerCase();
                if (!query.contains(filterChar)) {
                    allCharsPresent = false;
                }
            }
        }
        return allCharsPresent;
    }

    /**
     * The match word is taken as typed, and blank filters are left unset. Length is always set, so
     * "0" is passed on when no length was chosen.
     */
    public AdvancedSearchParameters getAdvancedSearchParameters() {
        AdvancedSearchParameters advancedSearchParameters = new AdvancedSearchParameters();
        advancedSearchParameters.setMatchWord(this.queryEditText.getText().toString());

        String filterText = getFilterText(R.id.advancedStartsWithEditText);
        if (!StringUtils.isBlank(filterText)) {
            advancedSearchParameters.setPrefix(filterText);
        }

        filterText = getFilterText(R.id.advancedEndsWithEditText);
        if (!StringUtils.isBlank(filterText)) {
            advancedSearchParameters.setSuffix(filterText);
        }

        filterText = getFilterText(R.id.advancedInTheMiddleEditText);
        if (!StringUtils.isBlank(filterText)) {
            advancedSearchParameters.setMiddle(filterText);
        }

        filterText = getFilterText(R.id.advancedAnywhereEditText);
        if (!StringUtils.isBlank(filterText)) {
            advancedSearchParameters.setAnywhere(filterText);
        }

        advancedSearchParameters.setLength(this.currentCharsLength);
        advancedSearchParameters.setWordType(this.currentWordType);
        advancedSearchParameters.setLengthMatchType(this.currentLengthMatchType);
        return advancedSearchParameters;
    }

    /**
     * Looks the view up from root on each call. The ids passed in are those of the four filter
     * fields held above.
     */
    public String getFilterText(int filterEditTextId) {
        TextInputEditText editText = this.root.findViewById(filterEditTextId);
        return editText.getText().toString();
    }

    public LengthMatchType getCurrentLengthMatchType() {
        return currentLengthMatchType;
    }

    public void setCurrentLengthMatchType(LengthMatchType currentLengthMatchType) {
        this.currentLengthMatchType = currentLengthMatchType;
    }

    public TextView getAdvancedLengthMatchTypeTextView() {
        return advancedLengthMatchTypeTextView;
    }

    /**
     * Passes the view to the activity's method and does nothing once the fragment is detached.
     */
    public void clearAdvancedSearchFields(View view) {
        MainActivity mainActivity = (MainActivity)getActivity();
        if (mainActivity != null) {
            mainActivity.clearAdvancedSearchFields(view);
        }
    }
}
