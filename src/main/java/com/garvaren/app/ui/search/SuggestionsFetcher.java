/*
 * Sends a suggestion request by POST through WebTools and returns the response body as a string.
 * Parameters go in insertion order: query, result count, category key, and, for translate, one key
 * for the source language and one for English. An exception while building the parameters returns
 * null; a failed request returns an empty string.
 */
package com.garvaren.app.ui.search;

import com.garvaren.app.dto.Language;
import com.garvaren.app.dto.LanguageDirection;
import com.garvaren.app.system.WebTools;

import java.util.LinkedHashMap;
import java.util.Map;

public class SuggestionsFetcher
{

    /**
     * The server base comes from the system property named by ProcessFormService.SERVER_PROPERTY,
     * falling back to a built-in host, and is read once when the class loads.
     */
    private static final String END_POINT       = System.getProperty(ProcessFormService.SERVER_PROPERTY, "http://app.lexicon.example") + "/what-is/suggest.app";

    /**
     * Number of results requested, sent as a string parameter.
     */
    private static final String DEFAULT_RESULTS = "5";

    /**
     * Timeout passed to WebTools.doPostAttempt.
     */
    private static final int    CONNECTION_TIMEOUT = 2000;

    public static String fetch(String query, String categoryKey)
    {

        // Passes no language or direction, so no language parameters are added.
        return fetch(query, categoryKey, null, null);

    }

    public static String fetch(String query, String categoryKey, Language sourceLanguage, LanguageDirection languageDirection)
    {

        Map<String, Object> parametersMap;

        try
        {

            parametersMap = new LinkedHashMap<String, Object>();
            parametersMap.put("q",  query);
            parametersMap.put("l",  DEFAULT_RESULTS);
            parametersMap.put("k",  categoryKey);

            if (sourceLanguage != null && languageDirection != null)
            {

                // The source language key goes under the direction's suggest key, and English goes
                // under the opposite direction's key.
                parametersMap.put(languageDirection.getSuggestKey(), sourceLanguage.getKey());
                parametersMap.put(languageDirection.getOpposite().getSuggestKey(), Language.ENGLISH.getKey());

            }

        }
        catch (Exception e)
        {
            // null here is distinct from the empty string returned when the request itself fails.
            return null;
        }

        try
        {

            return WebTools.doPostAttempt(parametersMap, END_POINT, CONNECTION_TIMEOUT);

        }
        catch (Exception e)
        {
            // Fall back to an empty response when the request fails.
            return "";
        }

    }

}
