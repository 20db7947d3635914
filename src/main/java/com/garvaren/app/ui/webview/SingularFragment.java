/*
 * Ties the general content web view fragment to the SINGULAR page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class SingularFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.SINGULAR;
    }
}
