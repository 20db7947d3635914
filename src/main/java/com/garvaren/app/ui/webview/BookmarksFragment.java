/*
 * Shows the saved bookmarks as a list the user can swipe, and takes over the top toolbar while the
 * list is on screen. onCreateView loads every bookmark into one list that the adapter also holds.
 * It sets up swipe-to-delete, hides the ad view and footer, and swaps the toolbar's back, forward
 * and search items for a delete-all item. Swiping a row, or confirming delete-all, removes
 * bookmarks through the activity's bookmark service, shrinks the shared list and notifies the
 * adapter. Once the list is empty, a no-bookmarks message takes its place and delete-all is
 * hidden. On visits that have bookmarks, a hint dialog appears until the user acknowledges it.
 */
package com.garvaren.app.ui.webview;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.Bookmark;
import com.garvaren.app.dto.PageData;
import com.garvaren.app.system.BookmarkService;
import com.garvaren.app.util.VerticalSpacingItemDecorator;

import java.util.ArrayList;

public class BookmarksFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    /**
     * This is the same list instance the adapter displays, so removing entries here changes the
     * rows once the adapter is notified.
     */
    private ArrayList<Bookmark> bookmarks;
    private BookmarksRecyclerViewAdapter bookmarksRecyclerViewAdapter;
    private MainActivity mainActivity;
    private BookmarkService bookmarkService;
    private TextView noBookmarksTextView;
    /**
     * The toolbar items are kept in fields so that the swipe handler and the empty-state checks
     * can hide delete-all later.
     */
    private MenuItem topToolbarBackButton;
    private MenuItem topToolbarForwardButton;
    private MenuItem topToolbarSearchButton;
    private MenuItem topToolbarDeleteAllButton;
    /**
     * This preference key stays true, or absent, until the user taps the hint's confirm button.
     */
    private static final String FIRST_VISIT_KEY = "first.visit.key";


    /**
     * Drag directions are 0 and swipe directions are left and right, so rows can only be swiped
     * away, never reordered.
     */
    ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0,   ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Returning false turns down any move, which matches the callback allowing no drags.
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            // The adapter position of the swiped row indexes the shared list directly, because
            // list order and row order are the same.
            int currentPos = viewHolder.getAdapterPosition();
            PageData pageData = bookmarks.get(currentPos).getPageData();
            Bookmark bookmark = new Bookmark(pageData);

            // The bookmark is deleted from storage through the activity's service before the row
            // leaves the in-memory list.
            mainActivity.getBookmarkService().removeBookmark(bookmark);
            bookmarks.remove(viewHolder.getAdapterPosition());
            // A full rebind is used because each row's click handler captures its position at bind
            // time. For example, after row 1 of 3 is removed, the old row 2 becomes row 1 and has
            // to be rebound to open the right bookmark.
            bookmarksRecyclerViewAdapter.notifyDataSetChanged();

            // Removing the last row swaps the list for the no-bookmarks message and hides
            // delete-all.
            if (bookmarks.isEmpty()){
                noBookmarksTextView = view.findViewById(R.id.noBookmarksNotification);
                recyclerView.setVisibility(View.GONE);
                noBookmarksTextView.setVisibility(View.VISIBLE);
                if (topToolbarDeleteAllButton != null) {topToolbarDeleteAllButton.setVisible(false);}
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The view is kept in a field because the swipe and delete-all handlers look up the
        // empty-state text in it later.
        view = inflater.inflate(R.layout.bookmarks_list_layout, parent, false);
        recyclerView = view.findViewById(R.id.bookmarksRecyclerView);
        // The host activity has to be a MainActivity, because the cast fails for any other
        // activity.
        mainActivity = (MainActivity)getActivity();
        //check whether this is the first visit to the bookmarks
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
        // A missing key counts as a first visit.
        Boolean firstVisit = prefs.getBoolean(FIRST_VISIT_KEY, Boolean.TRUE);

        bookmarkService = new BookmarkService(mainActivity);
        // The cast needs getAllBookmarks to return an ArrayList at runtime; any other List type
        // would throw ClassCastException.
        bookmarks = (ArrayList<Bookmark>) bookmarkService.getAllBookmarks();

        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        bookmarksRecyclerViewAdapter = new BookmarksRecyclerViewAdapter(bookmarks, view.getContext());

        // This spaces the rows apart by a value of 15.
        VerticalSpacingItemDecorator itemDecorator = new VerticalSpacingItemDecorator(15);
        // Attaching the swipe callback here is what enables swipe-to-delete on the list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);

        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setAdapter(bookmarksRecyclerViewAdapter);
        bookmarksRecyclerViewAdapter.notifyDataSetChanged();
        mainActivity.hideAdViewAndFooterToolbar();
        // This has to run before the empty check below, so that an empty list hides the delete-all
        // item this call makes visible.
        showDeleteAllButton();

        if (bookmarks.isEmpty()){
            // This is a local variable that shadows the field of the same name, so the field is
            // left unset on this path.
            TextView noBookmarksTextView = view.findViewById(R.id.noBookmarksNotification);
            recyclerView.setVisibility(View.GONE);
            noBookmarksTextView.setVisibility(View.VISIBLE);
            if (topToolbarDeleteAllButton != null) {topToolbarDeleteAllButton.setVisible(false);}
        }

        // The hint appears only on a first visit that has at least one bookmark; an empty first
        // visit leaves the preference untouched, so the hint can appear later.
        if (firstVisit && bookmarks.size() > 0){
            showBookmarksHint();
        }

        return view;
    }

    //Show Delete all and hide other menu button in top toolbar
    public void showDeleteAllButton() {
        // When getTopToolbarMenu returns null, no items are hidden and no delete-all listener is
        // attached.
        Menu menu = mainActivity.getTopToolbarMenu();

        if (menu != null) {
            topToolbarBackButton = menu.findItem(R.id.action_back);
            topToolbarForwardButton = menu.findItem(R.id.action_forward);
            topToolbarSearchButton = menu.findItem(R.id.action_search);
            topToolbarDeleteAllButton = menu.findItem(R.id.action_delete_all);

            if (topToolbarBackButton != null)       {topToolbarBackButton.setVisible(false); };
            if (topToolbarForwardButton != null)    {topToolbarForwardButton.setVisible(false);};
            if (topToolbarSearchButton != null)     {topToolbarSearchButton.setVisible(false);};
            if (topToolbarDeleteAllButton != null)     {topToolbarDeleteAllButton.setVisible(true);};

            // The listener asks for confirmation first; only the Yes button deletes anything, and
            // Cancel does nothing.
            topToolbarDeleteAllButton.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Initialize a new instance of AlertDialog builder
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

                    builder.setTitle(R.string.delete_all_bookmarks_title);
                    builder.setMessage(R.string.delete_all_confirmation_text);

                    // Set a positive button and its click listener on alert dialog
                    builder.setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User clicked Yes button
                            mainActivity.getBookmarkService().deleteAll();
                            // This empties the shared list as well, so the adapter shows no rows,
                            // matching the storage that deleteAll just cleared.
                            clearRecyclerView();

                            // The list is empty after clearRecyclerView, so the no-bookmarks
                            // message replaces the list.
                            if (bookmarks.isEmpty()){
                                TextView noBookmarksTextView = view.findViewById(R.id.noBookmarksNotification);
                                recyclerView.setVisibility(View.GONE);
                                noBookmarksTextView.setVisibility(View.VISIBLE);
                                topToolbarDeleteAllButton.setVisible(false);
                            }
                        }
                    });

                    // Set a negative button and its click listener on alert dialog
                    builder.setNegativeButton(R.string.cancel_button_label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    // Initialize the AlertDialog using builder object
                    AlertDialog dialog = builder.create();

                    // Finally, display the alert dialog
                    dialog.show();

                    // Returning true marks the menu click as handled.
                    return true;
                }
            });
        }
    }

    public void clearRecyclerView(){
        // The guard skips the adapter notification when there is nothing to clear.
        if(!bookmarks.isEmpty()){
            bookmarks.clear();
            bookmarksRecyclerViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Shows a dialog explaining the list; only its confirm button records that the hint was seen.
     */
    public void showBookmarksHint(){
        // Initialize a new instance of AlertDialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        // Set the alert dialog icon
        builder.setIcon(R.drawable.ic_bookmark_hint);

        // Set the alert dialog title
        builder.setTitle(R.string.bookmarksHintTitle);

        // Display a message on alert dialog
        builder.setMessage(R.string.bookmarksHintText);

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton(R.string.gotItButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // User clicked OK button
                //Mark first visit
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                // Storing false makes later calls to onCreateView skip the hint. Dismissing the
                // dialog any other way leaves the key unchanged, so the hint shows again.
                editor.putBoolean(FIRST_VISIT_KEY, Boolean.FALSE);
                editor.apply();
            }
        });


        // Initialize the AlertDialog using builder object
        AlertDialog dialog = builder.create();

        // Touching outside the dialog doesn't close it, which steers the user toward the confirm
        // button that records the visit.
        dialog.setCanceledOnTouchOutside(false);

        // Finally, display the alert dialog
        dialog.show();
    }

}
