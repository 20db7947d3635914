/*
 * Enumerates the page kinds the app can show, pairing each with a two-character key, a navigation
 * item id, a title, request and hint strings, and optional tip and night-mode names. Fixed lists
 * group the categories into families that the boolean predicates test by membership. Two maps
 * built at class load resolve a constant from its key or from its form action. toString returns
 * the key, so string concatenation yields codes such as "SY" rather than constant names.
 */
package com.garvaren.app.dto;

import com.garvaren.app.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

@Getter
public enum PageCategory {

    /**
     * HOME reuses the synonym navigation id and query hint but has no form action, so getByMenuKey
     * cannot find it.
     */
    HOME("HM", R.id.nav_synonym, "Word Hippo", "index", null, "Another word for", null, null),
    SYNONYM("SY", R.id.nav_synonym, "Similar Words", "synonym", "synonyms", "Another word for", null, "thesaurus"),
    ANTONYM("AN", R.id.nav_antonym, "Opposite Words", "antonym", "antonyms", "The opposite of", null, "thesaurus"),
    DEFINITION("DE", R.id.nav_definition, "Definitions", "definition", "definitions", "The meaning of", null, "definitions"),
    SENTENCE("SE", R.id.nav_sentence, "Sentences", "sentence", "sentences", "Sentences with the word", null, "sentences"),
    TRANSLATE("TR", R.id.nav_translate, "Translations", "translate", "translate", "Translate", null, "translate"),
    RHYME("RH", R.id.nav_rhyme, "Rhymes", "rhyme", "rhymes", "Words that rhyme with", null, "rhymes"),
    PLURAL("PL", R.id.nav_plural, "Plural", "plural", "plural", "The plural of", null, "generic"),
    SINGULAR("SI", R.id.nav_singular, "Singular", "singular", "singular", "The singular of", null, "generic"),
    PAST_TENSE("PA", R.id.nav_past_tense, "Past Tense", "past-tense", "past-tense", "The past tense of", null, "generic"),
    PRESENT_TENSE("PR", R.id.nav_present_tense, "Present Tense", "present-tense", "present-tense", "The present tense of", null, "generic"),
    VERB("V1", R.id.nav_verb, "Verb", "verb", "verb", "The verb of", null, "word-forms"),
    ADJECTIVE("J1", R.id.nav_adjective, "Adjective", "adjective", "adjective", "The adjective of", null, "word-forms"),
    ADVERB("A1", R.id.nav_adverb, "Adverb", "adverb", "adverb", "The adverb of", null, "word-forms"),
    NOUN("N1", R.id.nav_noun, "Noun", "noun", "noun", "The noun of", null, "word-forms"),
    /**
     * The find-word categories and CROSSWORD have no suggestion key, so hasSuggestKey is false for
     * them; only WORDS_WITH_FRIENDS, SCRABBLE and CROSSWORD carry a search tip.
     */
    STARTING_WITH("SW", R.id.nav_starting_with, "Starting With", null, "starting-with", "Starting with", null, "find-words"),
    ENDING_WITH("EW", R.id.nav_ending_with, "Ending With", null, "ending-with", "Ending with", null, "find-words"),
    CONTAINING_EXACTLY("CE", R.id.nav_containing_exactly, "Containing Exactly", null, "containing", "Containing exactly", null, "find-words"),
    CONTAINING_THE_LETTERS("CL", R.id.nav_containing_the_letters, "Containing the Letters", null, "containing-the-letters", "Containing letters", null, "find-words"),
    WORDS_WITH_FRIENDS ("WF", R.id.nav_words_with_friends, "Words with Friends", null, "with-friends", "Words with Friends", "Use * for blank tiles (max 2)", "find-words"),
    SCRABBLE("SC", R.id.nav_scrabble, "Scrabble", null, "scrabble", "Scrabble", "Use * for blank tiles (max 2)", "find-words"),
    /**
     * CROSSWORD has neither a suggestion key nor a form action and belongs to none of the lists
     * below, so every list-based predicate returns false for it.
     */
    CROSSWORD("CW", R.id.nav_crossword_codeword, "Crossword / Codeword", null, null, "Crossword / Codeword", "Use * for blank spaces", "find-words");

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws, and membership tests scan it
     * linearly; HOME, TRANSLATE and CROSSWORD are left out.
     */
    public static final List<PageCategory> AUTO_LOAD_CATEGORIES = Arrays.asList(
            SYNONYM, ANTONYM, DEFINITION, SENTENCE, RHYME,
            PLURAL, SINGULAR, PAST_TENSE, PRESENT_TENSE,
            VERB, ADJECTIVE, ADVERB, NOUN
    );

