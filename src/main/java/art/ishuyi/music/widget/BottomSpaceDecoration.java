/*
 * Adds a fixed gap below every item of a RecyclerView by setting the bottom inset that the
 * RecyclerView leaves around each child, in pixels as given to the constructor.
 */
package art.ishuyi.music.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public BottomSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom=spacing;
    }
}
