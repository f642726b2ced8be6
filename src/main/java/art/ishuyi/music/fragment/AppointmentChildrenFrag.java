/*
 * Shows one filtered list of the user's course appointments in a pull-to-refresh RecyclerView,
 * with an empty-state layout when there are no rows. initView builds the row adapter over the
 * items list, reads the status filter from the fragment's arguments and starts the first load.
 * loadCourses posts that filter, parses the JSON reply and refills items in place before notifying
 * the wrapper adapter. The same load runs on swipe-to-refresh and on a "notify_refresh_lesson"
 * EventBus string while the page is visible, and tapping a row opens one of two detail activities
 * chosen by item state and user role id.
 */
package art.ishuyi.music.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.activity.OrderCoursedetailActivity;
import art.ishuyi.music.activity.OrderCoursedetailTeacherActivity;
import art.ishuyi.music.base.BaseFragment;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.AppointmentCourseItem;
import art.ishuyi.music.bean.AppointmentCourseList;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.MySwipeRefreshLayout;
import art.ishuyi.music.widget.TopSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单子页面
 */
public class AppointmentChildrenFrag extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshlayout)
    MySwipeRefreshLayout refreshlayout;
    /**
     * Wraps the row adapter so the base_empty layout can stand in for an empty list; this wrapper
     * is what the RecyclerView holds and what gets notified.
     */
    private EmptyWrapper adapter;
    /**
     * Backing list handed to the row adapter; loadCourses clears and refills this same object
     * rather than assigning a new one.
     */
    private List<AppointmentCourseItem> items;
    /**
     * Status filter from the arguments, reused by every reload; -1 asks for all items, and 3 also
     * admits items in state 5.
     */
    private int state;  //状态

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean isRestore) {
        View view = inflater.inflate(R.layout.frag_appointment_children, null);
        ButterKnife.bind(this, view);
        // The guard keeps a recreated view from registering this fragment twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this); //注册订阅者
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        items = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.addItemDecoration(new TopSpaceDecoration(ResourceUtils.dpToPx(10)));
        CommonAdapter commonAdapter = new CommonAdapter<AppointmentCourseItem>(getContext(),
                R.layout.item_appointment_course, items) {
            // Binds one row: role id 1 sees the student's name, any other role the teacher's; the
            // total line reads scheduled over total, so 3 of 10 shows "3/10".
            @Override
            protected void convert(ViewHolder holder, AppointmentCourseItem item, int position) {
                holder.setText(R.id.tv_num, item.getCourseNumber());
                ImageView iv = holder.getView(R.id.iv);
                Glide.with(AppointmentChildrenFrag.this.getContext()).load(item.getPic()).into(iv);
                holder.setText(R.id.tv_name, "课程名称  " + item.getCourseName());
                int roleId = UserSession.getUser().getData().getRoleId();
                holder.setText(R.id.tv_teacher,
                        1 == roleId ? "约课学生  " + item.getStudentName()
                                : "主讲老师  " + item.getTeacherName());
                holder.setText(R.id.tv_course_total, "总课节：" + item.getScheduledNum() + "/" + item.getTotalNum());
                holder.setText(R.id.tv_course_finish, "已上课节：" + item.getFinishNum());
                // The date row is hidden when DateUtils.isEmptyString judges the apply time empty,
                // though the text is still set.
                holder.setVisible(R.id.ll_date, !DateUtils.isEmptyString(item.getBookApplyTime()));
                holder.setText(R.id.tv_date, item.getBookApplyTime());

                //预约状态：0：未预约（默认）； 1：待审批； 2：预约成功； 3：预约失败；5预约建议
                int state = item.getState();
                String status = "";
                TextView tvStatus = holder.getView(R.id.tv_status);
                // a reused row keeps no dot or background of the item it showed before
                holder.setVisible(R.id.order_dot, false);
                holder.getView(R.id.bg_top).setBackground(null);
                // States 2, 3 and 5 set no top background, so it stays cleared by the reset above;
                // state 5 also keeps the dot hidden, and a state outside these cases leaves the
                // status text empty.
                switch (state) {
                    case 0:
                        status = "未预约";
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#3fae8c"));
                        holder.setVisible(R.id.order_dot, false);
                        tvStatus.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_appointment_status_1));
                        holder.getView(R.id.bg_top).setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_appointment_gradient_1));
                        break;
                    case 1:
                        status = "待审核";
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#e21f67"));
                        holder.setVisible(R.id.order_dot, 1 == UserSession.getUser().getData().getRoleId());  //只显示老师端
                        tvStatus.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_appointment_status_2));
                        holder.getView(R.id.bg_top).setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_appointment_gradient_2));
                        break;
                    case 2:
                        status = "预约成功";
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#0e56e2"));
                        holder.setVisible(R.id.order_dot, 2 == UserSession.getUser().getData().getRoleId()); //只显示学生端
                        tvStatus.setBackground(null);
                        break;
                    case 3:
                        status = "预约失败";
                        holder.setTextColor(R.id.tv_status, Color.parseColor("#fc3f2b"));
                        holder.setVisible(R.id.order_dot, 2 == UserSession.getUser().getData().getRoleId()); //只显示学生端
                        tvStatus.setBackground(null);
                        break;
                    case 5:
                        status = "预约建议";
                        holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.colorMain));
                        tvStatus.setBackground(null);
                        break;
                }
                holder.setText(R.id.tv_status, status);
            }
        };
        //包装类
        adapter = new EmptyWrapper<>(commonAdapter);
        adapter.setEmptyView(R.layout.base_empty);
        recyclerview.setAdapter(adapter);
        // The handler looks up row i in items, so clicks rely on adapter positions matching that
        // list.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                AppointmentCourseItem item = items.get(i);
                Intent intent;
                // Only a state-1 item seen by role id 1 opens the teacher detail page; every other
                // combination, such as state 2 with role 1, opens the general one.
                if (1 == item.getState() && 1 == UserSession.getUser().getData().getRoleId()) {
                    //预约状态为 1 且角色为 1 时进入老师端详情页面
                    intent = new Intent(getContext(), OrderCoursedetailTeacherActivity.class);
                } else {
                    //待约,预约详情页面
                    intent = new Intent(getContext(), OrderCoursedetailActivity.class);
                }
                intent.putExtra("bookId", item.getBookId());
                intent.putExtra("courseId", item.getCourseId());
                intent.putExtra("state", item.getState());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        // The fragment must be created with an arguments Bundle; a missing "state" key reads as 0.
        state = getArguments().getInt("state");
        loadCourses(state);
        initRefresh();
    }

    private void initRefresh() {
        // Swipe-to-refresh repeats the same filtered load; both callbacks of loadCourses stop the
        // spinner.
        refreshlayout.setColorSchemeResources(R.color.colorMain);
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourses(state);
            }
        });
    }

    /**
     * Posts the filter as JSON and, on success, rebuilds items from the server list by that
     * filter; the parameter shadows the field, but every caller passes the field's value.
     */
    private void loadCourses(int state) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("state", state); //传参:-1获取全部, 预约状态：0：未预约（默认）；  1：待审批；  2：预约成功； 3：预约失败；5预约建议
        HttpHelper.postJson(params, "http://api.course-app.example:8888/course/bookCourse/api/v2/getBookCourseList", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The spinner stops before parsing so it also stops when the reply carries no
                // data.
                refreshlayout.setRefreshing(false);
                List<AppointmentCourseItem> data = MyApplication.helper.fromJson(result, AppointmentCourseList.class).getData();
                // A null list returns early and leaves the previous rows on screen.
                if (null == data) return;
                // Clearing before the loop means an empty reply list leaves no rows at all.
                items.clear();
                for (int i = 0; i < data.size(); i++) {
                    // For -1 the whole list is copied on the first pass and the loop ends;
                    // otherwise each matching item is kept, so filter 3 over states [2, 3, 5]
                    // keeps the items in states 3 and 5.
                    if (-1 == state) {
                        items.addAll(data);
                        break;
                    }
                    if (data.get(i).getState() == state) items.add(data.get(i));
                    if (3 == state && data.get(i).getState() == 5)items.add(data.get(i));  //预约失败列表中也显示预约建议
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request only stops the spinner; the rows already shown stay.
                refreshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * Loading is driven from initView, refresh and events rather than from this hook.
     */
    @Override
    protected void loadData() {
    }

    //EventBus订阅事件
    public void onEvent(String event) {
        // Only this exact string triggers a reload, and only while isVisibleToUser is set, so
        // hidden pages skip it.
        if (event.equals("notify_refresh_lesson")) {
            if (isVisibleToUser) loadCourses(state);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in createView so EventBus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);  //反注册EventBus
    }
}
