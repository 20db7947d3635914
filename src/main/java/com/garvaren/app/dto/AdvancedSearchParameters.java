package com.garvaren.app.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Filters of the advanced word-finder search. Stored inside PageData, so it must stay
 * Serializable. Lombok generates the accessors; every field may be null.
 */
@Getter
@Setter
public class AdvancedSearchParameters implements Serializable {

    private String matchWord;

    private String prefix;

    private String middle;

    private String suffix;

    private String anywhere;

    private String length;

    private WordType wordType;

    private LengthMatchType lengthMatchType;

    private String page;

    public boolean hasWordType() {
        return wordType != null;
    }

    public boolean hasLengthMatchType() {
        return lengthMatchType != null;
    }
}
