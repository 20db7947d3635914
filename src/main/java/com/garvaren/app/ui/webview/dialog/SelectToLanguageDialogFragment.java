/*
 * Target-language picker; the base class sends its choice to processSelectedToLanguage.
 */
package com.garvaren.app.ui.webview.dialog;

public class SelectToLanguageDialogFragment extends AbstractSelectLanguageDialogFragment {
}
