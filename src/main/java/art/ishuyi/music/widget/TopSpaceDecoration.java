/*
 * Adds a fixed gap above every item of a RecyclerView by setting the top inset that the
 * RecyclerView leaves around each child, in pixels as given.
 */
package art.ishuyi.music.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public TopSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top=spacing;
    }
}
