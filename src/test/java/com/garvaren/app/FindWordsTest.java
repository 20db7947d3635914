/*
 * Robolectric tests of the word finders, the crossword search and translation, run through
 * AppTestBase's steps against the local lexicon server. The finder tests open a category from the
 * drawer's popup menu and pick list entries with choose. They fill the advanced form with type and
 * read its validation messages with validationMessage. Result pages are checked through wordsIn,
 * which pulls each listed word out of the page's changeWord links so that every word can be tested
 * against the filters. The translate tests pick, filter and flip languages, switch to long form,
 * and check that recent languages are remembered, newest last.
 */
package com.garvaren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.garvaren.app.dto.Language;
import com.garvaren.app.dto.LanguageDirection;
import com.garvaren.app.ui.search.CommonAdvancedSearchFragment;
import com.garvaren.app.ui.search.CrosswordAdvancedSearchFragment;
import com.garvaren.app.ui.search.SearchFragment;
import com.garvaren.app.ui.webview.CrosswordFragment;
import com.garvaren.app.ui.webview.ScrabbleFragment;
import com.garvaren.app.ui.webview.StartingWithFragment;
import com.garvaren.app.ui.webview.TranslateFragment;
import com.garvaren.app.ui.webview.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Word finders with their advanced search, crossword, translate. */
@RunWith(RobolectricTestRunner.class)
public class FindWordsTest extends AppTestBase {

    /** A category's screen shows a page once one was searched; start from a first search. */
    private void openFindWords(String category) {
        // The drawer item opens a popup menu, and clickPopupItem picks the category by its shown
        // title.
        launchWithAPage();
        clickDrawer(R.id.nav_find_words);
        clickPopupItem(category);
    }

    /** Taps the view that opens a list dialog, then the item at the position. */
    private void choose(int viewId, int position) {
        // The tapped view opens a list dialog, and the list row at the position must already exist
        // as a child view. In these tests the length list gives "3 Letters" at position 2 and "4
        // Letters" at position 3, and the word type list gives nouns at 1 and verbs at 2.
        activity.findViewById(viewId).performClick();
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /**
     * setText puts the text in at once rather than key by key, but text watchers still run. The
     * long form switch-over in the translate test depends on that.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Presses the advanced search button, reads the message of the alert it raised and dismisses
     * that alert, so the next call reads a new one.
     */
    private String validationMessage() {
        activity.findViewById(R.id.advancedSearchButton).performClick();
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        alert.dismiss();
        return message;
    }

    /**
     * In Starting With, a toolbar length filters the result page. The advanced form opens
     * pre-filled from the current search, and clearing resets every filter. A combined advanced
     * search then yields only matching words, and a later toolbar length re-runs it.
     */
    @Test
    public void findWordsSearchesWithLengthAndAdvancedFilters() {
        openFindWords("Starting With");
        assertNotNull(displayed(StartingWithFragment.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.findWordsToolbar).getVisibility());
        search("ca");
        // The closing tag right after "ca" proves the title carries no length or filter suffix
        // yet.
        waitForPage("Words starting with ca</h1>");

        // Position 3 gives "4 Letters", so four-letter "cake" is listed and five-letter "cable" is
        // not.
        choose(R.id.findWordsCharsTextView, 3);
        assertEquals("4 Letters", ((TextView) activity.findViewById(R.id.findWordsCharsTextView)).getText().toString());
        String page = waitForPage("Words starting with ca (4 letters)");
        assertTrue(page.contains(">cake<"));
        assertFalse(page.contains(">cable<"));

        // The form carries over the query "ca" and the chosen length. This category shows the word
        // type filter and hides the length match type.
        activity.findViewById(R.id.findWordsAdvancedSearch).performClick();
        idle();
        assertNotNull(displayed(CommonAdvancedSearchFragment.class));
        assertEquals("ca", ((EditText) activity.findViewById(R.id.advancedLettersToMatchEditField)).getText().toString());
        assertEquals("4 Letters", ((TextView) activity.findViewById(R.id.advancedLengthTextView)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advancedWordTypeTextView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.advancedLengthMatchTypeTextView).getVisibility());

        // clear filters empties them
        type(R.id.advancedEndsWithEditText, "x");
        choose(R.id.advancedWordTypeTextView, 2);
        assertEquals("Verbs", ((TextView) activity.findViewById(R.id.advancedWordTypeTextView)).getText().toString());
        activity.findViewById(R.id.advancedClearFiltersButton).performClick();
        idle();
        assertEquals("", ((EditText) activity.findViewById(R.id.advancedEndsWithEditText)).getText().toString());
        assertEquals("Any word type", ((TextView) activity.findViewById(R.id.advancedWordTypeTextView)).getText().toString());
        assertEquals("Any length", ((TextView) activity.findViewById(R.id.advancedLengthTextView)).getText().toString());

        // Letters "tacos", starting with "c", length position 3 (exactly 4 letters) and word type
        // position 1 (nouns).
        type(R.id.advancedLettersToMatchEditField, "tacos");
        type(R.id.advancedStartsWithEditText, "c");
        choose(R.id.advancedLengthTextView, 3);
        choose(R.id.advancedWordTypeTextView, 1);
        activity.findViewById(R.id.advancedSearchButton).performClick();
        idle();
        page = waitForPage("Words made from the letters tacos, starting with c, exactly 4 letters, nouns");
        assertTrue(page.contains(">coat<"));
        // Every listed word must start with "c" and have four letters. An empty result would leave
        // one empty word and fail this check.
        for (String word : wordsIn(page).trim().split(" ")) {
            assertTrue(word, word.startsWith("c") && word.length() == 4);
        }
        assertEquals("Find Words", activity.getSupportActionBar().getTitle().toString());

        // a new length from the toolbar re-runs the advanced search with its other filters
        choose(R.id.findWordsCharsTextView, 4);
        waitForPage("Words made from the letters tacos, starting with c, exactly 5 letters, nouns");
    }

    /**
     * The Scrabble form shows the tiles tip and the length match type but hides the word type.
     * Validation runs in order: too few tiles, then wildcards only, then filter letters missing
     * from the tiles.
     */
    @Test
    public void tileGameAdvancedSearchValidatesAndMatchesLengths() {
        openFindWords("Scrabble");
        assertNotNull(displayed(ScrabbleFragment.class));
        activity.findViewById(R.id.findWordsAdvancedSearch).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advancedLettersToMatchTipTextView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advancedLengthMatchTypeTextView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.advancedWordTypeTextView).getVisibility());

