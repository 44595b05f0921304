package io.dcloud.uniplugin.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Spaces the items of a grid: half the space on each side and the whole space below, plus a top space. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int top;

    public SpaceItemDecoration(int space, int top) {
        this.space = space;
        this.top = top;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets top above it, not only the first row; e.g. space 20 puts 10 on each
        // side, so neighbours sit 20 apart.
        outRect.set(space / 2, top, space / 2, space);
    }
}
