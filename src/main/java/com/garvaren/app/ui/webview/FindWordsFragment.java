/*
 * Abstract base for the word-finding fragments; it declares no members of its own.
 */
package com.garvaren.app.ui.webview;

public abstract class FindWordsFragment extends GeneralContentWebViewFragment {

}
