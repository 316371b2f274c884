/*
 * Converts a dp spacing to whole pixels once, then applies it as an equal inset on all four sides
 * of each item.
 */
package com.cyrivel.wallpapers.chocolate;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given spacing, in dp, around every item of a grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public SpacingItemDecoration(Context context, float spacingDp)
    {
        // The value is rounded to whole pixels, so 4 dp at density 1.5 gives 6 px.
        spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Neighbouring items sit twice the spacing apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
