/*
 * Adds a fixed gap to the left of every item of a RecyclerView by setting the left inset that the
 * RecyclerView leaves around each child, in pixels as given.
 */
package art.ishuyi.music.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LeftSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public LeftSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left=spacing;
    }
}
