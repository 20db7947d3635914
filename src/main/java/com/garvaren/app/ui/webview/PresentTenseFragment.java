/*
 * Ties the general content web view fragment to the PRESENT_TENSE page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class PresentTenseFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.PRESENT_TENSE;
    }
}
