/*
 * Source-language picker; the base class sends its choice to processSelectedFromLanguage.
 */
package com.garvaren.app.ui.webview.dialog;

public class SelectFromLanguageDialogFragment extends AbstractSelectLanguageDialogFragment {
}
