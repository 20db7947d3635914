/*
 * A general content web view fragment whose getPageCategory reports PageCategory.ANTONYM.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class AntonymFragment extends GeneralContentWebViewFragment {
    @Override
    public PageCategory getPageCategory() {
        return PageCategory.ANTONYM;
    }
}
