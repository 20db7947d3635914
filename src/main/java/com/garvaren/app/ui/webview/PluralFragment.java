/*
 * Ties the general content web view fragment to the PLURAL page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class PluralFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.PLURAL;
    }
}
