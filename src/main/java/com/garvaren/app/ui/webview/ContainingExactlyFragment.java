/*
 * A word-finding fragment whose getPageCategory reports PageCategory.CONTAINING_EXACTLY.
 */
package com.garvaren.app.ui.webview;

import com.garvaren.app.dto.PageCategory;

public class ContainingExactlyFragment extends FindWordsFragment {
    @Override
    public PageCategory getPageCategory() {
        return PageCategory.CONTAINING_EXACTLY;
    }

}
