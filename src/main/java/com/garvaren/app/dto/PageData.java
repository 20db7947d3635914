/*
 * Carries the state of one displayed page: the search query, the HTML shown for it, its category,
 * page number and length as strings, and up to three optional parameter sets for advanced,
 * crossword and translate searches. It is Serializable so it can be written to disk inside saved
 * bookmarks, and that only succeeds if every object it references is serializable too.
 */
package com.garvaren.app.dto;

import java.io.Serializable;

public class PageData implements Serializable {

	private String query;

	private String html;

	/**
	 * The category supplies the key used to look up night-mode CSS and picks the page a bookmark
	 * navigates to.
	 */
	private PageCategory pageCategory;

	private String pageNumber;

	private String charsLength;

	private AdvancedSearchParameters advancedSearchParameters;

	private CrosswordSearchParameters crosswordSearchParameters;

	private TranslateSearchParameters translateSearchParameters;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public PageCategory getPageCategory() {
		return pageCategory;
	}

	public void setPageCategory(PageCategory pageCategory) {
		this.pageCategory = pageCategory;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public String getCharsLength() {
		return charsLength;
	}

	public void setCharsLength(String charsLength) {
		this.charsLength = charsLength;
	}

	public AdvancedSearchParameters getAdvancedSearchParameters() {
		return advancedSearchParameters;
	}

	public void setAdvancedSearchParameters(AdvancedSearchParameters advancedSearchParameters) {
		this.advancedSearchParameters = advancedSearchParameters;
	}

	/**
	 * Each has* check is only a null test on its field, so an empty but non-null parameter object
	 * still counts as present.
	 */
	public boolean hasAdvancedSearchParameters() {
		return getAdvancedSearchParameters() != null;
	}

	public CrosswordSearchParameters getCrosswordSearchParameters() {
		return crosswordSearchParameters;
	}

	public void setCrosswordSearchParameters(CrosswordSearchParameters crosswordSearchParameters) {
		this.crosswordSearchParameters = crosswordSearchParameters;
	}

	public boolean hasCrosswordSearchParameters() {
		return getCrosswordSearchParameters() != null;
	}

	public TranslateSearchParameters getTranslateSearchParameters() {
		return translateSearchParameters;
	}

	public void setTranslateSearchParameters(TranslateSearchParameters translateSearchParameters) {
		this.translateSearchParameters = translateSearchParameters;
	}

	public boolean hasTranslateSearchParameters() {
		return getTranslateSearchParameters() != null;
	}
}
