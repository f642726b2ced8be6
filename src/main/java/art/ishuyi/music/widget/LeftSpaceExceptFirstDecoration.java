/*
 * Adds a fixed left gap to every RecyclerView item except the first, so the row begins flush with
 * its container while the later items are spaced apart.
 */
package art.ishuyi.music.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LeftSpaceExceptFirstDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public LeftSpaceExceptFirstDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the layout position, so only the item at position 0 gets a zero left inset and
        // every other item gets spacing.
        if(parent.getChildLayoutPosition(view)==0){
            outRect.left=0;
        }else {
            outRect.left=spacing;
        }
    }
}
