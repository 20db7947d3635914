/*
 * Serializable holder for a crossword search's match word, clue words and page, with generated
 * getters and setters.
 */
package com.garvaren.app.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CrosswordSearchParameters implements Serializable {

    private String matchWord;

    private String clueWords;

    private String page;

}
