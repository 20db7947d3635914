/*
 * Ties the general content web view fragment to the SYNONYM page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class SynonymFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.SYNONYM;
    }
}
