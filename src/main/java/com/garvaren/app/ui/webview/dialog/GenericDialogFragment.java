/*
 * Base for the list dialogs, supplying a title TextView with fixed padding, size, background and
 * white text so each dialog shares one look.
 */
package com.garvaren.app.ui.webview.dialog;

import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvaren.app.R;

public abstract class GenericDialogFragment extends DialogFragment {

    public static final float DIALOG_TITLE_SIZE = 20;
    private static final int DIALOG_TITLE_PADDING = 30;

    /**
     * Needs an attached context and resources. Padding is in pixels and text size in scaled
     * pixels, per TextView's setPadding and setTextSize(float).
     */
    protected TextView getCustomTitle(String title) {
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setPadding(DIALOG_TITLE_PADDING, DIALOG_TITLE_PADDING, DIALOG_TITLE_PADDING, DIALOG_TITLE_PADDING);
        titleView.setTextSize(DIALOG_TITLE_SIZE);
        titleView.setBackgroundColor(getResources().getColor(R.color.colorDialogTitleBackground));
        titleView.setTextColor(Color.WHITE);
        return titleView;
    }
}
