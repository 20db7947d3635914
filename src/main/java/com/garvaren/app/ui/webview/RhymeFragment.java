/*
 * Ties the general content web view fragment to the RHYME page category.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class RhymeFragment extends GeneralContentWebViewFragment {

    @Override
    public PageCategory getPageCategory() {
        return PageCategory.RHYME;
    }
}
