/*
 * Turns search inputs into ordered form-field maps, posts them through WebTools.doPost to one of
 * several endpoints on a configurable server, and wraps the returned HTML between shared top and
 * bottom fragments. performSetup loads those fragments and a night-mode CSS text per category from
 * the app assets into static fields that every post and getNightModeCSS read. performSetup has to
 * run before the first post so the wrappers are loaded.
 */
package com.garvaren.app.ui.search;

import android.content.res.AssetManager;

import com.garvaren.app.dto.AdvancedSearchParameters;
import com.garvaren.app.dto.CrosswordSearchParameters;
import com.garvaren.app.dto.PageCategory;
import com.garvaren.app.dto.TranslateSearchParameters;
import com.garvaren.app.system.Constants;
import com.garvaren.app.system.WebTools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Content service that posts search forms and wraps the returned HTML.
 *
 */
public class ProcessFormService {

    /**
     * Address of the lexicon server. The system property SERVER_PROPERTY points the endpoints at
     * another server, such as a stand-in on this machine ("http://127.0.0.1:8080").
     */
    public static final String SERVER_PROPERTY = "garvaren.server";
    /**
     * Read once when the class loads, so setting the property afterwards does not move the
     * endpoints.
     */
    private static final String SERVER = System.getProperty(SERVER_PROPERTY, "https://app.lexicon.example");
    private static final String GENERAL_END_POINT = SERVER + "/what-is/process-form.app";
    private static final String CROSSWORD_END_POINT = SERVER + "/what-is/crossword-codeword-finder-solver.app";
    private static final String UNSCRAMBLER_END_POINT = SERVER + "/what-is/word-finder-unscrambler.app";
    private static final String WORDS_WITH_FRIENDS_END_POINT = SERVER + "/what-is/words-with-friends-word-finder.app";
    private static final String SCRABBLE_END_POINT = SERVER + "/what-is/scrabble-word-finder.app";
    /**
     * Passed unchanged to every doPost call in this class.
     */
    private static final int CONNECTION_TIMEOUT = 7500;

    public static final String WEB_VIEW_TOP_HTML = "web-view-top.html";
    public static final String WEB_VIEW_BOTTOM_HTML = "web-view-bottom.html";

    /**
     * Set only by performSetup and shared by every post method; it becomes "" when setup fails.
     */
    private static String WEB_VIEW_TOP;
    private static String WEB_VIEW_BOTTOM;

    /**
     * Keyed by a category's night-mode key; performSetup replaces the whole map each time it runs.
     */
    private static Map<String,String> NIGHT_MODE_CSS_MAP;

    /**
     * The map keeps insertion order, so fields are iterated in the order put. Word-form categories
     * send action "form" plus wordformtype, find-word categories send findchars and an optional
     * pageno before action, and all others send only action. pageCategory is dereferenced, so it
     * must not be null.
     */
    public static String doPostGeneral(String word, PageCategory pageCategory, String findChars, String pageNo) throws Exception {
        Map<String,Object> parameterMap = new LinkedHashMap<String,Object>();
        parameterMap.put("word", word);
        if (pageCategory.isWordForm()) {
            parameterMap.put("action", "form");
            parameterMap.put("wordformtype", pageCategory.getProcessFormAction());
        } else if (pageCategory.isFindWord()) {
            if (findChars != null) {
                parameterMap.put("findchars", findChars);
            } else {
                // Example: a find-word search with null findChars and pageNo "3" sends word,
                // findchars=0, pageno=3, then action.
                parameterMap.put("findchars", Integer.toString(0));
            }
            if (pageNo != null) {
                parameterMap.put("pageno", pageNo);
            }
            parameterMap.put("action", pageCategory.getProcessFormAction());
        } else {
            parameterMap.put("action", pageCategory.getProcessFormAction());
        }
        String htmlString = WebTools.doPost(parameterMap, GENERAL_END_POINT, CONNECTION_TIMEOUT);
        return WEB_VIEW_TOP + htmlString + WEB_VIEW_BOTTOM;
    }

