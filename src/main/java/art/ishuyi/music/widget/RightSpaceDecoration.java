/*
 * Adds a fixed gap to the right of every item of a RecyclerView by setting the right inset that
 * the RecyclerView leaves around each child, in pixels as given.
 */
package art.ishuyi.music.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RightSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public RightSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right=spacing;
    }
}
