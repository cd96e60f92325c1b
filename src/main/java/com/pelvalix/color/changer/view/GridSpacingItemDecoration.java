/*
 * Gives each cell of a RecyclerView grid spacing on its top and left, and adds spacing on the far
 * edges only for the last line of items and for each item that ends a line. In vertical
 * orientation the last row gets bottom spacing and row-ending items get right spacing. Horizontal
 * orientation swaps these, giving the last column right spacing and column-ending items bottom
 * spacing. Vertical grids then halve the bottom spacing of the final one or two items.
 */
package com.pelvalix.color.changer.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used for top and bottom offsets, while horizontalSpacing is used for left and right.
     */
    int verticalSpacing = 0;
    int horizontalSpacing = 0;

    public GridSpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast means this decoration only works with a GridLayoutManager; any other layout
        // manager throws ClassCastException here.
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        int orientation = lm.getOrientation();
        int item_count = lm.getItemCount();
        // Remainder of item_count divided by lm.getSpanCount(). With 10 items and lm.getSpanCount() of 3 it is 1, so
        // only position 9 gets the end offset; with 9 items it is 0, so positions 6–8 do.
        int lastItemCount = item_count % lm.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        if (orientation == GridLayoutManager.VERTICAL) {
            if (lastItemCount == 0 && position > (item_count - 1) - lm.getSpanCount()) {
                outRect.bottom = verticalSpacing;
            } else if (lastItemCount != 0 && position > (item_count - 1) - lastItemCount) {
                outRect.bottom = verticalSpacing;
            }
            // Positions whose index plus one is divisible by lm.getSpanCount() also get right spacing, and
            // every item gets top and left spacing.
            if ((position + 1) % lm.getSpanCount() == 0) {
                outRect.right = horizontalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;

            // This uses the parity of item_count, not the span count, and overwrites any bottom
            // offset set above. With 10 items, positions 8 and 9 get half spacing; with 9 items,
            // only position 8 does.
            if (item_count % 2 == 0) {
                if (position == item_count - 1 || position == item_count - 2) {
                    outRect.bottom = verticalSpacing / 2;
                }
            } else {
                if (position == item_count - 1) {
                    outRect.bottom = verticalSpacing / 2;
                }
            }

        } else {
            // Horizontal grids use the same last-line test as the vertical branch, but give right
            // spacing, and they have no halving step.
            if (lastItemCount == 0 && position > (item_count - 1) - lm.getSpanCount()) {
                outRect.right = horizontalSpacing;
            } else if (lastItemCount != 0 && position > (item_count - 1) - lastItemCount) {
                outRect.right = horizontalSpacing;
            }
            if ((position + 1) % lm.getSpanCount() == 0) {
                outRect.bottom = verticalSpacing;
            }
            outRect.top = verticalSpacing;
            outRect.left = horizontalSpacing;
        }
    }
}
