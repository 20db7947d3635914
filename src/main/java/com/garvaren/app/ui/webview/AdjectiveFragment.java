/*
 * A general content web view fragment whose getPageCategory reports PageCategory.ADJECTIVE.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class AdjectiveFragment extends GeneralContentWebViewFragment {
    @Override
    public PageCategory getPageCategory() {
        return PageCategory.ADJECTIVE;
    }

}
