/*
 * Represents the two translation directions relative to English, each carrying a lookup key, a
 * display description, a suggestion key and a connecting word, and resolves a key back to its
 * direction.
 */
package com.garvaren.app.dto;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

@Getter
public enum LanguageDirection {

    FROM_ENGLISH("from_en", "From English", "tl", " to "),
    TO_ENGLISH("to_en", "To English", "fl", " from ");

    private String key;
    private String description;
    private String suggestKey;
    /**
     * Padded with spaces on both sides, e.g. " to " and " from ".
     */
    private String hintAffix;
    public static final Map<String,LanguageDirection> MAP = getMap();

    LanguageDirection(String key, String description, String suggestKey, String hintAffix) {
        this.key = key;
        this.description = description;
        this.suggestKey = suggestKey;
        this.hintAffix = hintAffix;
    }

    public boolean isFromEnglish(){
        return equals(LanguageDirection.FROM_ENGLISH);
    }

    public boolean isToEnglish(){
        return equals(LanguageDirection.TO_ENGLISH);
    }

    public LanguageDirection getOpposite(){
        // Any direction other than TO_ENGLISH maps to TO_ENGLISH, so with the two constants this
        // flips FROM_ENGLISH to TO_ENGLISH and back.
        return isToEnglish() ? FROM_ENGLISH : TO_ENGLISH;
    }

    private static Map<String, LanguageDirection> getMap(){
        Map<String, LanguageDirection> map = new HashMap<>();
        for (LanguageDirection direction : LanguageDirection.values()) {
            map.put(direction.getKey(), direction);
        }
        return map;
    }

    public static LanguageDirection get(String key) {
        // Returns null for an unknown or null key, e.g. get("to_en") gives TO_ENGLISH but
        // get("TO_EN") gives null.
        return MAP.get(key);
    }
}
