/*
 * Builds the settings screen by inflating its layout and reading saved preferences to set the
 * preserve-search-text switch, the back button label and the appearance label. While it is shown,
 * it hides the ad footer and the four top toolbar items. The switch listener writes each change
 * back through SharedPreferencesService and recolors the switch. onCreateView assigns mainActivity
 * from getActivity, and this must happen before the remove-ads and toolbar steps, which both read
 * it.
 */
package com.garvaren.app.ui.webview;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.AppearanceSetting;
import com.garvaren.app.system.SharedPreferencesService;

public class SettingsFragment extends Fragment {

    /**
     * These are text sizes in scaled pixels, since the one-argument setTextSize uses sp; the
     * larger size goes with the system label.
     */
    public static final int DEFAULT_BACK_BUTTON_LABEL_TEXT_SIZE = 14;
    public static final int LARGER_BACK_BUTTON_LABEL_TEXT_SIZE = 18;

    /**
     * The colors are applied with MULTIPLY, so each channel scales the drawable's own color rather
     * than replacing it.
     */
    private static final int DISABLED_THUMB_COLOR = Color.argb(255, 144, 144, 144); // Gray
    private static final int DISABLED_TRACK_COLOR = Color.argb(255, 192, 192, 192); // Light gray
    private static final int ENABLED_THUMB_COLOR = Color.argb(255, 0, 134, 193); // Dark blue
    private static final int ENABLED_TRACK_COLOR = Color.argb(255, 45, 180, 236); // Light blue

    private View view;
    private TextView backButtonTextView;

    /**
     * Defaults to true, matching the preference default read in onCreateView.
     */
    private boolean backButtonOverrideSetting = true;

    private MenuItem topToolbarBackButton;
    private MenuItem topToolbarForwardButton;
    private MenuItem topToolbarSearchButton;
    private MenuItem topToolbarDeleteAllButton;

    private MainActivity mainActivity;

    private SwitchMaterial preserveSearchTextSwitch;
    private TextView changeAppearanceInstructions;
    private ConstraintLayout changeAppearanceConstraintLayout;
    private TextView changeAppearanceOptionText;
    private ConstraintLayout removeAdsConstraintLayout;
    private TextView removeAdsInstructions;