    /**
     * matchword is always put, even when null; prefix, middle, suffix and anywhere appear only
     * when set, while length defaults to "0" and page to "1".
     */
    public static String doPostAdvancedSearch(PageCategory pageCategory, AdvancedSearchParameters advancedSearchParameters) throws Exception {
        Map<String,Object> parameterMap = new LinkedHashMap<String,Object>();
        parameterMap.put("matchword", advancedSearchParameters.getMatchWord());
        if (advancedSearchParameters.getPrefix() != null) {
            parameterMap.put("prefix", advancedSearchParameters.getPrefix());
        }
        if (advancedSearchParameters.getMiddle() != null) {
            parameterMap.put("middle", advancedSearchParameters.getMiddle());
        }
        if (advancedSearchParameters.getSuffix()!= null) {
            parameterMap.put("suffix", advancedSearchParameters.getSuffix());
        }
        if (advancedSearchParameters.getAnywhere() != null) {
            parameterMap.put("anywhere", advancedSearchParameters.getAnywhere());
        }
        if (advancedSearchParameters.getLength() != null) {
            parameterMap.put("length", advancedSearchParameters.getLength());
        } else {
            parameterMap.put("length", "0");
        }
        // word_type goes only to unscrambler categories and length_match_type only to tile games;
        // a null category sends neither.
        if (advancedSearchParameters.hasWordType() && pageCategory != null && pageCategory.isUnscrambler()) {
            parameterMap.put("word_type", advancedSearchParameters.getWordType().getKey());
        }
        if (advancedSearchParameters.hasLengthMatchType() && pageCategory != null && pageCategory.isTileGame()) {
            parameterMap.put("length_match_type", advancedSearchParameters.getLengthMatchType().getKey());
        }
        String page = advancedSearchParameters.getPage();
        if(page == null) {
            page = Integer.toString(1);
        }
        // Words With Friends and Scrabble get their own endpoints; every other category, and a
        // null one, posts to the unscrambler endpoint.
        String advancedSearchEndPoint = UNSCRAMBLER_END_POINT;
        if(pageCategory != null) {
            if(pageCategory.equals(PageCategory.WORDS_WITH_FRIENDS)) {
                advancedSearchEndPoint = WORDS_WITH_FRIENDS_END_POINT;
            } else if(pageCategory.equals(PageCategory.SCRABBLE)) {
                advancedSearchEndPoint = SCRABBLE_END_POINT;
            }
        }
        // page is put last, after all the optional fields.
        parameterMap.put("page", page);
        String htmlString = WebTools.doPost(parameterMap, advancedSearchEndPoint, CONNECTION_TIMEOUT);
        return WEB_VIEW_TOP + htmlString + WEB_VIEW_BOTTOM;
    }

    public static String doPostCrossword(CrosswordSearchParameters crosswordSearchParameters) throws Exception {
        Map<String,Object> parameterMap = new LinkedHashMap<>();
        parameterMap.put("matchword", crosswordSearchParameters.getMatchWord());
        // cluewords is left out when null, which is the case getCrosswordSearchParameters leaves
        // for blank clue input.
        if (crosswordSearchParameters.getClueWords() != null) {
            parameterMap.put("cluewords", crosswordSearchParameters.getClueWords());
        }
        String page = crosswordSearchParameters.getPage();
        // With no page set, the first page is requested.
        if(page == null) {
            page = Integer.toString(1);
        }
        parameterMap.put("page", page);
        String htmlString = WebTools.doPost(parameterMap, CROSSWORD_END_POINT, CONNECTION_TIMEOUT);
        return WEB_VIEW_TOP + htmlString + WEB_VIEW_BOTTOM;

    }

