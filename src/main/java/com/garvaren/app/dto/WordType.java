package com.garvaren.app.dto;

import lombok.Getter;

/**
 * Word type filter of the unscrambler advanced search. The key is posted as word_type; the
 * description is shown in the form.
 */
@Getter
public enum WordType {

    NOUN("noun", "Nouns"),
    VERB("verb", "Verbs"),
    ADJECTIVE("adjective", "Adjectives"),
    ADVERB("adverb", "Adverbs");

    private String key;
    private String description;

    WordType(String key, String description) {
        this.key = key;
        this.description = description;
    }
}
