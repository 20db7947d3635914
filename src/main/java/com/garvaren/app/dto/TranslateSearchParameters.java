/*
 * Holds the inputs of a translate search (the word, its language and direction, and a multi-line
 * flag that defaults to false) and is Serializable so it can travel inside a PageData.
 */
package com.garvaren.app.dto;

import java.io.Serializable;

public class TranslateSearchParameters implements Serializable {

	private String word;

	private Language language;

	private LanguageDirection languageDirection;

	private boolean multiLineMode;

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public LanguageDirection getLanguageDirection() {
		return languageDirection;
	}

	public void setLanguageDirection(LanguageDirection languageDirection) {
		this.languageDirection = languageDirection;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public boolean isMultiLineMode() {
		return multiLineMode;
	}

	public void setMultiLineMode(boolean multiLineMode) {
		this.multiLineMode = multiLineMode;
	}
}
