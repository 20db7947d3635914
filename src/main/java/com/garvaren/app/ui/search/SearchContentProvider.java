/*
 * Fetches suggestions for a query from SuggestionsFetcher and turns them into HTML-rendered rows
 * with the query shown in bold, keeping a parallel list of plain query strings. Its static fields
 * are shared with other screens: getSuggestions records LAST_QUERY, clears NEW_SEARCH and consumes
 * PREPOPULATED_QUERY each time it runs.
 */
package com.garvaren.app.ui.search;

import android.text.Html;
import android.text.Spanned;

import com.garvaren.app.dto.Language;
import com.garvaren.app.dto.LanguageDirection;
import com.garvaren.app.dto.PageCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * Class for providing the list of search suggestions.
 *
 */
public class SearchContentProvider {

    /**
     * Static and mutable, so a change here affects every instance's next lookup.
     */
    public static PageCategory SEARCH_CATEGORY = PageCategory.SYNONYM;

    public static String LAST_QUERY = "";

    /**
     * Suppresses one fetch for a matching query, then getSuggestions clears it.
     */
    public static String PREPOPULATED_QUERY = null;

    public static boolean NEW_SEARCH = false;

    public static final String SEARCH_SUGGEST_QUERY = "search_suggest_query";

    public static final String EMPTY_FETCHED_STRING = "----";

    public static final int MIN_QUERY_LENGTH = 2;

    /**
     * Rebuilt on each getSuggestions call; index i matches suggestion i.
     */
    private List<String> queryList;

    public List<Spanned> getSuggestions(String query) {
        return getSuggestions(query, null, null);
    }

    public List<Spanned> getSuggestions(String query, Language fromLanguage, LanguageDirection languageDirection) {
        List<Spanned> suggestions = new ArrayList<>();
        queryList = new ArrayList<>();
        NEW_SEARCH = false;
        if (getSearchCategory().hasSuggestKey() && query != null) {
            if (!StringUtils.equals(query,SEARCH_SUGGEST_QUERY)) {
                LAST_QUERY = query;
            } else {
                LAST_QUERY = "";
            }
            String result = null;
            // No fetch for queries shorter than two characters, the suggest sentinel, or the
            // prepopulated query.
            if (query.length() < MIN_QUERY_LENGTH || StringUtils.equals(query, SEARCH_SUGGEST_QUERY) || StringUtils.equals(query, PREPOPULATED_QUERY)) {
                result = null;
            } else {
                String fetched = SuggestionsFetcher.fetch(query, getSearchCategory().getSuggestKey(), fromLanguage, languageDirection);
                if (!StringUtils.equals(fetched, EMPTY_FETCHED_STRING)) {
                    result = fetched;
                }
            }
            PREPOPULATED_QUERY = null;
            if (!StringUtils.isBlank(result)) {
                List<String> queryStrings = new ArrayList<>();
                StringTokenizer tokenizer = new StringTokenizer(result, "|");
                while (tokenizer.hasMoreTokens()) {
                    // Inserting at index 0 reverses the order: "a|b#c" becomes ["b#c", "a"].
                    queryStrings.add(0, tokenizer.nextToken());
                }
                for (String string : queryStrings) {
                    String stringToInsert;
                    String stringToAdd;
                    if(string.contains("#")) {
                        String[] splitString = string.split("#");
                        // For "b#c" the row shows "c" over "b", and "c" goes to the query list.
                        stringToInsert = splitString[1] + "<br/>" + splitString[0];
                        stringToAdd = splitString[1];
                        queryList.add(stringToAdd.trim());
                    } else {
                        stringToInsert = string;
                        queryList.add(stringToInsert);
                    }

                    // Replacement is literal and case-sensitive, so only exact occurrences of the
                    // query are bolded.
                    suggestions.add(Html.fromHtml(stringToInsert.replace(query, "<b>" + query + "</b>")));
                }
            }
        }
        return suggestions;
    }

    public PageCategory getSearchCategory() {
        return SEARCH_CATEGORY;
    }

    public List<String> getQueryList() {
        return queryList;
    }

}
