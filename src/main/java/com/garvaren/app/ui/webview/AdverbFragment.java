/*
 * A general content web view fragment whose getPageCategory reports PageCategory.ADVERB.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class AdverbFragment extends GeneralContentWebViewFragment {
    @Override
    public PageCategory getPageCategory() {
        return PageCategory.ADVERB;
    }
}
