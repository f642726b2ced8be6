/*
 * Shows a scrolling list of open courses from the server and reloads it each time the fragment is
 * resumed or shown again. createView inflates the layout, binds the views and fits the title bar
 * under the status bar. initView sets up the list and an adapter that wrap the same dataList.
 * loadCourseList posts a request, parses the reply and refills that list in place, then tells the
 * adapter to redraw. Because the list is changed in place, initView has to have run before the
 * first load.
 */
package art.ishuyi.music.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseFragment;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.PublicCourseBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublicCourseFrag extends BaseFragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;

    /**
     * Renders the entries of dataList. It gets its items from the list reference passed in
     * initView, not from a copy.
     */
    private CommonAdapter<PublicCourseBean.DataBean> adapter;
    /**
     * Owned by this fragment and shared with the adapter. It is refilled in place so the adapter
     * keeps seeing the same list.
     */
    private List<PublicCourseBean.DataBean> dataList;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean isLazyLoad) {
        // The layout is inflated without a parent, so it is returned detached and the fragment's
        // container attaches it.
        View layout = inflater.inflate(R.layout.frag_publiccourse, null);

        // This fills the @BindView fields, so no field above can be used before this line.
        ButterKnife.bind(this, layout);

        // titleBar(llTitle) pads the title bar so it clears the status bar. The result is stored
        // in the inherited immersionBar field.
        immersionBar = ImmersionBar.with(getActivity());
        immersionBar.titleBar(llTitle).navigationBarColor(R.color.white).init();

        return layout;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        tvTitle.setText("约课");
        // The left image in the title bar is hidden. It takes no space because GONE is used rather
        // than INVISIBLE.
        ivLeft.setVisibility(View.GONE);

        // Starts empty, so the list shows nothing until loadCourseList succeeds.
        dataList = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonAdapter<PublicCourseBean.DataBean>(getContext(), R.layout.item_public_course, dataList) {
            @Override
            protected void convert(ViewHolder holder, PublicCourseBean.DataBean bean, int position) {

                ImageView iv = holder.getView(R.id.iv);
                // Glide loads the picture asynchronously into the recycled ImageView, which
                // replaces any image left from the row's previous item.
                Glide.with(PublicCourseFrag.this.getContext()).load(bean.getPicUrl()).into(iv);

                holder.setText(R.id.tv_name, bean.getName());
                // The teacher and instrument texts are built by putting a fixed label in front of
                // the bean's value.
                holder.setText(R.id.tv_teacher, "主讲老师:" + bean.getTeacherName());
                holder.setText(R.id.tv_course, "乐器:" + bean.getSubjectName());
                holder.setText(R.id.tv_time, bean.getStartTime());

            }
        };

        // The adapter is attached before any data arrives. Later updates only need
        // notifyDataSetChanged.
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                PublicCourseBean.DataBean courseBean = dataList.get(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    /*
     *
     * fragment替换时会调用
     * */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This runs only when the fragment becomes visible again, because hidden is false then.
        if (!hidden) {
            // 此处写刷新界面
            loadCourseList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload on every resume, added to the one in onHiddenChanged, means both paths can
        // start a request.
        loadCourseList();
    }

    private void loadCourseList() {
        // An empty map is posted as the JSON body. The reply is handled in the callback below.
        HttpHelper.postJson(new HashMap(), "http://sys.example:8888/school/course/api/v2/getOpenCourseList", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The shared helper parses the whole JSON reply into a PublicCourseBean. The items
                // come from getData().
                PublicCourseBean courseListBean = MyApplication.helper.fromJson(response, PublicCourseBean.class);
                List<PublicCourseBean.DataBean> listData = courseListBean.getData();

                // When the reply has no data list, the method returns early and the current items
                // stay on screen.
                if (listData == null) {
                    return;
                }

                // The list is cleared and refilled rather than replaced, so the adapter's
                // reference stays valid. For example, a reply with 3 items leaves exactly 3 rows.
                dataList.clear();
                dataList.addAll(listData);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

}
