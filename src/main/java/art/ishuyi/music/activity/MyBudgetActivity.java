/*
 * Fetches settlement records page by page from the server and lists them under a total, opening
 * BudgetDetailActivity for a tapped row. initView inflates the layout and binds the views;
 * onPermissionsReady then sets the title, builds the adapter over the records list and adds the
 * click handler before it requests the first page. Later pages are requested when the adapter
 * reaches its load-more footer, through onLoadMoreRequested into loadRecords. pageNum and hasMore
 * are shared between that scroll callback and the network callback, which advances paging or stops
 * it according to the size of each response.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.MyBudget;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.widget.CustomLoadMoreView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBudgetActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page number sent with the next request; it starts at 1 and is raised only after a page of at
     * least 10 rows arrives.
     */
    int pageNum = 1;
    /**
     * Cleared when a page comes back with fewer than 10 rows, after which onLoadMoreRequested
     * sends no more requests.
     */
    boolean hasMore = true;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private MyAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so rows added here show up once the adapter
     * is notified.
     */
    private List<MyBudget.DataBean.TeacherSettlementRecordListBean> records;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_total_price);
        // Fills the @BindView fields, which stay null until this runs, so any use of tvTotal,
        // tvTip or recyclerview has to come after it.
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("我的资产");
        tvRight.setVisibility(View.GONE);
        tvTip.setText("历史记录");
        records = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter(R.layout.item_total_price, records);
        // Shown in place of rows while records is empty, including before the first response
        // arrives.
        adapter.setEmptyView(R.layout.base_empty, recyclerview);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerview);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes records directly, which holds because no header rows are added
                // to the adapter; the record's category and recordId go along as extras.
                Intent intent = new Intent(MyBudgetActivity.this, BudgetDetailActivity.class);

                intent.putExtra("type",records.get(position).getCategory());
                intent.putExtra("recordId",records.get(position).getRecordId());
                startActivity(intent);
            }
        });
        // The first request goes out with refresh false, which appends to the still empty list and
        // so has the same effect as a refresh.
        loadRecords(false);

    }

    /**
     * Posts pageNum and, on success, shows the total from the response and adds the returned rows,
     * replacing the existing rows instead when refresh is true.
     */
    private void loadRecords(final boolean refresh) {
        HashMap<Object, Object> formBody = new HashMap<>();
        formBody.put("pageNum",pageNum);
        HttpHelper.postJson(formBody, "http://api.example:8888/app/pay/api/v2/getTeacherSettlementList", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                adapter.setEnableLoadMore(true);
                MyBudget.DataBean data= MyApplication.helper.fromJson(json, MyBudget.class).getData();
                String revenuePrice = data.getRevenuePrice();
                // The total is rewritten from every response, so the label shows the figure from
                // the most recent page.
                tvTotal.setText(revenuePrice);
                List<MyBudget.DataBean.TeacherSettlementRecordListBean> list=data.getTeacherSettlementRecordList();
                if (list!=null&&list.size()!=0){
                    if (refresh){
                        records.clear();
                        records.addAll(list);
                        adapter.setNewData(records);
                        adapter.loadMoreComplete();
                    }else {
                        records.addAll(list);
                        adapter.setNewData(records);
                    }
                    // A page of 10 or more rows counts as full: 10 rows sets hasMore and moves
                    // pageNum from 1 to 2, while 7 rows leaves pageNum at 1 and shows the end
                    // footer.
                    hasMore=list.size()>=10;
                    if (hasMore){
                        adapter.loadMoreComplete();
                        pageNum++;
                    }else {
                        adapter.loadMoreEnd();
                    }
                    adapter.notifyDataSetChanged();
                }else {
                    // A null or empty page ends paging; the current rows stay unless refresh asked
                    // for them to be cleared.
                    if (refresh){
                        records.clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.loadMoreEnd();
                }

            }

            // A failure leaves the rows and pageNum as they were; the footer shows the failure, and
            // a tap on it asks for the same page again.
            @Override
            public void onFailure(String errorInfo) {
                adapter.loadMoreFail();
            }
        });

    }
    /**
     * Called by the adapter when the load-more footer scrolls into view; the hasMore check stops
     * further requests after a short page.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!hasMore) {
            return;
        }
        loadRecords(false);
    }

    /**
     * Binds one settlement record per row: its creation time and a price line built from its
     * category.
     */
    public class MyAdapter extends BaseQuickAdapter<MyBudget.DataBean.TeacherSettlementRecordListBean ,BaseViewHolder> {
        public MyAdapter(int layoutResId, List< MyBudget.DataBean.TeacherSettlementRecordListBean > data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyBudget.DataBean.TeacherSettlementRecordListBean item) {
            helper.setText(R.id.tv_date,item.getCreateTime());
            String text;
            // Category 1 reads as pending with a plus sign and every other value as settled with a
            // minus sign; a price of 50 in category 1 shows 待结算：+50.
            if (1==item.getCategory()){
                text="待结算："+"+"+item.getPrice();
            }else {
                text="已结算："+"-"+item.getPrice();
            }
            helper.setText(R.id.tv_content,text);
        }
    }
}
