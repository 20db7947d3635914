/*
 * Wraps a page's data as a bookmark whose identity is a key derived from that data, with optional
 * notes and a creation time. Setting the page data recomputes the key and stamps the creation
 * time, and equality and hashing depend only on the key.
 */
package com.garvaren.app.dto;

import android.text.Html;
import android.text.Spanned;

import com.garvaren.app.system.BookmarkService;
import com.garvaren.app.system.Constants;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class Bookmark implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    private PageData pageData;

    private String notes;

    private java.util.Date created;

    public Bookmark(PageData pageData) {
        setPageData(pageData);
    }

    public PageData getPageData() {
        return pageData;
    }

    /**
     * The constructor also goes through here, so every assignment, including replacing the data on
     * an existing bookmark, derives a fresh key and resets created to the current time.
     */
    public void setPageData(PageData pageData) {
        this.pageData = pageData;
        extractKeyFromPageData();
        setCreated(Constants.now());
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public java.util.Date getCreated() {
        return created;
    }

    public void setCreated(java.util.Date created) {
        this.created = created;
    }

    /**
     * Throws NullPointerException when no page data is set.
     */
    public String getHtml() {
        return pageData.getHtml();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isValid(){
        return pageData != null && pageData.getHtml() != null && getKey() != null;
    }

    public Spanned getTitle(){
        String key = getKey();
        // A null key becomes an empty string so the HTML parse always receives text.
        return Html.fromHtml(key == null ? "" : key);
    }

    public void extractKeyFromPageData(){
        setKey(BookmarkService.getPageDataKey(getPageData()));
    }

    @Override
    public boolean equals(Object object){
        if(object instanceof Bookmark){
            Bookmark bookmark = (Bookmark) object;
            // Only the argument's validity is checked, and keys are compared null-safely, so two
            // valid bookmarks match when their derived keys are equal even if their notes or dates
            // differ.
            return bookmark.isValid() && StringUtils.equals(getKey(), bookmark.getKey());
        }
        return false;
    }

    /**
     * From the key alone, as equals compares keys, so equal bookmarks hash alike.
     */
    @Override
    public int hashCode(){
        return getKey() == null ? 0 : getKey().hashCode();
    }
}
