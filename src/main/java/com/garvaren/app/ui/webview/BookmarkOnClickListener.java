/*
 * Toggles whether the page the main activity currently shows is bookmarked, each time the bound
 * view is clicked. It asks the activity's bookmark service for the current state and then flips
 * it. It also switches the bottom toolbar bookmark icon and its tint to match. Finally it shows a
 * short custom toast near the bottom of the screen that names the change. Both branches use the
 * same inflated toast layout and the same bottom offset, which are prepared before the branch.
 */
package com.garvaren.app.ui.webview;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.system.Constants;

public class BookmarkOnClickListener implements View.OnClickListener{

    private MainActivity mainActivity;

    public BookmarkOnClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {

        // The toolbar toggle is looked up on every click rather than kept, so the activity's
        // current view is always the one updated.
        ImageView bookmarkImageView = mainActivity.findViewById(R.id.bottomToolbarBookmarkToggle);

        LayoutInflater inflater = mainActivity.getLayoutInflater();
        // The layout is inflated once here and then reused by whichever branch runs below.
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) mainActivity.findViewById(R.id.customToastContainer));

        TextView toastText = layout.findViewById(R.id.toastText);

        Resources resources = mainActivity.getApplicationContext().getResources();
        float density = resources.getDisplayMetrics().density;
        // Converts 30 dp into pixels for the toast's bottom offset; for example, a density of 2.0
        // gives 60 px and a density of 1.5 gives 45 px.
        int marginBottom = Math.round(30 * density);

        // The current state picks the direction of the toggle: a page that isn't bookmarked is
        // added and gets the bookmarked icon, and a bookmarked page is removed and gets the plain
        // icon back.
        if (!mainActivity.getBookmarkService().isCurrentPageDataBookmarked()) {
            mainActivity.getBookmarkService().bookmarkCurrentPageData();
            bookmarkImageView.setImageResource(R.drawable.ic_toolbar_bookmarked);
            bookmarkImageView.setColorFilter(Constants.BOOKMARKED_COLOR);
            toastText.setText(Constants.TOAST_MESSAGE_BOOKMARK_ADDED);
            // An alpha of 200 out of 255 leaves the toast text background partly see-through.
            toastText.getBackground().setAlpha(200);
            Toast toast = new Toast(mainActivity.getApplicationContext());
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, marginBottom);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

        } else {
            mainActivity.getBookmarkService().removeCurrentPageDataFromBookmarks();
            bookmarkImageView.setImageResource(R.drawable.ic_toolbar_not_bookmarked);
            bookmarkImageView.setColorFilter(Constants.NOT_BOOKMARKED_COLOR);
            toastText.setText(Constants.TOAST_MESSAGE_BOOKMARK_REMOVED);
            toastText.getBackground().setAlpha(200);
            Toast toast = new Toast(mainActivity.getApplicationContext());
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, marginBottom);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

        }
    }
}
