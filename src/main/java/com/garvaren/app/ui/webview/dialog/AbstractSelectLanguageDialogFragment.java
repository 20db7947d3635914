/*
 * Searchable language picker dialog: a list of language descriptions with a filter field above it,
 * shared by a from-language and a to-language subclass. onCreateDialog creates the dialog, fills
 * the list, then wires the filter and list listeners in that order, because the dialog context
 * used by the adapter and the list view field are only set by the earlier steps. Typing refilters
 * the list and toggles a clear icon. Tapping an item maps its text back to a Language, hands it to
 * MainActivity according to the concrete subclass, and dismisses.
 */
package com.garvaren.app.ui.webview.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.Language;
import com.garvaren.app.system.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractSelectLanguageDialogFragment extends DialogFragment {
    /**
     * Kept so the adapter can use its context and the show listener can reach the negative button;
     * assigned before the first fill.
     */
    private AlertDialog dialog;
    private View root;

    private ListView selectLanguageListView;
    /**
     * Mirrors the adapter's current rows so a clicked position can be turned back into its
     * description.
     */
    private List<String> currentLanguageStrings;
    private EditText queryEditText;
    private static final int RIGHT_DRAWABLE_INDEX = 2;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        root = requireActivity().getLayoutInflater().inflate(R.layout.select_language_layout, null);
        builder.setView(root);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {} // do nothing just close dialog
        });

        dialog = builder.create();
        // Button views exist only once the dialog is shown, so the cancel color is applied here
        // rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(getResources().getColor(R.color.linkColor));
            }
        });

        fillListViewWithLanguages();
        setupFindLanguageEditText();
        setupListComponentListener();

        // force keyboard not to pop-up
        EditText languageSearchEditText = root.findViewById(R.id.selectLanguageSearch);
        if (languageSearchEditText != null)
            languageSearchEditText.clearFocus();

        return dialog;
    }

    private void setupListComponentListener() {
        selectLanguageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // currentLanguageStrings is replaced on every refill, so the position refers to
                // the list as currently shown, filtered or not.
                if (currentLanguageStrings != null && currentLanguageStrings.size() >= position) {
                    String selectedLanguageString = currentLanguageStrings.get(position);
                    // Rows are descriptions, so the Language is recovered by description rather
                    // than by its place in Language.values().
                    Language language = Language.getByDescription(selectedLanguageString);
                    processSelectedLanguage(language);

                    // empty list to avoid list appearing again for a split second when dialog re-opens
                    selectLanguageListView.setAdapter(null);
                }
            }
        });
    }

    /**
     * Routes by concrete subclass: the from-dialog calls processSelectedFromLanguage, the
     * to-dialog processSelectedToLanguage, and any other subclass only dismisses. Assumes the host
     * activity is a MainActivity.
     */
    private void processSelectedLanguage(Language language) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (this instanceof  SelectFromLanguageDialogFragment) {
            mainActivity.processSelectedFromLanguage(language);
        } else if (this instanceof SelectToLanguageDialogFragment) {
            mainActivity.processSelectedToLanguage(language);
        }
        dismiss();
    }

    private void setupFindLanguageEditText() {
        queryEditText = root.findViewById(R.id.selectLanguageSearch);
        // The field is empty when the dialog opens, so the clear icon starts invisible.
        hideClearDrawable();
        queryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString();
                // Blank text, including spaces only, restores the full list with recent languages;
                // anything else filters.
                if (StringUtils.isBlank(query)) {
                    fillListViewWithLanguages();
                    hideClearDrawable();
                } else {
                    fillListViewWithLanguages(query);
                    showClearDrawable();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Index 2 of getCompoundDrawables is the right-hand drawable (order is left, top, right,
        // bottom). A release within its width of the field's right edge counts as a tap on the
        // clear icon.
        queryEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (queryEditText.getWidth() - queryEditText.getCompoundDrawables()[RIGHT_DRAWABLE_INDEX].getBounds().width())) {
                        queryEditText.setText("");
                        fillListViewWithLanguages(); // also need to turn off cancel icon
                        hideClearDrawable();
                        return true;
                    }
                    // Other releases report the click for accessibility and return false so the
                    // EditText still handles cursor placement and focus.
                    view.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Fades the right drawable with alpha instead of removing it, so getCompoundDrawables still
     * returns it for the touch test in onTouch. Does nothing if the field has no right drawable.
     */
    private void hideClearDrawable() {
        Drawable[] drawables = queryEditText.getCompoundDrawables();
        if (drawables[RIGHT_DRAWABLE_INDEX] != null) {
            drawables[RIGHT_DRAWABLE_INDEX].setAlpha(0);
        }
    }

    private void showClearDrawable() {
        Drawable[] drawables = queryEditText.getCompoundDrawables();
        if (drawables[RIGHT_DRAWABLE_INDEX] != null) {
            // Constants.MAX_HEX serves as the full-opacity alpha value.
            drawables[RIGHT_DRAWABLE_INDEX].setAlpha(Constants.MAX_HEX);
        }
    }

    private void fillListViewWithLanguages() {
        fillListViewWithLanguages(null);
    }

    /**
     * Rebuilds the adapter on every call. With a null query it lists every Language description
     * and then puts recent languages on top. With a query it lists prefix matches first and
     * substring matches second, skipping English and duplicates. For example, with query "an" a
     * description starting with "an" lands in the first pass and one merely containing "an" in the
     * second, while one matching both is added only once.
     */
    private void fillListViewWithLanguages(String query) {
        // Looked up again on each call; this is also where the field is first set, so
        // setupListComponentListener must run after the first fill.
        selectLanguageListView = root.findViewById(R.id.selectLanguageListView);
        if (selectLanguageListView != null) {
            List<String> languages = new ArrayList<>();

            // fills list with languages that start with query string first then those that contain query string after
            boolean fillWithAllLanguages = true;
            if (query == null) {
                for (Language language : Language.values()) {
                    String languageDescription = language.getDescription();
                    languages.add(languageDescription);
                }
            } else {
                // Both query and descriptions are lowercased so matching ignores case.
                query = query.toLowerCase();
                for (Language language : Language.values()) {
                    String languageDescription = language.getDescription();
                    String languageDescriptionKey = languageDescription.toLowerCase();
                    if ((query == null || languageDescriptionKey.startsWith(query)) && !languages.contains(languageDescription)) {
                        // skip English when searching
                        if (!language.isEnglish())
                            languages.add(languageDescription);
                    }
                }

                for (Language language : Language.values()) {
                    String languageDescription = language.getDescription();
                    String languageDescriptionKey = languageDescription.toLowerCase();
                    if ((query == null || languageDescriptionKey.contains(query)) && !languages.contains(languageDescription)) {
                        // skip English when searching
                        if (!language.isEnglish())
                            languages.add(languageDescription);
                    }
                }

                fillWithAllLanguages = false;
            }

            // add recent languages to top of list if query is null
            if (fillWithAllLanguages) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                String recentLanguageStr = sharedPreferences.getString(MainActivity.RECENT_LANGUAGES_KEY, "");
                if (!StringUtils.isEmpty(recentLanguageStr)) {
                    List<String> recentLanguages = Arrays.asList(StringUtils.split(recentLanguageStr, ","));
                    for (String recentLanguage : recentLanguages) {
                        languages.add(0, recentLanguage);
                    }
                }
            }

            // dialog must already exist here, which is why onCreateDialog creates it before the
            // first fill.
            ArrayAdapter<String> selectLanguageAdapter = new ArrayAdapter<>(dialog.getContext(),
                    R.layout.select_language_background_layout, languages);

            selectLanguageListView.setAdapter(selectLanguageAdapter);
            // Kept in step with the adapter so onItemClick reads the same list that is displayed.
            currentLanguageStrings = languages;
        }
    }
}
