/*
 * A RecyclerView that accepts only a GridLayoutManager and gives each child the row and column
 * data a GridLayoutAnimationController needs. Android's grid layout animations expect these
 * values, which plain RecyclerView doesn't supply. The override fills them in from the span count.
 * setLayoutManager refuses any other manager, so the grid branch is the one normally taken once an
 * adapter is set.
 */
package com.belreria.toureazy.main.customuis;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

public class CustomGridRecyclercView extends RecyclerView {
    public CustomGridRecyclercView(Context context) {
        super(context);
    }

    public CustomGridRecyclercView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridRecyclercView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Falls back to the default parameters when no adapter is set yet or the manager isn't a grid.
     */
    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        if (getAdapter() != null && getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            // Parameters are created once per child and reused on later layout passes.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            // Rounded up: with count 10 and 3 columns this gives 4 rows, the partial row included.
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Row and column are counted from the last item, so the final row is full and any
            // partial row comes first. With count 10 and 3 columns, index 9 gets inverted 0,
            // column 2, row 3, and index 0 gets inverted 9, column 2, row 0.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // A null layout also fails this test, so it throws as well.
        if (!(layout instanceof GridLayoutManager)) {
            throw new ClassCastException("You can only use GridLayoutManager");
        }
        super.setLayoutManager(layout);
    }
}
