/*
 * Lists the languages offered as translation choices, each with a lowercase lookup key and a
 * capitalized display name, and maps either string back to its constant. Both maps are filled once
 * at class load from values(), so adding a language needs only a new constant with a unique key
 * and description. Lookups return null rather than throwing when nothing matches, and callers that
 * use the result must handle that case.
 */
package com.garvaren.app.dto;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * <h1>Language</h1>
 * <p>This enum represents the languages that Word Hippo
 * supports translation for.</p>
 */
@Getter
public enum Language {

    AFRIKAANS("afrikaans", "Afrikaans"),
    ALBANIAN("albanian", "Albanian"),
    AMHARIC("amharic", "Amharic"),
    ARABIC("arabic", "Arabic"),
    ARMENIAN("armenian", "Armenian"),
    AZERBAIJANI("azerbaijani", "Azerbaijani"),
    BASQUE("basque", "Basque"),
    BELARUSIAN("belarusian", "Belarusian"),
    BENGALI("bengali", "Bengali"),
    BOSNIAN("bosnian", "Bosnian"),
    BULGARIAN("bulgarian", "Bulgarian"),
    CATALAN("catalan", "Catalan"),
    CEBUANO("cebuano", "Cebuano"),
    CHICHEWA("chichewa", "Chichewa"),
    CHINESE("chinese", "Chinese"),
    CORSICAN("corsican", "Corsican"),
    CROATIAN("croatian", "Croatian"),
    CZECH("czech", "Czech"),
    DANISH("danish", "Danish"),
    DUTCH("dutch", "Dutch"),
    ENGLISH("english", "English"),
    ESPERANTO("esperanto", "Esperanto"),
    ESTONIAN("estonian", "Estonian"),
    FARSI("farsi", "Farsi"),
    FILIPINO("filipino", "Filipino"),
    FINNISH("finnish", "Finnish"),
    FRENCH("french", "French"),
    FRISIAN("frisian", "Frisian"),
    GALICIAN("galician", "Galician"),
    GEORGIAN("georgian", "Georgian"),
    GERMAN("german", "German"),
    GREEK("greek", "Greek"),
    GUJARATI("gujarati", "Gujarati"),
    /**
     * Multi-word names use a hyphen in the key and a space in the description, so
     * get("haitian-creole") and getByDescription("Haitian Creole") both return HAITIAN_CREOLE.
     */
    HAITIAN_CREOLE("haitian-creole", "Haitian Creole"),
    HAUSA("hausa", "Hausa"),
    HEBREW("hebrew", "Hebrew"),
    HINDI("hindi", "Hindi"),
    HMONG("hmong", "Hmong"),
    HUNGARIAN("hungarian", "Hungarian"),
    ICELANDIC("icelandic", "Icelandic"),
    IGBO("igbo", "Igbo"),
    INDONESIAN("indonesian", "Indonesian"),
    IRISH("irish", "Irish"),
    ITALIAN("italian", "Italian"),
    JAPANESE("japanese", "Japanese"),
    JAVANESE("javanese", "Javanese"),
    KANNADA("kannada", "Kannada"),
    KAZAKH("kazakh", "Kazakh"),
    KHMER("khmer", "Khmer"),
    KOREAN("korean", "Korean"),
    KURDISH("kurdish", "Kurdish"),
    KYRGYZ("kyrgyz", "Kyrgyz"),
    LAO("lao", "Lao"),
    LATIN("latin", "Latin"),
    LATVIAN("latvian", "Latvian"),
    LITHUANIAN("lithuanian", "Lithuanian"),
    LUXEMBOURGISH("luxembourgish", "Luxembourgish"),
    MACEDONIAN("macedonian", "Macedonian"),
    MALAGASY("malagasy", "Malagasy"),
    MALAY("malay", "Malay"),
    MALAYALAM("malayalam", "Malayalam"),
    MALTESE("maltese", "Maltese"),
    MAORI("maori", "Maori"),
    MARATHI("marathi", "Marathi"),
    MONGOLIAN("mongolian", "Mongolian"),
    /**
     * The description differs from the constant and the key, so getByDescription("Burmese")
     * returns this constant while getByDescription("Myanmar") returns null.
     */
    MYANMAR("myanmar", "Burmese"),
    NEPALI("nepali", "Nepali"),
    NORWEGIAN("norwegian", "Norwegian"),
    POLISH("polish", "Polish"),
    PORTUGUESE("portuguese", "Portuguese"),
    PUNJABI("punjabi", "Punjabi"),
    ROMANIAN("romanian", "Romanian"),
    RUSSIAN("russian", "Russian"),
    SAMOAN("samoan", "Samoan"),
    SCOTS_GAELIC("scots-gaelic", "Scots Gaelic"),
    SERBIAN("serbian", "Serbian"),
    SESOTHO("sesotho", "Sesotho"),
    SHONA("shona", "Shona"),
    SINHALA("sinhala", "Sinhala"),
    SLOVAK("slovak", "Slovak"),
    SLOVENIAN("slovenian", "Slovenian"),
    SOMALI("somali", "Somali"),
    SPANISH("spanish", "Spanish"),
    SUNDANESE("sundanese", "Sundanese"),
    SWAHILI("swahili", "Swahili"),
    SWEDISH("swedish", "Swedish"),
    TAJIK("tajik", "Tajik"),
    TAMIL("tamil", "Tamil"),
    TELUGU("telugu", "Telugu"),
    THAI("thai", "Thai"),
    TURKISH("turkish", "Turkish"),
    UKRAINIAN("ukrainian", "Ukrainian"),
    URDU("urdu", "Urdu"),
    UZBEK("uzbek", "Uzbek"),
    VIETNAMESE("vietnamese", "Vietnamese"),
    WELSH("welsh", "Welsh"),
    XHOSA("xhosa", "Xhosa"),
    YIDDISH("yiddish", "Yiddish"),
    YORUBA("yoruba", "Yoruba"),
    ZULU("zulu", "Zulu");

    private String key;
    private String description;
    /**
     * Java places enum static fields after the constants, so when getMap runs every constant is
     * already built; a constructor could not read these maps, because they are still null at that
     * point.
     */
    public static final Map<String, Language> MAP = getMap();
    public static final Map<String, Language> DESCRIPTION_MAP = getDescriptionMap();

    Language(String key, String description) {
        this.key = key;
        this.description = description;
    }

    private static Map<String, Language> getMap(){
        Map<String, Language> map = new HashMap<>();
        for (Language language : Language.values()) {
            // HashMap.put replaces on a repeated key, so a second constant sharing a key would
            // silently shadow the first in lookups.
            map.put(language.getKey(), language);
        }
        return map;
    }

    private static Map<String, Language> getDescriptionMap(){
        Map<String, Language> map = new HashMap<>();
        for (Language language : Language.values()) {
            map.put(language.getDescription(), language);
        }
        return map;
    }

    /**
     * Gets a Language instance based on the passed key
     * @param key the identifier for the language
     * @return the instance that corresponds to the passed key
     */
    public static Language get(String key) {
        // Matching is exact and case-sensitive: "french" finds FRENCH but "French" does not; a
        // null key also yields null, since no null key is ever stored.
        return MAP.get(key);
    }

    public static Language getByDescription(String description){
        // Reads the display-name map, so the same exact-case rule applies, e.g. "Scots Gaelic"
        // matches but "scots gaelic" does not.
        return DESCRIPTION_MAP.get(description);
    }

    /**
     * Enum constants are singletons, so equals here is an identity check.
     */
    public boolean isEnglish(){
        return equals(ENGLISH);
    }
}
