// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter, written from this app's calls: (layoutResId[, data]), convert, setNewData, setEmptyView, setLoadMoreView, setOnLoadMoreListener, disableLoadMoreIfNotFullPage, setEnableLoadMore, loadMoreComplete, loadMoreEnd, loadMoreFail, setOnItemClickListener.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOAD_MORE = 0x222;
    private static final int TYPE_EMPTY = 0x555;

    protected int layoutResId;
    protected List<T> data;
    private FrameLayout emptyLayout;
    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    /** 换成新数据(可为同一个列表),加载更多状态复位 */
    public void setNewData(List<T> newData) {
        // Unlike the library, whose setNewData also turns loading more back on when a load-more
        // listener is set, this stub leaves loadMoreEnable as it was, so an earlier
        // setEnableLoadMore(false) or disableLoadMoreIfNotFullPage still holds.
        data = newData == null ? new ArrayList<T>() : newData;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    /** 没有数据时显示的布局,撑满 RecyclerView */
    public void setEmptyView(int layoutResId, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        emptyLayout = new FrameLayout(parent.getContext());
        emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyLayout.addView(view);
        notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView view) {
        loadMoreView = view;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnable = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** 已布局的条目没有超出一屏(或尚未布局)时关闭加载更多 */
    public void disableLoadMoreIfNotFullPage() {
        // This stub decides at once from the current layout and ignores layout managers that are
        // not LinearLayoutManager, while the library rechecks after a short post and also handles
        // staggered grids.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        boolean fullPage = manager.getChildCount() > 0
                && (manager.findFirstCompletelyVisibleItemPosition() > 0
                || manager.findLastCompletelyVisibleItemPosition() < data.size() - 1);
        if (!fullPage) {
            setEnableLoadMore(false);
        }
    }

    /** 打开/关闭加载更多脚布局;正在加载的状态复位,之后再滑到底部会重新请求 */
    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreCount();
        loadMoreEnable = enable;
        if (loadMoreView != null && loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_LOADING) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        int newCount = getLoadMoreCount();
        if (oldCount < newCount) {
            notifyItemInserted(data.size());
        } else if (oldCount > newCount) {
            notifyItemRemoved(data.size());
        }
    }

    /** 本页加载完成,还有更多 */
    public void loadMoreComplete() {
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }

    /** 没有更多数据 */
    public void loadMoreEnd() {
        setLoadMoreStatus(LoadMoreView.STATUS_END);
    }

    /** 本页加载失败:脚布局显示失败,点击后重新请求 */
    public void loadMoreFail() {
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        if (loadMoreView == null) {
            return;
        }
        loadMoreView.setLoadMoreStatus(status);
        if (getLoadMoreCount() > 0) {
            notifyItemChanged(data.size());
        }
    }

    private int getLoadMoreCount() {
        return loadMoreListener != null && loadMoreEnable && loadMoreView != null && !data.isEmpty() ? 1 : 0;
    }

    private boolean isShowingEmpty() {
        return emptyLayout != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        // This stub has no header or footer views, so positions map straight to data indices,
        // unlike the library, which offsets them by the header count.
        return isShowingEmpty() ? 1 : data.size() + getLoadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowingEmpty()) {
            return TYPE_EMPTY;
        }
        return position < data.size() ? TYPE_ITEM : TYPE_LOAD_MORE;
    }

    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            if (emptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            }
            return createHolder(emptyLayout);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD_MORE) {
            K footer = createHolder(inflater.inflate(loadMoreView.getLayoutId(), parent, false));
            footer.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        loadMoreComplete();
                    }
                }
            });
            return footer;
        }
        final K holder = createHolder(inflater.inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                convert(holder, data.get(position));
                break;
            case TYPE_LOAD_MORE:
                // 脚布局出现即到了底部:请求下一页(布局过程中不能改数据,所以稍后回调)
                if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
                    loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadMoreListener != null
                                    && loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_LOADING) {
                                loadMoreListener.onLoadMoreRequested();
                            }
                        }
                    });
                }
                loadMoreView.convert(holder);
                break;
            default:
                break;
        }
    }
}
