/*
 * Shows a search field whose hint, keyboard type, tip and long form switch depend on the category
 * held in SearchContentProvider.SEARCH_CATEGORY, and hides the activity's toolbars and ad/footer
 * while it is open. Each text change records a timestamp and posts a delayed check, which fetches
 * suggestions only if no later change arrived within the wait and the field is in short form.
 * Queries reach MainActivity.processSearchQuery through Enter, a suggestion tap or
 * submitSearchFragment. The multiLineMode flag is set by the long form switch and by typing long
 * text, and it turns off Enter submission, suggestion fetches and the clear icon. The preserve
 * switch stores a preference and, during a new search, refills or clears the field.
 */
package com.garvaren.app.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.Language;
import com.garvaren.app.dto.LanguageDirection;
import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.dto.PageData;
import com.garvaren.app.system.Constants;
import com.garvaren.app.system.SharedPreferencesService;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SearchFragment extends Fragment
{
    /**
     * Assigned in onCreateView only after both switches are set up, and the text watcher posts a
     * suggestion check only when this is non-null.
     */
    private Context fragmentContext;

    /**
     * Rows shown in the suggestion list, kept parallel to queryList so that a row's position also
     * indexes its query string.
     */
    private List<Spanned> spannedSuggestionList;

    /**
     * Plain query strings from the same provider call that filled spannedSuggestionList; a tapped
     * row submits the entry at its position here.
     */
    private List<String> queryList;

    private ListView suggestListView;

    private EditText queryEditText;

    private MainActivity mainActivity;

    private ImageView searchFragmentDismissSearchViewIcon;

    private SwitchMaterial longFormSwitch;

    private SwitchMaterial preserveSearchTextSwitch;

    private LinearLayout longFormButtonsLinearLayout;

    private ConstraintLayout searchFragmentEditConstraintLayout;

    private ConstraintLayout longFormSwitchConstraintLayout;

    private ConstraintLayout preserveSearchTextConstraintLayout;

    /**
     * True in long form mode. While true, Enter inserts text instead of submitting, no suggestions
     * are fetched, and the clear icon is neither shown nor treated as tappable.
     */
    private boolean multiLineMode = false;

    /**
     * Typing a query of this many characters in short form switches to long form automatically,
     * and disableLongForm refuses to leave long form while the text is at least this long.
     */
    private static final int AUTO_MULTI_LINE_LENGTH = 45;

    /**
     * A preserved query longer than this is refilled only for the TRANSLATE category; e.g. a
     * 50-character query is refilled for TRANSLATE but not for HOME.
     */
    private static final int MAX_PREPOPULATE_LENGTH = 45;

    /**
     * Vertical padding in dp for the edit area in short form; converted to pixels with the display
     * density in disableLongForm.
     */
    private static final int SINGLE_LINE_DP_PADDING = 6;

    /**
     * Vertical padding in dp for long form; e.g. at density 2.0 this becomes (int)(12 * 2.0 + 0.5)
     * = 24 px.
     */
    private static final int MULTI_LINE_DP_PADDING = 12;

    private static final int MAX_LINES_FOR_MULTI_LINE_MODE = 8;

    /**
     * Added before the int cast so the dp-to-pixel result is rounded to nearest rather than
     * truncated.
     */
    private static final float SCALE_FLOAT = 0.5f;

    /**
     * Time in milliseconds of the latest text change; each delayed check compares against it to
     * tell whether typing has paused.
     */
    private long lastTextChanged = 0L;

    /**
     * Set by the preserve switch handlers just before they change the text in code; the next
     * delayed check consumes it and skips one suggestion fetch.
     */
    private boolean queryChangedByPreserveTextSwitch = false;

    /**
     * Hint used when no search category is set.
     */
    private static final String DEFAULT_HINT = PageCategory.HOME.getQueryHint();

    /**
     * Each change posts a check this long afterwards, and the check fetches only if this much time
     * has passed since the latest change. E.g. changes at 0 ms and 100 ms: the check at 150 ms
     * sees 50 ms and skips, the check at 250 ms sees 150 ms and fetches.
     */
    private static final long FETCH_SUGGESTIONS_WAIT_MS = 150L;

    /**
     * Index of the left (start) drawable in the array from getCompoundDrawables, which is ordered
     * left, top, right, bottom.
     */
    private static final int LEFT_DRAWABLE_INDEX = 0;

    /**
     * Index of the right drawable, the clear "x" icon, in the same array.
     */
    private static final int RIGHT_DRAWABLE_INDEX = 2;

    public static final String NOTHING_TO_TRANSLATE = "Nothing to translate.";

    public static final String SHORT_FORM_MODE_DESCRIPTION = "Shorten search query to switch to short form mode.";

    public static final String SWITCHING_TO_LONG_FORM_MULTI_LINE_MODE = "Switching to long form (multi-line) mode.";

    /**
     * Thumb and track colors applied with a MULTIPLY color filter to show a switch as off or on.
     */
    private static final int DISABLED_THUMB_COLOR = Color.argb(255, 144, 144, 144 );

    private static final int DISABLED_TRACK_COLOR = Color.argb(255, 192, 192, 192 );

    private static final int ENABLED_THUMB_COLOR = Color.argb(255, 0, 134, 193 );

    private static final int ENABLED_TRACK_COLOR = Color.argb(255, 45, 180, 236 );

    /**
     * Builds the view and brings it to its starting state. The long form switch is set up before
     * the preserve switch, the preserve switch before the listeners, and the keyboard is shown
     * last.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {

        // Inflated without attaching to the container; the fragment manager adds the returned view
        // itself.
        View rootView =
                inflater.inflate(R.layout.fragment_search,
                                 container,
                                 false);

        /*--------------------------------------------------------------------------------------------
           Get references to Views.
         -------------------------------------------------------------------------------------------*/
        searchFragmentEditConstraintLayout = rootView.findViewById(R.id.searchFragmentEditConstraintLayout);

        searchFragmentDismissSearchViewIcon = rootView.findViewById(R.id.searchFragmentDismissSearchViewIcon);

        longFormButtonsLinearLayout = rootView.findViewById(R.id.longFormButtonsLinearLayout);

        longFormSwitchConstraintLayout = rootView.findViewById(R.id.longFormSwitchConstraintLayout);

        preserveSearchTextConstraintLayout = rootView.findViewById(R.id.preserveSearchTextConstraintLayout);

        preserveSearchTextSwitch = rootView.findViewById(R.id.preserveSearchTextSwitch);

        suggestListView = rootView.findViewById(R.id.searchSuggestionsListView);

        queryEditText = rootView.findViewById(R.id.searchFragmentQueryEditText);

        // Marks a new search session; enablePreserveSearchText and disablePreserveSearchText
        // change the field's text only while this flag is set.
        SearchContentProvider.NEW_SEARCH = true;

        /*--------------------------------------------------------------------------------------------
           Set context-specific query EditText widget hint.
         -------------------------------------------------------------------------------------------*/
        mainActivity = (MainActivity) getActivity();

        // Toolbar and ad/footer hiding is skipped when the fragment has no activity.
        if (mainActivity != null)
        {
            setToolbarVisibility();

            mainActivity.hideAdViewAndFooterToolbar();
        }

        // The clear icon starts hidden and appears once the field holds text.
        hideClearDrawable();

        // The category decides the hint, input type, tip text and whether the long form switch is
        // shown.
        PageCategory category = SearchContentProvider.SEARCH_CATEGORY;

        if (category != null)
        {
            String hint = category.getQueryHint();

            if (category.isFindWord())
            {
                // Get possible chars.
                if (mainActivity != null)
                {
                    // For word finding, the activity's character text is appended in parentheses;
                    // e.g. hint H and characters C give "H (C)".
                    String charPartStr = mainActivity.getFindWordsCharsText();

                    if (charPartStr != null)
                    {

                        hint += " (" + charPartStr + ")";

                    }

                }

            }
            else if (category.isTranslate())
            {
                Language currentLanguage = mainActivity.getCurrentLanguage();

                LanguageDirection languageDirection = mainActivity.getCurrentLanguageDirection();

                if (currentLanguage != null && languageDirection != null)
                {

                    // For translate, the hint becomes the category hint followed by the
                    // direction's affix and the language description, but only when both language
                    // and direction are known.
                    hint = hint + languageDirection.getHintAffix() + currentLanguage.getDescription();

                }

            }

            queryEditText.setHint(hint);

            // Text case handling
            if (category.isTranslate() && (mainActivity.getCurrentLanguageDirection() != null) && mainActivity.getCurrentLanguageDirection().isToEnglish())
            {
                // The no-suggestions flag plus the visible-password variation keep the keyboard
                // from predicting or correcting words. This applies when translating into English
                // and for word find and crossword; other categories keep the layout's input type.
                queryEditText.setInputType(
                        InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );

            }
            else if (category.isFindWord() || category.isCrossword())
            {
                queryEditText.setInputType(
                        InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );

            }

            // Shows the category's tip, if it has one, above the field.
            setSearchTip(rootView, category);

        }
        else
        {
            queryEditText.setHint(DEFAULT_HINT);

        }

        // Clear out any earlier suggestions.
        suggestListView.setAdapter(null);

        /*--------------------------------------------------------------------------------------------
           Setup preserve search text switch.
         -------------------------------------------------------------------------------------------*/
        boolean preserveSearchText =
                PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getBoolean(
                                SharedPreferencesService.PRESERVE_SEARCH_KEY,
                                false);

        // Must come before setupPreserveTextSwitch: refilling a preserved translate query can call
        // enableLongForm, which uses longFormSwitch, and that field is assigned here.
        setupLongFormSwitch(rootView);

        // With preserve on, the switch setup refills the field from the current page. With it off,
        // the field is cleared, because NEW_SEARCH was just set.
        setupPreserveTextSwitch(
                rootView,
                preserveSearchText);

        if (preserveSearchText)
        {

            // Refills the field once more from the current page's query; with NEW_SEARCH set, the
            // switch setup has already done the same.
            resetQueryEditTextToCurrent();

        }

        /*--------------------------------------------------------------------------------------------
           Setup query EditText.
         -------------------------------------------------------------------------------------------*/
        fragmentContext = this.getContext();

        // Focuses the field and puts the cursor after any prefilled text.
        queryEditText.requestFocus();

        queryEditText.setSelection(queryEditText.getText().length());

        // Attached after the initial text is set, so prefilled text does not start a suggestion
        // fetch. No check consumed the flag that the switch setup set, so it is cleared here.
        queryChangedByPreserveTextSwitch = false;
        // The listeners refer to longFormSwitch and preserveSearchTextSwitch, so they are attached
        // only after both switch setups have run.
        setSearchComponentListeners();

        // Show the software keyboard right away.
        showSoftKeyboard();

        return rootView;

    }

    /**
     * Hides the support action bar after blanking its title, plus the find-words, crossword and
     * translate toolbars. Each toolbar is looked up in the activity by id and skipped when the
     * lookup returns null.
     */
    private void setToolbarVisibility()
    {
        if (mainActivity != null)
        {
            ActionBar actionBar = mainActivity.getSupportActionBar();

            if (actionBar != null)
            {
                actionBar.setTitle("");

                actionBar.hide();
            }

            ConstraintLayout findWordsToolbarFrame = mainActivity.findViewById(R.id.findWordsToolbar);

            if (findWordsToolbarFrame != null)
            {
                findWordsToolbarFrame.setVisibility(View.GONE);
            }

            TextView crosswordToolbarTextView = mainActivity.findViewById(R.id.crosswordToolbar);

            if (crosswordToolbarTextView != null)
            {
                crosswordToolbarTextView.setVisibility(View.GONE);
            }

            // Translate toolbar constraint layout.
            ConstraintLayout translateToolbarFrame = mainActivity.findViewById(R.id.translateToolbar);

            if (translateToolbarFrame != null)
            {
                translateToolbarFrame.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Sets the checked state and then applies the matching colors and text change. The change
     * listener is not attached yet, so the stored preference is not rewritten here.
     */
    private void setupPreserveTextSwitch(View rootView, Boolean preserveOn)
    {

        preserveSearchTextSwitch.setChecked(preserveOn);

        if (preserveSearchTextSwitch.isChecked())
        {

            enablePreserveSearchText();

        }
        else
        {

            disablePreserveSearchText();

        }

    }

    /**
     * Setup long form switch, starting in short form mode. The switch is only shown for translate searches.
     *
     * @param rootView
     */
    private void setupLongFormSwitch(View rootView)
    {

        // The switch is found here rather than with the other views, so every use of
        // longFormSwitch must come after this method.
        longFormSwitch = rootView.findViewById(R.id.longFormSwitch);

        longFormSwitch.setChecked(false);

        // Applies the short form layout while the field is shorter than AUTO_MULTI_LINE_LENGTH:
        // single line, gray switch, small padding, search and dismiss icons shown, long form
        // buttons hidden.
        disableLongForm();

        PageCategory category = SearchContentProvider.SEARCH_CATEGORY;

        // The long form switch row is shown only for translate categories.
        if (category != null && category.isTranslate())
        {

            longFormSwitchConstraintLayout.setVisibility(View.VISIBLE);

        }
        else
        {

            longFormSwitchConstraintLayout.setVisibility(View.GONE);

        }

    }

    /**
     * If the provided category has a search tip then this method displays it in the search tip TextView.
     *
     * @param rootView
     * @param category
     */
    private void setSearchTip(
            View rootView,
            PageCategory category)
    {

        // Check for a search tip to display for this page category.
        if (category != null && category.hasSearchTip())
        {

            // The tip view is looked up in the inflated layout.
            TextView searchTipTextView = rootView.findViewById(R.id.searchTipTextView);

            if (searchTipTextView != null)
            {

                // The text goes through Html.fromHtml, so the "Tip:" prefix is bold and any markup
                // in the category's tip is rendered.
                searchTipTextView.setText(
                        Html.fromHtml("<b>Tip:</b> " + category.getSearchTip())
                );

                searchTipTextView.setVisibility(View.VISIBLE);

            }
            else
            {

                searchTipTextView.setText("");

                searchTipTextView.setVisibility(View.GONE);

            }

        }

    }

    /**
     * Repopulate queryEditText with the current (latest) query.
     */
    private void resetQueryEditTextToCurrent()
    {

        // Reads the query of the page the activity is currently showing; nothing changes when
        // there is no current page.
        PageData currentPageData = mainActivity.getCurrentPageData();

        if (currentPageData != null)
        {

            // Get current query.
            String currentQuery = currentPageData.getQuery();

            if (currentQuery != null)
            {

                // Long queries are refilled only for translate; see isValidQueryToPrepopulate.
                if (isValidQueryToPrepopulate(currentQuery))
                {

                    // When this runs from the switch listener, the text watcher is attached, and
                    // the flag set by enablePreserveSearchText keeps it from fetching suggestions
                    // for this text.
                    queryEditText.setText(currentQuery);

                    // Records the refilled text in SearchContentProvider.
                    SearchContentProvider.PREPOPULATED_QUERY = currentQuery;

                    showClearDrawable();

                }

            }

            // Restores long form when the preserved translate search was made in multi-line mode.
            if (SearchContentProvider.SEARCH_CATEGORY == PageCategory.TRANSLATE && currentPageData.hasTranslateSearchParameters())
            {

                if (currentPageData.getTranslateSearchParameters().isMultiLineMode())
                {

                    enableLongForm();

                }

            }

        }

    }

    /**
     * Returns whether query is a valid query to pre-populate on the search fragment.
     * <p>
     * Query must be no longer than the limit above, unless this is a translate search.
     *
     * @param query
     * @return
     */
    private boolean isValidQueryToPrepopulate(String query)
    {

        // E.g. a 45-character query is valid in any category, and a 46-character one only when the
        // category is TRANSLATE.
        boolean validToPrepopulate;

        if (query.length() > MAX_PREPOPULATE_LENGTH)
        {

            // If we are doing a translate search then we can search with longer queries.
            if (SearchContentProvider.SEARCH_CATEGORY == PageCategory.TRANSLATE)
            {

                validToPrepopulate = true;

            }
            else
            {

                validToPrepopulate = false;

            }

        }
        else
        {

            validToPrepopulate = true;

        }

        return validToPrepopulate;

    }

    /**
     * Wires the field's text, touch and key listeners, the suggestion tap, and both switches.
     * Every handler reads the shared multiLineMode flag and the suggestion lists.
     */
    private void setSearchComponentListeners()
    {

        // Change text on text typed into search EditText widget.
        queryEditText.addTextChangedListener(
                new TextWatcher()
                {
                    public void afterTextChanged(Editable s)
                    {
                        // Do nothing.
                    }

                    public void beforeTextChanged(
                            CharSequence s,
                            int start,
                            int count,
                            int after)
                    {
                        // Do nothing.
                    }

                    public void onTextChanged(
                            CharSequence s,
                            int start,
                            int before,
                            int count)
                    {
                        // Recorded first so every pending check measures its wait from the most
                        // recent change.
                        lastTextChanged = System.currentTimeMillis();

                        String query = s.toString();

                        // Blank covers both empty and whitespace-only text; either hides the clear
                        // icon.
                        if (StringUtils.isBlank(query))
                        {

                            hideClearDrawable();

                        }
                        else
                        {
                            // Reaching the length limit in short form shows a toast and switches
                            // to long form. enableLongForm hides the clear icon, so the clear icon
                            // is not shown on this path.
                            if (query.length() >= AUTO_MULTI_LINE_LENGTH && !multiLineMode)
                            {
                                // Auto enable long form mode
                                Toast.makeText(
                                        mainActivity.getApplicationContext(),
                                        SWITCHING_TO_LONG_FORM_MULTI_LINE_MODE,
                                        Toast.LENGTH_SHORT)
                                        .show();

                                enableLongForm();

                            }
                            else
                            {
                                // In long form, showClearDrawable does nothing, so the icon stays
                                // hidden.
                                showClearDrawable();

                            }

                        }

                        if (suggestListView != null && fragmentContext != null)
                        {
                            // Check if still typing.
                            Handler handler = new Handler(Looper.getMainLooper());

                            handler.postDelayed(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {

                                            // The query this check would fetch is the text from
                                            // its own change; the elapsed-time test lets only the
                                            // latest change's check fetch, so the query matches
                                            // the field.
                                            long timeSinceLastTyped = System.currentTimeMillis() - lastTextChanged;

                                            /*--------------------------------------------------------------------------------------------
                                               Refresh suggestions.
                                             -------------------------------------------------------------------------------------------*/
                                            if (queryChangedByPreserveTextSwitch)
                                            {

                                                // Cleared here so only the first pending check after
                                                // a change made in code is skipped; later checks
                                                // fetch as usual.
                                                queryChangedByPreserveTextSwitch = false;

                                                // Do not fetch new suggestions.
                                            }
                                            else if (timeSinceLastTyped >= FETCH_SUGGESTIONS_WAIT_MS && !multiLineMode)
                                            {

                                                // A new provider per fetch; its query list is read
                                                // from the same instance below.
                                                PageCategory category = SearchContentProvider.SEARCH_CATEGORY;

                                                SearchContentProvider searchContentProvider =
                                                        new SearchContentProvider();

                                                // Translate categories pass the activity's current
                                                // language and direction to the provider; all other
                                                // categories send the query alone.
                                                if (category != null && category.isTranslate())
                                                {

                                                    spannedSuggestionList =
                                                            searchContentProvider.getSuggestions(
                                                                    query,
                                                                    mainActivity.getCurrentLanguage(),
                                                                    mainActivity.getCurrentLanguageDirection());

                                                }
                                                else
                                                {

                                                    spannedSuggestionList =
                                                            searchContentProvider.getSuggestions(query);

                                                }

                                                // Paired by position with spannedSuggestionList,
                                                // because both lists come from the same provider
                                                // call.
                                                queryList = searchContentProvider.getQueryList();

                                                // A non-empty result replaces the list's adapter and
                                                // hides the preserve switch row. An empty result
                                                // clears the list and shows the row again.
                                                if (!spannedSuggestionList.isEmpty())
                                                {

                                                    ArrayAdapter<Spanned> adapter =
                                                            new ArrayAdapter<>(
                                                                    fragmentContext,
                                                                    R.layout.search_suggestions_layout,
                                                                    spannedSuggestionList);

                                                    suggestListView.setAdapter(adapter);

                                                    preserveSearchTextConstraintLayout.setVisibility(View.GONE);

                                                }
                                                else
                                                {

                                                    suggestListView.setAdapter(null);

                                                    preserveSearchTextConstraintLayout.setVisibility(View.VISIBLE);
                                                }

                                            }

                                        }
                                    },
                                    FETCH_SUGGESTIONS_WAIT_MS);

                        }

                    }
                }
        );

        /*--------------------------------------------------------------------------------------------
           Setup handler for clearing title search EditText widget for clear search "x" button.
         -------------------------------------------------------------------------------------------*/
        queryEditText.setOnTouchListener(
                new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(
                            View view,
                            MotionEvent motionEvent)
                    {

                        // Only the release of a touch is examined; other actions fall through to
                        // return false.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                        {
                            // A release within the clear icon's width from the field's right edge
                            // counts as a tap on it. The icon is hidden by alpha, not removed, so
                            // long form mode, which hides it over text, is left out.
                            if (!multiLineMode && motionEvent.getX() >=
                                (queryEditText.getWidth() -
                                queryEditText.
                                        getCompoundDrawables()[RIGHT_DRAWABLE_INDEX]
                                        .getBounds().width()))
                            {

                                // A release at or right of the field's width minus the clear
                                // icon's width counts as a tap on it; e.g. a 600 px wide field
                                // with a 48 px icon clears on releases at x >= 552.
                                clearQueryEditText();

                                queryEditText.requestFocus();

                                // Consuming the release stops the EditText's own touch handling
                                // from acting on the tap on the icon.
                                return true;

                            }
                            else
                            {

                                // Other releases are reported as a click, and returning false
                                // below lets the EditText handle the touch normally.
                                view.performClick();

                            }

                        }

                        return false;

                    }

                }
        );

        /*--------------------------------------------------------------------------------------------
           Search on query submission.
         -------------------------------------------------------------------------------------------*/
        queryEditText.setOnKeyListener(
                new View.OnKeyListener()
                {
                    @Override
                    public boolean onKey(
                            View view,
                            int keyCode,
                            KeyEvent keyevent)
                    {
                        // Enter submits only in short form. In long form the listener returns
                        // false, so the key goes on to the field.
                        if (!multiLineMode && (keyevent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                        {

                            // Clears the suggestion list before the activity handles the query.
                            suggestListView.setAdapter(null);

                            mainActivity.processSearchQuery(queryEditText.getText().toString());

                            return true;

                        }

                        return false;

                    }

                }
        );

        /*--------------------------------------------------------------------------------------------
           Search on suggestion tap.
         -------------------------------------------------------------------------------------------*/
        suggestListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id)
                    {

                        // Proceeds only when the suggestion list exists and its size matches
                        // queryList, because the tapped row's position is used to index queryList.
                        if (spannedSuggestionList != null &&
                            spannedSuggestionList.size() >= position &&
                            (spannedSuggestionList.size() == queryList.size()))
                        {
                            String queryText = queryList.get(position);

                            suggestListView.setAdapter(null);

                            mainActivity.processSearchQuery(queryText);

                        }

                    }

                }
        );

        /*--------------------------------------------------------------------------------------------
           Setup preserve search switch listener.
         -------------------------------------------------------------------------------------------*/
        preserveSearchTextSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener()
                {
                    // Persists the user's choice through SharedPreferencesService and applies it.
                    // While NEW_SEARCH is set, turning the switch on refills the field and turning
                    // it off clears it.
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked)
                    {

                        if (isChecked)
                        {
                            // Enable preserve search text behavior.

                            enablePreserveSearchText();

                            SharedPreferencesService.togglePreserveSearchText(
                                    true,
                                    getContext());

                        }
                        else
                        {
                            //Disable preserve search text behavior.

                            disablePreserveSearchText();

                            SharedPreferencesService.togglePreserveSearchText(
                                    false,
                                    getContext());

                        }

                    }

                }
        );

        /*--------------------------------------------------------------------------------------------
           Set up long form switch.
         -------------------------------------------------------------------------------------------*/
        longFormSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener()
                {
                    // Turning the switch off with 45 or more characters in the field makes
                    // disableLongForm turn it back on with a toast.
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked)
                    {

                        if (isChecked)
                        {

                            enableLongForm();

                        }
                        else
                        {

                            disableLongForm();

                        }

                    }

                }
        );

    }

    /**
     * Empties the field and hides the clear icon; also reachable from outside through
     * clearSearchFragmentEditText.
     */
    public void clearQueryEditText()
    {

        queryEditText.setText("");

        hideClearDrawable();

    }

    /**
     * Enable (and display) handling of preserving search text.
     */
    private void enablePreserveSearchText()
    {

        // Enable
        preserveSearchTextSwitch.setChecked(true);

        // Update thumb color to blue.
        preserveSearchTextSwitch.getThumbDrawable().setColorFilter(ENABLED_THUMB_COLOR, PorterDuff.Mode.MULTIPLY);

        // Update track color to light blue.
        preserveSearchTextSwitch.getTrackDrawable().setColorFilter(ENABLED_TRACK_COLOR, PorterDuff.Mode.MULTIPLY);

        // Text is changed only during a new search session; otherwise only the switch state and
        // colors are updated.
        if (SearchContentProvider.NEW_SEARCH)
        {

            // Set before the text changes so the delayed check that the text watcher posts skips
            // its fetch.
            queryChangedByPreserveTextSwitch = true;

            resetQueryEditTextToCurrent();

            queryEditText.requestFocus();

            queryEditText.setSelection(queryEditText.getText().length());

        }

    }

    /**
     * Disable (stop handling) preserving search text.
     */
    private void disablePreserveSearchText()
    {

        // Disable
        preserveSearchTextSwitch.setChecked(false);

        // Update thumb color to gray.
        preserveSearchTextSwitch.getThumbDrawable().setColorFilter(DISABLED_THUMB_COLOR, PorterDuff.Mode.MULTIPLY);

        // Update track color to light gray.
        preserveSearchTextSwitch.getTrackDrawable().setColorFilter(DISABLED_TRACK_COLOR, PorterDuff.Mode.MULTIPLY);

        if (SearchContentProvider.NEW_SEARCH)
        {

            // Set before clearing so the resulting text change does not trigger a suggestion
            // fetch.
            queryChangedByPreserveTextSwitch = true;

            clearQueryEditText();

            queryEditText.requestFocus();

        }

    }

    /**
     * Switches to long form: multi-line field of up to 8 lines, icons and dismiss button hidden,
     * long form buttons shown, preserve row hidden, larger padding.
     */
    private void enableLongForm()
    {

        // If the switch was off, this notifies its listener, which calls enableLongForm again.
        // Each step only sets a state, so running twice gives the same result.
        longFormSwitch.setChecked(true);

        // Update thumb color to blue.
        longFormSwitch.getThumbDrawable().setColorFilter(ENABLED_THUMB_COLOR, PorterDuff.Mode.MULTIPLY);

        // Update track color to light blue.
        longFormSwitch.getTrackDrawable().setColorFilter(ENABLED_TRACK_COLOR, PorterDuff.Mode.MULTIPLY);

        // Set before hiding the clear icon, so later showClearDrawable calls keep it hidden while
        // in long form.
        multiLineMode = true;

        hideClearDrawable();

        // Hide search "magnifying glass" drawable.
        hideSearchDrawable();

        // Hide the dismiss icon.
        searchFragmentDismissSearchViewIcon.setVisibility(View.GONE);

        // Set to multi-line mode.
        queryEditText.setSingleLine(false);

        // The field grows to at most this many lines before it scrolls.
        queryEditText.setMaxLines(MAX_LINES_FOR_MULTI_LINE_MODE);

        // Clear out possibly out of date suggestions.
        suggestListView.setAdapter(null);

        // Display long form buttons
        longFormButtonsLinearLayout.setVisibility(View.VISIBLE);

        // The preserve search text row is only shown in short form.
        preserveSearchTextConstraintLayout.setVisibility(View.GONE);

        // Set new padding on the top and the bottom in multi-line mode.
        int paddingDpSize = (int) ((MULTI_LINE_DP_PADDING * getResources().getDisplayMetrics().density) + SCALE_FLOAT);

        // E.g. at density 3.0 the padding is (int)(12 * 3.0 + 0.5) = 36 px at top and bottom.
        searchFragmentEditConstraintLayout.setPadding(0, paddingDpSize, 0, paddingDpSize);

        queryEditText.requestFocus();

        // Keeps the cursor at the end after the line mode change.
        queryEditText.setSelection(queryEditText.getText().length());

    }

    /**
     * Leaves long form only while the text is shorter than AUTO_MULTI_LINE_LENGTH; otherwise it
     * shows a toast and stays in long form.
     */
    private void disableLongForm()
    {

        if (queryEditText.getText() != null && queryEditText.getText().length() < AUTO_MULTI_LINE_LENGTH)
        {

            // Like enableLongForm, this can notify the switch's listener and re-enter this method;
            // the second run repeats the same settings.
            longFormSwitch.setChecked(false);

            // Update thumb color to gray.
            longFormSwitch.getThumbDrawable().setColorFilter(DISABLED_THUMB_COLOR, PorterDuff.Mode.MULTIPLY);

            // Update track color to light gray.
            longFormSwitch.getTrackDrawable().setColorFilter(DISABLED_TRACK_COLOR, PorterDuff.Mode.MULTIPLY);

            // Must come before showClearDrawable below, which does nothing while multiLineMode is
            // true.
            multiLineMode = false;

            // Set new padding on the top and the bottom in single-line mode.
            int paddingDpSize = (int) ((SINGLE_LINE_DP_PADDING * getResources().getDisplayMetrics().density) + SCALE_FLOAT);

            // E.g. at density 3.0 the padding is (int)(6 * 3.0 + 0.5) = 18 px at top and bottom.
            searchFragmentEditConstraintLayout.setPadding(0, paddingDpSize, 0, paddingDpSize);

            // The clear icon comes back only when the field holds text.
            if (!StringUtils.isEmpty(getQuery()))
            {

                showClearDrawable();

            }

            // Show search "magnifying glass" icon.
            showSearchDrawable();

            // Show the dismiss icon.
            searchFragmentDismissSearchViewIcon.setVisibility(View.VISIBLE);

            // Set to a single line mode.
            queryEditText.setSingleLine(true);

            // Clear out possibly out of date suggestions.
            suggestListView.setAdapter(null);

            // Hide the long form buttons.
            longFormButtonsLinearLayout.setVisibility(View.GONE);

            // Only show preserve search text switch in short form mode.
            preserveSearchTextConstraintLayout.setVisibility(View.VISIBLE);

            // Keeps focus and the cursor at the end after returning to a single line.
            queryEditText.requestFocus();

            queryEditText.setSelection(queryEditText.getText().length());

        }
        else if (queryEditText.getText() != null && queryEditText.getText().length() >= AUTO_MULTI_LINE_LENGTH)
        {

            // Text of 45 or more characters cannot go back to short form, so the user is told to
            // shorten it.
            Toast.makeText(
                    mainActivity.getApplicationContext(),
                    SHORT_FORM_MODE_DESCRIPTION,
                    Toast.LENGTH_SHORT)
                    .show();

            // Puts the switch and layout back into long form after the user tried to turn it off.
            enableLongForm();

        }

    }

    /**
     * Hides the clear icon by setting its alpha to 0; the drawable keeps its bounds, so the touch
     * handler can still read its width.
     */
    private void hideClearDrawable()
    {

        Drawable[] compoundDrawables = queryEditText.getCompoundDrawables();

        if (compoundDrawables[RIGHT_DRAWABLE_INDEX] != null)
        {
            compoundDrawables[RIGHT_DRAWABLE_INDEX].setAlpha(0);
        }

    }

    /**
     * Shows the clear icon only in short form; in long form the call does nothing.
     */
    private void showClearDrawable()
    {

        if (!multiLineMode)
        {
            Drawable[] compoundDrawables = queryEditText.getCompoundDrawables();

            if (compoundDrawables[RIGHT_DRAWABLE_INDEX] != null)
            {
                compoundDrawables[RIGHT_DRAWABLE_INDEX].setAlpha(Constants.MAX_HEX);
            }

        }

    }

    // Hides the left search "magnifying glass" drawable.
    private void hideSearchDrawable()
    {

        // Hides the magnifying glass by alpha, in the same way as the clear icon.
        Drawable[] compoundDrawables = queryEditText.getCompoundDrawables();

        if (compoundDrawables[LEFT_DRAWABLE_INDEX] != null)
        {
            compoundDrawables[LEFT_DRAWABLE_INDEX].setAlpha(0);
        }

    }

    // Shows the left search "magnifying glass" drawable.
    private void showSearchDrawable()
    {

        Drawable[] compoundDrawables = queryEditText.getCompoundDrawables();

        if (compoundDrawables[LEFT_DRAWABLE_INDEX] != null)
        {
            compoundDrawables[LEFT_DRAWABLE_INDEX].setAlpha(Constants.MAX_HEX);
        }

    }

    /**
     * Gracefully hides the SearchFragmentSearchView instance.
     *
     * @param view
     */
    public void dismissSearchFragmentSearchView(View view)
    {
        // Hands dismissal to the activity; does nothing when the fragment is detached.
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null)
        {
            mainActivity.dismissSearchFragmentSearchView(view);
        }

    }

    /**
     * Forcibly display soft keyboard.
     */
    public void showSoftKeyboard()
    {

        // Called at the end of onCreateView, after the field has been focused.
        MainActivity activity = (MainActivity) getActivity();

        if (queryEditText != null && activity != null)
        {

            InputMethodManager imm =
                    (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // toggleSoftInput with SHOW_FORCED asks the input method to show the keyboard and keep
            // it open.
            imm.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    0);

        }

    }

    @Override
    public void onDestroyView()
    {

        // Hides the keyboard using the window token of the activity's focused view before the view
        // is destroyed; skipped when nothing has focus.
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity != null)
        {

            InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

            View view = mainActivity.getCurrentFocus();

            if (imm != null && view != null)
            {

                imm.hideSoftInputFromWindow(
                        view.getWindowToken(),
                        0);

            }

        }

        // The superclass call comes after hiding the keyboard, while the focused view is still
        // available.
        super.onDestroyView();

    }

    public void clearSearchFragmentEditText(View view)
    {

        clearQueryEditText();

    }

    /**
     * Submits the field's text as is, including line breaks in long form. A blank query shows a
     * toast instead of calling the activity.
     */
    public void submitSearchFragment(View view)
    {

        String query = getQuery();

        MainActivity mainActivity = (MainActivity) getActivity();

        if (!StringUtils.isBlank(query))
        {

            mainActivity.processSearchQuery(query);

        }
        else
        {

            Toast.makeText(
                    mainActivity.getApplicationContext(),
                    NOTHING_TO_TRANSLATE,
                    Toast.LENGTH_SHORT)
                    .show();

        }

    }

    public String getQuery()
    {

        return queryEditText.getText().toString();

    }

    /**
     * Lets callers check whether the field is in long form (multi-line) mode.
     */
    public boolean isMultiLineMode()
    {

        return multiLineMode;

    }

}