    private TextView textButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.settings_layout, container, false);

        this.preserveSearchTextSwitch = view.findViewById(R.id.preserveSearchTextSwitch);

        this.changeAppearanceOptionText = view.findViewById(R.id.appearanceOptions);

        this.changeAppearanceConstraintLayout = view.findViewById(R.id.changeAppearanceConstraintLayout);
        this.changeAppearanceInstructions = view.findViewById(R.id.changeAppearanceInstructions);

        this.removeAdsConstraintLayout = view.findViewById(R.id.removeAdsConstraintLayout);
        this.removeAdsInstructions = view.findViewById(R.id.removeAdsInstructions);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // These defaults apply when a key has never been saved: preserve text is off and back
        // override is on.
        Boolean preserveSearchText = preferences.getBoolean(SharedPreferencesService.PRESERVE_SEARCH_KEY, false);
        this.backButtonOverrideSetting = preferences.getBoolean(SharedPreferencesService.BACK_OVERRIDE_KEY, true);

        textButton = view.findViewById(R.id.backButtonLabel);
        // Must run after backButtonOverrideSetting is read, because the label is chosen from that
        // field.
        this.setupBackButtonTextView();

        // With no saved key, the SYSTEM key is passed to AppearanceSetting.get.
        AppearanceSetting appearanceSetting = AppearanceSetting.get(preferences.getString(SharedPreferencesService.APPEARANCE_SETTING_KEY, AppearanceSetting.SYSTEM.getKey()));
        setAppearanceSetting(appearanceSetting);

        // Sets the initial state before the listener is attached, so loading the saved value does
        // not write it back to preferences.
        this.setupPreserveTextSwitch(preserveSearchText);
        this.setPreserveTextSwitchListeners();

        // Assigned here, before its first use below; setMainActivity can replace it later.
        mainActivity = (MainActivity)getActivity();

        // Show change appearance only for API level 29+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            changeAppearanceConstraintLayout.setVisibility(View.GONE);
            changeAppearanceInstructions.setVisibility(View.GONE);
        } else {
            changeAppearanceConstraintLayout.setVisibility(View.VISIBLE);
            changeAppearanceInstructions.setVisibility(View.VISIBLE);
        }

        // A completed purchase hides the remove-ads row; otherwise the row is shown.
        boolean completedPurchaseCycle = mainActivity.isCompletedPurchaseCycle();
        if (completedPurchaseCycle) {
            hideRemoveAdsOption();
        } else {
            showRemoveAdsOption();
        }

        // Each creation of this screen hides the ad view and the footer toolbar, whatever the
        // purchase state.
        mainActivity.hideAdViewAndFooterToolbar();
        hideTopToolbarButtons();

        return this.view;
    }

    /*
    Gets the top toolbar buttons from the option menu and hides them if they are not null.
     */
    public void hideTopToolbarButtons() {
        // When the activity returns no menu, nothing is hidden and the four fields keep their
        // previous values.
        Menu menu = mainActivity.getTopToolbarMenu();

        if (menu != null) {
            // Get the top toolbar buttons from the main activity
            this.topToolbarBackButton = menu.findItem(R.id.action_back);
            this.topToolbarForwardButton = menu.findItem(R.id.action_forward);
            this.topToolbarSearchButton = menu.findItem(R.id.action_search);
            this.topToolbarDeleteAllButton = menu.findItem(R.id.action_delete_all);

            // Each item is checked separately because findItem returns null for an id that is not
            // in the menu.
            if (topToolbarBackButton != null) {
                topToolbarBackButton.setVisible(false);
            }
            if (topToolbarForwardButton != null) {
                topToolbarForwardButton.setVisible(false);
            }
            if (topToolbarSearchButton != null) {
                topToolbarSearchButton.setVisible(false);
            }
            if (topToolbarDeleteAllButton != null) {
                topToolbarDeleteAllButton.setVisible(false);
            }
        }
    }

    public void hideRemoveAdsOption() {
        // Does nothing until onCreateView has found both views, so a call made earlier has no
        // effect.
        if (removeAdsConstraintLayout != null && removeAdsInstructions != null) {
            removeAdsConstraintLayout.setVisibility(View.GONE);
            removeAdsInstructions.setVisibility(View.GONE);
        }
    }

    public void showRemoveAdsOption() {
        if (removeAdsConstraintLayout != null && removeAdsInstructions != null) {
            removeAdsConstraintLayout.setVisibility(View.VISIBLE);
            removeAdsInstructions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any value other than DARK or LIGHT, including null, falls back to the SYSTEM description.
     */
    private void setAppearanceSetting(AppearanceSetting appearanceSetting) {
        if (appearanceSetting == AppearanceSetting.DARK) {
            changeAppearanceOptionText.setText(AppearanceSetting.DARK.getDescription());
        } else if (appearanceSetting == AppearanceSetting.LIGHT) {
            changeAppearanceOptionText.setText(AppearanceSetting.LIGHT.getDescription());
        } else {
            changeAppearanceOptionText.setText(AppearanceSetting.SYSTEM.getDescription());
        }
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /*
    Sets the toggle switch from the existing preserve search text setting and applies the matching colors.

    @param preserveSearchText - Boolean that tracks the user's "preserve search text" setting (on or off).
     */
    private void setupPreserveTextSwitch(Boolean preserveSearchText) {
        preserveSearchTextSwitch.setChecked(preserveSearchText);
        // Branches on the switch state just set; enable or disable then sets it again and applies
        // the matching colors.
        if (preserveSearchTextSwitch.isChecked()) {
            enablePreserveSearchText();
        } else {
            disablePreserveSearchText();
        }
    }

    /*
    Adds onChangeListener to the preserve search text switch that updates the setting and the switch colors.
     */
    private void setPreserveTextSwitchListeners() {
        this.preserveSearchTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Colors change first and then the new value is saved; the setChecked inside
                // enable or disable uses the same value, so it does not fire this listener again.
                if (isChecked) {
                    enablePreserveSearchText();
                    SharedPreferencesService.togglePreserveSearchText(true, SettingsFragment.this.getContext());
                } else {
                    disablePreserveSearchText();
                    SharedPreferencesService.togglePreserveSearchText(false, SettingsFragment.this.getContext());
                }
            }
        });
    }

    /*
    Checks the toggle switch, updates the toggle colors to enabled colors.
     */
    private void enablePreserveSearchText() {
        preserveSearchTextSwitch.setChecked(true);
        // The filters go on the switch's own thumb and track drawables and stay there until the
        // other state's colors replace them.
        preserveSearchTextSwitch.getThumbDrawable().setColorFilter(ENABLED_THUMB_COLOR, PorterDuff.Mode.MULTIPLY);
        preserveSearchTextSwitch.getTrackDrawable().setColorFilter(ENABLED_TRACK_COLOR, PorterDuff.Mode.MULTIPLY);
    }

    /*
    Unchecks the toggle switch, updates the toggle colors to disabled colors.
     */
    private void disablePreserveSearchText() {
        preserveSearchTextSwitch.setChecked(false);
        preserveSearchTextSwitch.getThumbDrawable().setColorFilter(DISABLED_THUMB_COLOR, PorterDuff.Mode.MULTIPLY);
        preserveSearchTextSwitch.getTrackDrawable().setColorFilter(DISABLED_TRACK_COLOR, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Looks up the label view again rather than using textButton, which holds the same id.
     */
    public void setupBackButtonTextView() {
        backButtonTextView = view.findViewById(R.id.backButtonLabel);
        // With override off, the label shows the system text at 18; with override on, it shows the
        // go-back text at 14.
        if (!backButtonOverrideSetting) {
            backButtonTextView.setText(R.string.system);
            backButtonTextView.setTextSize(LARGER_BACK_BUTTON_LABEL_TEXT_SIZE);
        } else if (backButtonOverrideSetting) {
            backButtonTextView.setText(R.string.go_back_in_search);
            backButtonTextView.setTextSize(DEFAULT_BACK_BUTTON_LABEL_TEXT_SIZE);
        }
    }
}
