package com.garvaren.app.dto;

import lombok.Getter;

/**
 * How the tile-game advanced search compares word lengths with the chosen length. The key is
 * posted as length_match_type; the description is shown in the form.
 */
@Getter
public enum LengthMatchType {

    EXACTLY("exactly", "Exactly"),
    AT_MOST("at_most", "At most"),
    AT_LEAST("at_least", "At least");

    private String key;
    private String description;

    LengthMatchType(String key, String description) {
        this.key = key;
        this.description = description;
    }
}
