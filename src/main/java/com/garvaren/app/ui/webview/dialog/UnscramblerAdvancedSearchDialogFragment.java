/*
 * Deprecated advanced-search dialog that shows the advanced_search_common_layout form under a
 * custom title with cancel, search and clear-filters buttons. None of the buttons acts on the
 * form: cancel and search only close the dialog, and clear filters does nothing while leaving it
 * open. The title is built inline with the same values and styling that
 * GenericDialogFragment.getCustomTitle uses.
 */
package com.garvaren.app.ui.webview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvaren.app.R;

@Deprecated
public class UnscramblerAdvancedSearchDialogFragment extends DialogFragment {

    /**
     * Repeats GenericDialogFragment's values because this class extends DialogFragment directly.
     */
    public static final float DIALOG_TITLE_SIZE = 20;
    private static final int DIALOG_TITLE_PADDING = 30;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView titleView = new TextView(getContext());
        titleView.setText(R.string.advanced_search);
        titleView.setPadding(DIALOG_TITLE_PADDING, DIALOG_TITLE_PADDING, DIALOG_TITLE_PADDING, DIALOG_TITLE_PADDING);
        titleView.setTextSize(DIALOG_TITLE_SIZE);
        titleView.setBackgroundColor(getResources().getColor(R.color.colorDialogTitleBackground));
        titleView.setTextColor(Color.WHITE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with a null parent because AlertDialog supplies the container; the view is not
        // kept or read afterwards.
        View view = inflater.inflate(R.layout.advanced_search_common_layout, null);
        builder.setView(view);
        builder.setCustomTitle(titleView);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {} // do nothing just close dialog
        });

        // Search dismisses the dialog exactly like cancel; nothing reads the form fields.
        builder.setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {} // do nothing just close dialog
        });

        // This listener is replaced in onShow, so it never runs.
        builder.setNeutralButton(R.string.clear_filters, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {} // do nothing just close dialog
        });

        final AlertDialog dialog = builder.create();
        // Button views exist only after show, so the coloring and the neutral override both happen
        // here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.linkColor));

                final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(getResources().getColor(R.color.linkColor));

                final Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                neutralButton.setTextColor(getResources().getColor(R.color.linkColor));

                // keep the dialog open when the neutral button is pressed
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                });
            }
        });

        return dialog;
    }
}
