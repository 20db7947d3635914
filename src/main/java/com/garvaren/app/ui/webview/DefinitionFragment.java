/*
 * A general content web view fragment whose getPageCategory reports PageCategory.DEFINITION.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class DefinitionFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.DEFINITION;
    }
}
