/*
 * Tells the list adapter's load-more footer which layout to inflate, and which child views in it
 * show the loading, failed and finished states.
 */
package art.ishuyi.music.widget;

import art.ishuyi.music.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class CustomLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.ll_loading;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.ll_fail;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.ll_end;
    }
}
