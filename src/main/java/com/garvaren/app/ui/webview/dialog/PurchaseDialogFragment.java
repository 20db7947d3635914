/*
 * Purchase dialog whose layout views are shown and hidden by MainActivity as billing progresses.
 * Creating it starts a billing cycle if setMainActivity was called first; the retry button starts
 * hidden and appears only through showConnectionLostMessage. Retry hides every purchase control
 * and the connection-lost message, disconnects the billing client and runs the cycle again. The
 * other public methods only toggle views in root and do nothing before onCreateDialog has inflated
 * it.
 */
package com.garvaren.app.ui.webview.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvaren.app.MainActivity;
import com.garvaren.app.R;

public class PurchaseDialogFragment extends DialogFragment {

    /**
     * Supplied through setMainActivity rather than taken from getActivity; must be set before
     * onCreateDialog for the first billing cycle to run.
     */
    private MainActivity mainActivity;
    private AlertDialog dialog;
    private View root;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        root = requireActivity().getLayoutInflater().inflate(R.layout.purchase_layout, null);
        builder.setView(root);
        // A null listener here just makes AlertDialog create the button; its real handler is
        // attached in onShow.
        builder.setPositiveButton(R.string.retry, null);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {} // do nothing just close dialog
        });

        dialog = builder.create();
        // Billing starts before the dialog is shown, so MainActivity may call the show and hide
        // methods below while the buttons are not yet available; those methods check for null.
        if (mainActivity != null)
            mainActivity.performBillingCycle();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Hidden until a lost connection is reported. Setting the click listener on the
                // Button itself replaces AlertDialog's handler, so pressing retry keeps the dialog
                // open instead of dismissing it.
                if (positiveButton != null) {
                    positiveButton.setVisibility(View.GONE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideAllPurchaseButtons();
                            // Also hides the retry button, so it cannot be pressed again while the
                            // new cycle runs.
                            hideConnectionLostMessage();
                            mainActivity.disconnectBillingClient();
                            mainActivity.performBillingCycle();
                        }
                    });
                }
            }
        });
        return dialog;
    }

    public void showRetryButton() {
        if (dialog != null) {
            // getButton can return null before the dialog has been shown, hence the check.
            Button retryButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (retryButton != null)
                retryButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideRetryButton() {
        if (dialog != null) {
            Button retryButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (retryButton != null)
                retryButton.setVisibility(View.GONE);
        }
    }

    public void hideAllPurchaseButtons() {
        if (root != null) {
            Button removeAdsButton = root.findViewById(R.id.removeAdsButton);
            if (removeAdsButton != null)
                removeAdsButton.setVisibility(View.GONE);

            TextView removeAdsButtonInstructions = root.findViewById(R.id.removeAdsButtonInstructions);
            if (removeAdsButtonInstructions != null)
                removeAdsButtonInstructions.setVisibility(View.GONE);

            Button restorePurchaseButton = root.findViewById(R.id.restorePurchaseButton);
            if (restorePurchaseButton != null)
                restorePurchaseButton.setVisibility(View.GONE);

            TextView restorePurchaseButtonInstructions = root.findViewById(R.id.restorePurchaseButtonInstructions);
            if (restorePurchaseButtonInstructions != null)
                restorePurchaseButtonInstructions.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the remove-ads button with the given text along with its instructions; the restore
     * controls are left as they are.
     */
    public void setPurchaseButtonLabel(String purchaseText) {
        if (root != null) {
            Button removeAdsButton = root.findViewById(R.id.removeAdsButton);
            if (removeAdsButton != null) {
                removeAdsButton.setText(purchaseText);
                removeAdsButton.setVisibility(View.VISIBLE);
            }

            TextView removeAdsButtonInstructions = root.findViewById(R.id.removeAdsButtonInstructions);
            if (removeAdsButtonInstructions != null)
                removeAdsButtonInstructions.setVisibility(View.VISIBLE);
        }
    }

    public void showCannotConnectMessage() {
        if (root != null) {
            TextView appPurchaseCannotConnectToGooglePlayServices = root.findViewById(R.id.appPurchaseCannotConnectMessage);
            if (appPurchaseCannotConnectToGooglePlayServices != null)
                appPurchaseCannotConnectToGooglePlayServices.setVisibility(View.VISIBLE);
        }
    }

    public void showRestorePurchaseButton() {
        if (root != null) {
            Button restorePurchaseButton = root.findViewById(R.id.restorePurchaseButton);
            if (restorePurchaseButton != null)
                restorePurchaseButton.setVisibility(View.VISIBLE);

            TextView restorePurchaseButtonInstructions = root.findViewById(R.id.restorePurchaseButtonInstructions);
            if (restorePurchaseButtonInstructions != null)
                restorePurchaseButtonInstructions.setVisibility(View.VISIBLE);
        }
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Retry is shown only when the message view exists, so it appears only alongside the message.
     */
    public void showConnectionLostMessage() {
        if (root != null) {
            TextView appPurchaseConnectionLostMessage = root.findViewById(R.id.appPurchaseConnectionLostMessage);
            if (appPurchaseConnectionLostMessage != null) {
                appPurchaseConnectionLostMessage.setVisibility(View.VISIBLE);
                showRetryButton();
            }
        }
    }

    public void hideConnectionLostMessage() {
        if (root != null) {
            TextView appPurchaseConnectionLostMessage = root.findViewById(R.id.appPurchaseConnectionLostMessage);
            if (appPurchaseConnectionLostMessage != null) {
                appPurchaseConnectionLostMessage.setVisibility(View.GONE);
                hideRetryButton();
            }
        }
    }
}