    public static final List<PageCategory> WORD_FORM_CATEGORIES = Arrays.asList(
            PLURAL, SINGULAR, PAST_TENSE, PRESENT_TENSE,
            VERB, ADJECTIVE, ADVERB, NOUN
    );

    public static final List<PageCategory> FIND_WORD_CATEGORIES = Arrays.asList(
            STARTING_WITH, ENDING_WITH, CONTAINING_EXACTLY, CONTAINING_THE_LETTERS,
            WORDS_WITH_FRIENDS, SCRABBLE
    );

    /**
     * A subset of FIND_WORD_CATEGORIES: the tile games count as find-word pages but not as
     * unscramblers.
     */
    public static final List<PageCategory> UNSCRAMBLER_CATEGORIES = Arrays.asList(
            STARTING_WITH, ENDING_WITH, CONTAINING_EXACTLY, CONTAINING_THE_LETTERS
    );

    public static final List<PageCategory> TILE_GAME_CATEGORIES = Arrays.asList(WORDS_WITH_FRIENDS, SCRABBLE);

    /**
     * Initialized in textual order after the constants and the lists above; every key and every
     * form action is distinct, so no entry overwrites another.
     */
    public static final Map<String,PageCategory> MAP = getMap();
    public static final Map<String,PageCategory> MENU_MAP = getMenuMap();

    private String key;
    private int navId;
    private String description;
    private String suggestKey;
    private String processFormAction;
    private String queryHint;
    private String searchTip;
    private String nightModeKey;

    PageCategory(String key, int navId, String description, String suggestKey,
                 String processFormAction, String queryHint, String searchTip, String nightModeKey) {
        this.key = key;
        this.navId = navId;
        this.description = description;
        this.suggestKey = suggestKey;
        this.processFormAction = processFormAction;
        this.queryHint = queryHint;
        this.searchTip = searchTip;
        this.nightModeKey = nightModeKey;
    }

    /**
     * MAP is filled once at class load from the keys present then, so after this call get still
     * resolves the old key and not the new one, while toString returns the new one.
     */
    public void setKey(String key) {
        this.key = key;
    }

    private static Map<String, PageCategory> getMap(){
        Map<String, PageCategory> map = new HashMap<>();
        for (PageCategory category : PageCategory.values()) {
            map.put(category.getKey(), category);
        }
        return map;
    }

    private static Map<String, PageCategory> getMenuMap(){
        Map<String, PageCategory> map = new HashMap<>();
        for (PageCategory category : PageCategory.values()) {
            String menuKey = category.getProcessFormAction();
            // Skipping null actions keeps HOME and CROSSWORD out of MENU_MAP.
            if(menuKey != null){
                map.put(menuKey, category);
            }
        }
        return map;
    }

    public static PageCategory get(String key) {
        return MAP.get(key);
    }

    public static PageCategory getByMenuKey(String menuKey) {
        // Matches processFormAction exactly, e.g. "past-tense" gives PAST_TENSE and "containing"
        // gives CONTAINING_EXACTLY; any other string gives null.
        return MENU_MAP.get(menuKey);
    }

    @Override
    public String toString() {
        return this.key;
    }

    public boolean isHome(){ return equals(HOME); }

    public boolean isSynonym(){ return equals(SYNONYM); }

    public boolean isAntonym(){ return equals(ANTONYM); }

    public boolean isAutoLoad(){
        return AUTO_LOAD_CATEGORIES.contains(this);
    }

    public boolean isWordForm(){
        return WORD_FORM_CATEGORIES.contains(this);
    }

    public boolean isFindWord(){
        return FIND_WORD_CATEGORIES.contains(this);
    }

    public boolean hasSuggestKey(){
        return suggestKey != null;
    }

    public boolean hasSearchTip() {
        return getSearchTip() != null;
    }

    public boolean isUnscrambler(){
        return UNSCRAMBLER_CATEGORIES.contains(this);
    }

    public boolean isTileGame() {
        return TILE_GAME_CATEGORIES.contains(this);
    }

    public boolean isCrossword(){ return equals(CROSSWORD); }

    public boolean isTranslate() { return equals(PageCategory.TRANSLATE); }

    public boolean isWordsWithFriends(){ return equals(PageCategory.WORDS_WITH_FRIENDS); }

    public boolean isScrabble(){ return equals(PageCategory.SCRABBLE); }

    /**
     * Of all the constants only HOME has no night-mode key, so this is false for HOME alone.
     */
    public boolean hasNightModeKey(){ return getNightModeKey() != null; }
}
