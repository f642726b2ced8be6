/*
 * Lists messages fetched page by page from the server, ten per page, and opens WorkCommentActivity
 * for the upload that a tapped message refers to. onPermissionsReady sets up the adapter over the
 * messages list and requests page 1 as a refresh; the adapter's load-more footer then calls
 * onLoadMoreRequested, which appends further pages through loadMessages. pageNum and hasMore are
 * shared by the scroll callback and the network callback, and only a full page of 10 moves pageNum
 * on. The status wording on each row depends on the current user's role.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.MsgList;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.CustomLoadMoreView;
import art.ishuyi.music.widget.TopSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMsgActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private MyAdapter adapter;
    private List<MsgList.DataBean> messages;
    /**
     * Next page to request; it starts at 1 and grows only after a page of at least 10 messages.
     */
    int pageNum = 1;
    /**
     * Set to false by a page shorter than 10, which stops onLoadMoreRequested from sending more
     * requests.
     */
    boolean hasMore = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_msg);
        ButterKnife.bind(this);

    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("消息");
        messages = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new TopSpaceDecoration(ResourceUtils.dpToPx(10)));
        adapter = new MyAdapter(R.layout.item_msg_list, messages);
        adapter.setEmptyView(R.layout.base_empty, recyclerview);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerview);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        recyclerview.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyMsgActivity.this, WorkCommentActivity.class);
                // The message's uploadId is the only extra; position indexes messages directly
                // because no header rows are added.
                intent.putExtra("uploadId",messages.get(position).getUploadId());
                startActivity(intent);

            }
        });
        // The first load is a refresh, so messages is cleared before the first page is put in.
        loadMessages(true);
    }

    /**
     * Posts pageNum with a page size of 10; refresh replaces the rows, and otherwise the page is
     * appended.
     */
    private void loadMessages(final boolean refresh) {
        HashMap<Object, Object> formBody = new HashMap<>();
        formBody.put("pageNum",pageNum);
        // This size has to match the >= 10 test below, or hasMore would be judged against a
        // different page length.
        formBody.put("pageSize",10);
        HttpHelper.postJson(formBody, "http://api.example:8888/app/my/api/v2/getHomeworkAllMessage", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                adapter.setEnableLoadMore(true);
                MsgList msgList=MyApplication.helper.fromJson(response,MsgList.class);
                List<MsgList.DataBean> msg=msgList.getData();

                if (msg!=null&&msg.size()!=0){
                    //成功 且有数据
                    if (refresh){
                        messages.clear();
                        messages.addAll(msg);
                        adapter.setNewData(messages);
                        adapter.loadMoreComplete();
                    }else {
                        messages.addAll(msg);
                        adapter.setNewData(messages);
                    }
                    // A page of 10 sets hasMore and moves pageNum from 1 to 2; a page of 6 leaves
                    // pageNum at 1 and shows the end footer, so the next scroll sends nothing.
                    hasMore=msg.size()>=10;
                    if (hasMore){
                        adapter.loadMoreComplete();
                        pageNum++;
                    }else {
                        adapter.loadMoreEnd();
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    //成功 但是无数据
                    if (refresh){
                        //如果页面没有数据，移除先前缓存
                        messages.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // Null or empty data ends paging whether or not this was a refresh.
                    adapter.loadMoreEnd();

                }
            }

            @Override
            public void onFailure(String errorInfo) {
                // A failure re-enables load-more without touching pageNum; the footer shows the
                // failure, and a tap on it retries the same page.
                adapter.setEnableLoadMore(true);
                adapter.loadMoreFail();

            }
        });

    }
    /**
     * Called by the adapter when the footer comes into view; after a short page, hasMore stops a
     * further request.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!hasMore) {
            return;
        }
        loadMessages(false);
    }

    /**
     * Binds one message per row: remind text, time, body, status wording and a type icon.
     */
    public class MyAdapter extends BaseQuickAdapter<MsgList.DataBean,BaseViewHolder> {
        public MyAdapter(int layoutResId, List<MsgList.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MsgList.DataBean item) {
            helper.setText(R.id.tv_msg_title,item.getRemind());
            helper.setText(R.id.tv_date,item.getCreateTime());
            helper.setText(R.id.tv_content,item.getText());
            // For role 1 the read flag is worded as replied or not replied, and for any other role
            // as read or unread; only a read value of 1 counts as set.
            if (1==UserSession.getUser().getData().getRoleId()){
                helper.setText(R.id.tv_status,1==item.getRead()?"已回复":"未回复");
            }else {
                helper.setText(R.id.tv_status,1==item.getRead()?"已读":"未读");
            }
            // Type 0 gets msg_type_0, and every other type, negative ones included, gets
            // msg_type_1.
            int type = item.getTypeX();
            helper.setImageResource(R.id.iv,0==type?R.drawable.msg_type_0:R.drawable.msg_type_1);
        }
    }
}