        // Both the empty field and a single tile get the two-tile message.
        type(R.id.advancedLettersToMatchEditField, "");
        assertEquals("Please enter at least two tiles to match.", validationMessage());
        type(R.id.advancedLettersToMatchEditField, "a");
        assertEquals("Please enter at least two tiles to match.", validationMessage());
        // "**" has two tiles but no letter.
        type(R.id.advancedLettersToMatchEditField, "**");
        assertEquals("Please enter at least one letter to match.", validationMessage());
        // "ab" passes the earlier checks, but the starting letter "c" is not among its tiles.
        type(R.id.advancedLettersToMatchEditField, "ab");
        type(R.id.advancedStartsWithEditText, "c");
        assertEquals("Please make sure your tiles to match contain the letters in your filters.", validationMessage());

        // The tiles are t, c, a and a "*" wildcard, and the title shows them lowercased as "tca*".
        // Length match position 2 is "at most" and length position 2 is 3 letters.
        type(R.id.advancedLettersToMatchEditField, "TCA*");
        choose(R.id.advancedLengthMatchTypeTextView, 2);
        choose(R.id.advancedLengthTextView, 2);
        activity.findViewById(R.id.advancedSearchButton).performClick();
        idle();
        String page = waitForPage("Scrabble words from tca*, starting with c, at most 3 letters");
        assertTrue(page.contains(">cat<"));
        for (String word : wordsIn(page).trim().split(" ")) {
            assertTrue(word, word.startsWith("c") && word.length() <= 3);
        }
        // "cab" is listed although no "b" tile was typed, so the wildcard stands for the "b".
        assertTrue(page.contains(">cab<"));
    }

    /**
     * The unscrambler has its own empty-field message, and its validation folds filter letters
     * into the letters to match.
     */
    @Test
    public void unscramblerValidationMergesFilterLetters() {
        openFindWords("Containing the Letters");
        activity.findViewById(R.id.findWordsAdvancedSearch).performClick();
        idle();
        type(R.id.advancedLettersToMatchEditField, "");
        assertEquals("Please enter some letters to match.", validationMessage());

        CommonAdvancedSearchFragment form = (CommonAdvancedSearchFragment) displayed(CommonAdvancedSearchFragment.class);
        type(R.id.advancedLettersToMatchEditField, "Cat");
        type(R.id.advancedAnywhereEditText, "Tax");
        type(R.id.advancedStartsWithEditText, "s");
        // fieldsValidated returns null when there is nothing to report. "Cat" becomes "catsx":
        // "cat" lowercased, then "s" from the starting letter, then only "x" from "Tax", because
        // its "t" and "a" are already present.
        assertEquals(null, form.fieldsValidated());
        assertEquals("catsx", form.getAdvancedSearchParameters().getMatchWord());
        assertEquals("tax", form.getAdvancedSearchParameters().getAnywhere());
    }

    /**
     * A crossword pattern uses "*" for one unknown letter. The advanced form checks the pattern's
     * length and letters, and adding clue keywords narrows the matches.
     */
    @Test
    public void crosswordPatternAndCluesSearch() {
        launchWithAPage();
        clickDrawer(R.id.nav_crossword_codeword);
        assertNotNull(displayed(CrosswordFragment.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crosswordToolbar).getVisibility());
        // the pattern is typed as text, with no suggestions
        clickMenu(R.id.action_search);
        // The field is plain text with the no-suggestions flag and the visible-password variation.
        int inputType = ((EditText) activity.findViewById(R.id.searchFragmentQueryEditText)).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, inputType);
        search("c*t");
        // Every listed word must match the regex "c.t", three letters with any letter in the
        // middle.
        String page = waitForPage("Words matching c*t</h1>");
        assertTrue(page.contains(">cat<") && page.contains(">cut<"));
        for (String word : wordsIn(page).trim().split(" ")) {
            assertTrue(word, word.matches("c.t"));
        }

        // Tapping the crossword toolbar opens the advanced form.
        activity.findViewById(R.id.crosswordToolbar).performClick();
        idle();
        assertNotNull(displayed(CrosswordAdvancedSearchFragment.class));
        // "c" is a single character, under the two letters or spaces the form needs.
        type(R.id.advancedCrosswordLettersToMatch, "c");
        activity.findViewById(R.id.crosswordSearchButton).performClick();
        idle();
        assertEquals("Please enter at least two letters/spaces to match.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(R.id.advancedCrosswordLettersToMatch, "**");
        activity.findViewById(R.id.crosswordSearchButton).performClick();
        idle();
        assertEquals("Please enter at least one letter to match.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(R.id.advancedCrosswordLettersToMatch, "c*t");
        type(R.id.advancedCrosswordClueKeywords, "feline");
        activity.findViewById(R.id.crosswordSearchButton).performClick();
        idle();
        // The clue "feline" keeps "cat" and drops "cut", which both matched the pattern alone.
        page = waitForPage("Words matching c*t for the clue feline");
        assertTrue(page.contains(">cat<"));
        assertFalse(page.contains(">cut<"));
    }

    /**
     * Translation starts as English to Spanish. The test then picks French through the filtered
     * language list, flips the direction twice, and switches to long form by the switch and by
     * length. After a restart French is kept as the target and is listed first among recent
     * languages.
     */
    @Test
    public void translatePicksLanguagesFlipsAndRemembersThem() {
        launchWithAPage();
        clickDrawer(R.id.nav_translate);
        assertNotNull(displayed(TranslateFragment.class));
        TextView from = activity.findViewById(R.id.translateFromLanguage);
        TextView to = activity.findViewById(R.id.translateToLanguage);
        assertEquals("English", from.getText().toString());
        assertEquals("Spanish", to.getText().toString());

        to.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText filter = dialog.findViewById(R.id.selectLanguageSearch);
        // a tap just left of the clear icon keeps the filter, a tap on the icon clears it
        filter.setText("fre");
        // iconLeft is the x offset where the right-hand clear icon begins: the field's width minus
        // the icon's width. The two taps land 2 pixels either side of it.
        int iconLeft = filter.getWidth() - filter.getCompoundDrawables()[2].getBounds().width();
        tap(filter, iconLeft - 2);
        assertEquals("fre", filter.getText().toString());
        tap(filter, iconLeft + 2);
        assertEquals("", filter.getText().toString());
        filter.setText("fre");
        ListView languages = dialog.findViewById(R.id.selectLanguageListView);
        // Filtering by "fre" puts French at position 0, and the click passes no view, only the
        // position and id.
        assertEquals("French", languages.getAdapter().getItem(0));
        languages.performItemClick(null, 0, 0);
        idle();
        assertEquals("French", to.getText().toString());

        activity.findViewById(R.id.translateFlip).performClick();
        assertEquals("French", from.getText().toString());
        assertEquals("English", to.getText().toString());
        search("bonjour");
        waitForPage("Translate bonjour from French to English");

        // The page's JavaScript bridge is registered as "Android". Calling submitFlipLang as the
        // page would searches the same text again with the direction reversed.
        WebAppInterface page = (WebAppInterface) shadowOf(webView()).getJavascriptInterface("Android");
        page.submitFlipLang("bonjour");
        waitForPage("Translate bonjour from English to French");

        // long form: by the switch, and by typing 45 characters
        clickMenu(R.id.action_search);
        // The search hint names the current target language.
        assertEquals("Translate to French",
                ((EditText) activity.findViewById(R.id.searchFragmentQueryEditText)).getHint().toString());
        ((SwitchMaterial) activity.findViewById(R.id.longFormSwitch)).setChecked(true);
        assertTrue(((SearchFragment) displayed(SearchFragment.class)).isMultiLineMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.longFormButtonsLinearLayout).getVisibility());
        ((SwitchMaterial) activity.findViewById(R.id.longFormSwitch)).setChecked(false);
        // The text is 47 characters, past the length at which the field switches itself to long
        // form and shows a toast.
        type(R.id.searchFragmentQueryEditText, "good morning to all of you, and have a nice day");
        assertEquals("Switching to long form (multi-line) mode.", ShadowToast.getTextOfLatestToast());
        assertTrue(((SearchFragment) displayed(SearchFragment.class)).isMultiLineMode());
        // long form hides the clear icon, so a tap at the right edge keeps the text
        EditText field = activity.findViewById(R.id.searchFragmentQueryEditText);
        tap(field, field.getWidth() - 2);
        assertEquals("good morning to all of you, and have a nice day", field.getText().toString());
        activity.findViewById(R.id.longFormSubmitButton).performClick();
        idle();
        waitForPage("Translate good morning to all of you, and have a nice day from English to French");
        // The loaded page's data records that it came from long form.
        assertTrue(activity.getCurrentPageData().getTranslateSearchParameters().isMultiLineMode());

        // After the restart the translate screen shows the remembered target, French, and the
        // source language dialog lists French first.
        restart();
        clickDrawer(R.id.nav_translate);
        assertEquals("French", ((TextView) activity.findViewById(R.id.translateToLanguage)).getText().toString());
        activity.findViewById(R.id.translateFromLanguage).performClick();
        idle();
        ListView recent = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.selectLanguageListView);
        assertEquals("French", recent.getAdapter().getItem(0));
    }

    /**
     * Adds seven languages, Italian twice. Re-adding Italian moves it to the end without a copy,
     * which leaves six distinct languages; only the last five are kept, so German drops out. The
     * last language and its direction are stored as well.
     */
    @Test
    public void recentLanguagesKeepTheLastFiveMostRecentLast() {
        launch();
        for (Language language : new Language[] {Language.GERMAN, Language.ITALIAN, Language.DUTCH,
                Language.POLISH, Language.GREEK, Language.ITALIAN, Language.WELSH}) {
            activity.addLanguageToPreferences(language, LanguageDirection.TO_ENGLISH);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Dutch,Polish,Greek,Italian,Welsh", prefs.getString(MainActivity.RECENT_LANGUAGES_KEY, ""));
        assertEquals("welsh", prefs.getString(MainActivity.LAST_LANGUAGE_KEY, ""));
        assertEquals("to_en", prefs.getString(MainActivity.LAST_LANGUAGE_DIRECTION_KEY, ""));
    }

    /** The words a result page lists, space separated. */
    private static String wordsIn(String page) {
        // Collects the text between "changeWord('" and "');return false;\">" for each result link,
        // each followed by a space, so callers trim and split on spaces.
        StringBuilder words = new StringBuilder();
        Matcher matcher = Pattern.compile("changeWord\\('([^']*)'\\);return false;\">").matcher(page);
        while (matcher.find()) {
            words.append(matcher.group(1)).append(' ');
        }
        return words.toString();
    }
}
