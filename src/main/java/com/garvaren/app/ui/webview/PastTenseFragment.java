/*
 * Ties the general content web view fragment to the PAST_TENSE page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class PastTenseFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.PAST_TENSE;
    }
}
