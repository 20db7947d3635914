/*
 * Feeds a list of bookmarks into a RecyclerView, with one title per row. Each row's title can be
 * clicked. The click reads the bookmark key at that row and asks a new BookmarkService, built from
 * the context, to make that bookmark the current page data, so the context has to be a
 * MainActivity. The list is held by reference, so a caller that changes it must notify the
 * adapter.
 */
package com.garvaren.app.ui.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvaren.app.MainActivity;
import com.garvaren.app.R;
import com.garvaren.app.dto.Bookmark;
import com.garvaren.app.system.BookmarkService;

import java.util.ArrayList;

public class BookmarksRecyclerViewAdapter extends RecyclerView.Adapter<BookmarksRecyclerViewAdapter.ViewHolder>{

    /**
     * This list is shared with the caller, because the constructor stores the reference it is
     * given.
     */
    private ArrayList<Bookmark> bookmarks;
    private final String EMPTY_BOOKMARKS_TEXT = "You do not have any bookmarks";
    private Context context;

    public BookmarksRecyclerViewAdapter(ArrayList<Bookmark> bookmarks, Context context) {
        this.bookmarks = bookmarks;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmarks_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows reuse recycled views, so the title and the click listener are set again on every
        // bind.
        holder.bookmarkTitle.setText(bookmarks.get(position).getTitle());

        //to make item clickable
        holder.bookmarkTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is read at click time, using the position captured when the row was
                // bound. If rows are removed without a rebind, that index can point at another row
                // or past the end of the list.
                String key = bookmarks.get(position).getKey();
                // The cast needs the context passed to the constructor to be a MainActivity.
                BookmarkService bookmarkService = new BookmarkService((MainActivity) context);
                bookmarkService.makeBookmarkCurrentPageData(key);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        if (bookmarks != null) {
            return bookmarks.size();
        }else {
            return 0;
        }
    }


    /**
     * Finds the title view once for each inflated row, so binding doesn't have to search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView bookmarkTitle;

        public ViewHolder(View itemView){
            super(itemView);
            bookmarkTitle = itemView.findViewById(R.id.bookmark_item_title);
        }


    }

}