    /**
     * Uses the general endpoint with the TRANSLATE action; lang and type are sent only when a
     * language or direction is set.
     */
    public static String doPostTranslate(TranslateSearchParameters translateSearchParameters) throws Exception {
        Map<String,Object> parameterMap = new LinkedHashMap<String,Object>();
        parameterMap.put("word", translateSearchParameters.getWord());
        parameterMap.put("action", PageCategory.TRANSLATE.getProcessFormAction());
        if (translateSearchParameters.getLanguage() != null) {
            parameterMap.put("lang", translateSearchParameters.getLanguage().getKey());
        }
        if (translateSearchParameters.getLanguageDirection() != null) {
            parameterMap.put("type", translateSearchParameters.getLanguageDirection().getKey());
        }
        String htmlString = WebTools.doPost(parameterMap, GENERAL_END_POINT, CONNECTION_TIMEOUT);
        return WEB_VIEW_TOP + htmlString + WEB_VIEW_BOTTOM;
    }

    /**
     * Loads the wrapper HTML and one CSS file for each category that has a night-mode key. Each
     * line is re-joined with the system line separator. On any failure, WEB_VIEW_TOP and
     * WEB_VIEW_BOTTOM become "" and the CSS map is emptied.
     */
    public static void performSetup(AssetManager assets) {
        try {
            InputStream topInputStream = assets.open(ProcessFormService.WEB_VIEW_TOP_HTML);
            // InputStreamReader without a charset decodes with the platform default charset.
            BufferedReader topReader = new BufferedReader(new InputStreamReader(topInputStream));
            StringBuilder topBuffer = new StringBuilder();
            String line;
            while ((line = topReader.readLine()) != null) {
                // readLine strips line endings, so the separator is added after every line, the
                // last one included.
                topBuffer.append(line).append(System.getProperty(Constants.LINE_SEPARATOR));
            }
            topReader.close();
            WEB_VIEW_TOP = topBuffer.toString();

            InputStream bottomInputStream = assets.open(ProcessFormService.WEB_VIEW_BOTTOM_HTML);
            BufferedReader bottomReader = new BufferedReader(new InputStreamReader(bottomInputStream));
            StringBuilder bottomBuffer = new StringBuilder();
            while ((line = bottomReader.readLine()) != null) {
                bottomBuffer.append(line).append(System.getProperty(Constants.LINE_SEPARATOR));
            }
            bottomReader.close();
            WEB_VIEW_BOTTOM = bottomBuffer.toString();

            NIGHT_MODE_CSS_MAP = new HashMap<>();
            for(PageCategory pageCategory : PageCategory.values()) {
                if(pageCategory.hasNightModeKey()) {
                    // Each CSS asset is looked up at css/ plus the key plus .css; one missing file
                    // also discards the top and bottom HTML already read.
                    InputStream cssInputStream = assets.open("css/" + pageCategory.getNightModeKey() + ".css");
                    BufferedReader cssReader = new BufferedReader(new InputStreamReader(cssInputStream));
                    StringBuilder cssBuffer = new StringBuilder();
                    while ((line = cssReader.readLine()) != null) {
                        cssBuffer.append(line).append(System.getProperty(Constants.LINE_SEPARATOR));
                    }
                    cssReader.close();
                    NIGHT_MODE_CSS_MAP.put(pageCategory.getNightModeKey(), cssBuffer.toString());
                }
            }
        } catch (Exception e) {
            WEB_VIEW_TOP = "";
            WEB_VIEW_BOTTOM = "";
            NIGHT_MODE_CSS_MAP = new HashMap<>();
        }
    }

    /**
     * Returns null when setup has not run or the key has no CSS loaded.
     */
    public static String getNightModeCSS(String nightModeKey) {
        if(NIGHT_MODE_CSS_MAP != null && NIGHT_MODE_CSS_MAP.containsKey(nightModeKey)) {
            return NIGHT_MODE_CSS_MAP.get(nightModeKey);
        } else {
            return null;
        }
    }

}
