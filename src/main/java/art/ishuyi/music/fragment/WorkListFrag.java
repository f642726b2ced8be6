/*
 * Shows one category of the user's homework as a paged list, fetching ten entries per request with
 * the category value taken from the fragment arguments. initView builds the adapter over dataList;
 * that one list is shared by the adapter, the row click handler and the network callback, which
 * changes it in place. loadData(true) restarts at page 1 and replaces the rows, while the
 * adapter's load-more callback calls loadData(false) to append the next page. A full reload runs
 * in onResume while the fragment is visible, and in the loadData() hook once dataList exists.
 */
package art.ishuyi.music.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import art.ishuyi.music.R;
import art.ishuyi.music.activity.WorkCommentActivity;
import art.ishuyi.music.activity.WorkSubmitActivity;
import art.ishuyi.music.base.BaseFragment;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.WorlList;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.CustomLoadMoreView;
import art.ishuyi.music.widget.TopSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkListFrag extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Category filter read from the arguments and sent as "state" with every request.
     */
    private int state;
    private MyAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced; a new list here would detach the adapter from later updates.
     */
    private List<WorlList.DataBean> dataList;
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a full page of 10
     * arrives.
     */
    int pageNum = 1;
    boolean hasMore = true;

    @Override
    protected void loadData() {
        // dataList is only created in initView, so this skips the fetch until the adapter and list
        // that the response callback uses are in place.
        if (dataList != null) {
            Logger.logMessage("---------------------onVisible");
            loadData(true);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_work_list, null);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    protected void initView(Bundle bundle) {
        // Needs non-null arguments; a missing "state" key reads as 0.
        state = getArguments().getInt("state");

        dataList =new  ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.addItemDecoration(new TopSpaceDecoration(ResourceUtils.dpToPx(10)));
        adapter = new MyAdapter(R.layout.item_work_list, dataList);
        adapter.setEmptyView(R.layout.base_empty, recyclerview);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerview);
        // Keeps load-more from firing when the first page does not fill the screen, so a short
        // list does not request a page 2 by itself.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        recyclerview.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position can index dataList directly because the adapter is backed by this same
                // list and has no header rows.
                WorlList.DataBean bean=dataList.get(position);
                Intent intent;
                if(bean.getState()==0){
                    //已布置作业，去提交
                    intent=new Intent(getContext(),WorkSubmitActivity.class);
                }else{
                    //作业的批注详情
                    intent=new Intent(getContext(),WorkCommentActivity.class);
                    // Only the comment screen receives the state; both screens receive uploadId.
                    intent.putExtra("state",bean.getState());
                }
                intent.putExtra("uploadId",bean.getUploadId());
                startActivity(intent);
            }
        });

        Logger.logMessage("------------------初始化");
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Clearing the flag on hide marks the data as not loaded for the next visit.
        isDataLoaded=false;
    }

    private void loadData(final boolean isRefresh) {
        if(isRefresh){
            pageNum=1;
        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("state", state);
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);
        HttpHelper.postJson(map, "http://sys.musicschool.example:8888/school/homework/api/v1/getHomeworkStudentList", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // isDataLoaded is set only if the fragment is still visible when the response
                // arrives.
                if(isVisibleToUser){
                    isDataLoaded=true;
                }
                adapter.setEnableLoadMore(true);
                WorlList bean = MyApplication.helper.fromJson(result, WorlList.class);
                List<WorlList.DataBean> data = bean.getData();

                // An empty page on refresh clears the old rows so the empty view shows; in every
                // empty case loadMoreEnd stops further automatic page requests.
                if (data == null || data.size() == 0) {
                    if(isRefresh){
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.loadMoreEnd();
                    return;
                }
                if(isRefresh){
                    dataList.clear();
                    dataList.addAll(data);
                    adapter.setNewData(dataList);
                    adapter.loadMoreComplete();
                }else{
                    dataList.addAll(data);
                    adapter.setNewData(dataList);
                }
                // A page shorter than pageSize means the end: 10 items set hasMore, call
                // loadMoreComplete and move pageNum from 1 to 2, while 7 items call loadMoreEnd
                // and leave pageNum as it is.
                hasMore = data.size() >= 10;
                if(hasMore){
                    adapter.loadMoreComplete();
                    pageNum++;
                }else{
                    adapter.loadMoreEnd();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errCode) {
                // pageNum is left unchanged on failure, so the next load-more asks for the same
                // page again.
                adapter.setEnableLoadMore(true);
                adapter.loadMoreFail();
            }
        });

    }

    @Override
    public void onLoadMoreRequested() {
        // Once a short page has arrived, no further requests are made until a refresh fetches page
        // 1.
        if(!hasMore){
            return;
        }
        loadData(false);
    }

    public class MyAdapter extends BaseQuickAdapter<WorlList.DataBean, BaseViewHolder> {
        public MyAdapter(int layoutResId, List<WorlList.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WorlList.DataBean item) {
            convertItem(helper,item);
        }

        protected void convertItem(BaseViewHolder helper, WorlList.DataBean bean) {
            helper.setText(R.id.tv_num,bean.getCourseCode());
            ImageView iv=helper.getView(R.id.iv);
            Glide.with(WorkListFrag.this.getContext()).load(bean.getPic()).into(iv);
            helper.setText(R.id.tv_name,bean.getCourseName());

            UserSession.getUser().getData().getRoleId();
            helper.setText(R.id.tv_teacher,"主讲老师  "+bean.getTectherName());
            helper.setText(R.id.tv_begintime,"上课时间："+bean.getTime());
            // States 0, 1 and 2 get a label and colour; any other value leaves the label empty and
            // keeps whatever text colour the recycled row last had.
            int state =bean.getState();
            String statusText="";
            switch (state)
            {
                case 0:
                    statusText="待交作业";
                    helper.setTextColor(R.id.tv_status,Color.parseColor("#e21f67"));
                    break;
                case 1:
                    statusText="待审核";
                    helper.setTextColor(R.id.tv_status,Color.parseColor("#e21f67"));
                    break;
                case 2:
                    statusText="已审核";
                    helper.setTextColor(R.id.tv_status,ResourceUtils.getColorRes(R.color.colorMain));
                    break;
            }
            helper.setText(R.id.tv_status,statusText);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from page 1 on every resume, but only while the fragment is visible.
        if(isVisibleToUser){
            loadData(true);
        }
    }
}
