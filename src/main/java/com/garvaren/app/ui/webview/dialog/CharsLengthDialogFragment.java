/*
 * Single-choice dialog for word length, built from the chars_length_array resource under the
 * shared custom title. Both the item tap and the cancel button are forwarded to the host activity,
 * which onAttach requires to implement CharsLengthDialogListener; the dialog itself keeps no
 * selection.
 */
package com.garvaren.app.ui.webview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvaren.app.R;

public class CharsLengthDialogFragment extends GenericDialogFragment {

    /**
     * Set in onAttach before any dialog is created; the click handlers call it without a null
     * check.
     */
    CharsLengthDialogListener listener;

    public interface CharsLengthDialogListener {
        /**
         * position is the zero-based index of the tapped entry in chars_length_array.
         */
        void onCharsLengthDialogItemClick(DialogFragment dialog, int position);
        void onCharsLengthDialogNegativeClick(DialogFragment dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView titleView = getCustomTitle(getResources().getString(R.string.word_length));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(titleView)
                .setItems(R.array.chars_length_array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCharsLengthDialogItemClick(CharsLengthDialogFragment.this, which);
                    }
                });

        // The listener hears about cancel as well; the dialog then closes as AlertDialog buttons
        // normally do.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCharsLengthDialogNegativeClick(CharsLengthDialogFragment.this);
            }
        });

        final AlertDialog dialog = builder.create();
        // Button views exist only after the dialog is shown, so the color is set here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.linkColor));
            }
        });

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time with a clear message, rather than later on the first click, if
            // the host lacks the interface.
            listener = (CharsLengthDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CharsLengthDialogListener");
        }
    }
}
