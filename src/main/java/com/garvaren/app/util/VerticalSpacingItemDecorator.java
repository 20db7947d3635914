/*
 * Adds a fixed gap, in pixels, under every RecyclerView row, the last one included, by setting
 * only the bottom of each item's offsets.
 */
package com.garvaren.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space, in pixels, below each row of a RecyclerView.
 */
public class VerticalSpacingItemDecorator extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalSpacingItemDecorator(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Only the bottom is written, so a decoration that must also space the top or sides has to
        // set those edges as well.
        outRect.bottom = verticalSpaceHeight;
    }
}
