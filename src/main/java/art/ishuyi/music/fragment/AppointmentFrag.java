/*
 * Builds a five-tab screen whose pages are AppointmentChildrenFrag instances, each told apart only
 * by an int under the "state" argument, paged by a ViewPager linked to a TabLayout. The fragment
 * also acts as the tab listener, switching each tab's custom view between a larger black label
 * with a visible underline image and a smaller gray label with it hidden. For users whose role id
 * is 1, the right title action opens ArrangeCourseListActivity and a guide popup appears beside it
 * until the tip is clicked. For every other role that action is hidden.
 */
package art.ishuyi.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.activity.ArrangeCourseListActivity;
import art.ishuyi.music.base.BaseFragment;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.GuideTipPopup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AppointmentFrag extends BaseFragment implements TabLayout.BaseOnTabSelectedListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tab)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Tab labels: index i labels the page at fragments index i, so both lists must keep the same
     * length and order.
     */
    private List<String> titles;
    private List<Fragment> fragments;

    /**
     * Empty: this fragment fetches nothing itself, and its views are set up in initView.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Inflated with a null parent and bound at once, so the @BindView fields are filled before
        // the view is returned.
        View view = inflater.inflate(R.layout.frag_appointment, null);
        ButterKnife.bind(this, view);
        immersionBar = ImmersionBar.with(getActivity());
        // Kept in the inherited immersionBar field; titleBar offsets llTitle for the status bar,
        // and the navigation bar is set to white.
        immersionBar.titleBar(llTitle).navigationBarColor(R.color.white).init();
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        tvTitle.setText("约课");
        // UserSession must already hold a user, because getUser().getData() is dereferenced with
        // no null check.
        int roleId = UserSession.getUser().getData().getRoleId();
        // Role id 1 alone gets the course-management action and, further down, the guide tip; both
        // checks use this same roleId.
        if (1 == roleId) {
            tvRight.setText("课程管理");
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), ArrangeCourseListActivity.class));
                }
            });
        } else {
            tvRight.setVisibility(View.GONE);
        }


        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("未预约");
        titles.add("待审核");
        titles.add("预约成功");
        titles.add("预约失败");
        // Clearing first keeps this fragment from being registered twice if initView runs again;
        // setupWithViewPager below adds its own listener afterwards, so that one is kept.
        tablayout.clearOnTabSelectedListeners();
        fragments = new ArrayList<>();
        // The pages get "state" values -1, 0, 1, 2 and 3, in the same order as titles.
        Bundle bundle1 = new Bundle();
        bundle1.putInt("state", -1);
        AppointmentChildrenFrag frag1 = new AppointmentChildrenFrag();
        frag1.setArguments(bundle1);
        fragments.add(frag1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("state", 0);
        AppointmentChildrenFrag frag2 = new AppointmentChildrenFrag();
        frag2.setArguments(bundle2);
        fragments.add(frag2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("state", 1);
        AppointmentChildrenFrag frag3 = new AppointmentChildrenFrag();
        frag3.setArguments(bundle3);
        fragments.add(frag3);

        Bundle bundle4 = new Bundle();
        bundle4.putInt("state", 2);
        AppointmentChildrenFrag frag4 = new AppointmentChildrenFrag();
        frag4.setArguments(bundle4);
        fragments.add(frag4);

        Bundle bundle5 = new Bundle();
        bundle5.putInt("state", 3);
        AppointmentChildrenFrag frag5 = new AppointmentChildrenFrag();
        frag5.setArguments(bundle5);
        fragments.add(frag5);

        // The child fragment manager is used because the pages are nested inside this fragment;
        // the adapter holds this same fragments list.
        AppointmentPagerAdapter pagerAdapter = new AppointmentPagerAdapter(getChildFragmentManager(), fragments);
        viewpager.setAdapter(pagerAdapter);
        // Creates one tab per adapter page, five here. The loop below relies on getTabAt(i) being
        // non-null for every title index, so a title without a matching page would throw.
        tablayout.setupWithViewPager(viewpager);
        for (int i = 0; i < titles.size(); i++) {
            View view = ResourceUtils.inflateLayoutById(R.layout.item_tablayout_order);
            TextView tabText = view.findViewById(R.id.tv_tab);
            ImageView imgTab = view.findViewById(R.id.line_tab);
            tabText.setText(titles.get(i));
            // The first tab starts selected, but this fragment is registered as a listener only
            // after the loop, so onTabSelected never fires for it; its selected styling is applied
            // here by hand.
            if (i == 0) {
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tabText.setTextColor(ResourceUtils.getColorRes(R.color.black));
                imgTab.setVisibility(View.VISIBLE);
            }
            tablayout.getTabAt(i).setCustomView(view);
        }
        tablayout.addOnTabSelectedListener(this);


        // the guide tip is shown only once
        boolean showGuide = PrefsUtils.getBoolean(getContext(), "first_appointment_guide", true);
        // The flag defaults to true and is written false only in onTipClick below, so until the
        // tip is clicked, a role-1 user sees it on every initView.
        if (!showGuide) {
            return;
        }
        if (1 == roleId) {
            // Paired with notify_main_exit_mask, which is posted only when the tip is clicked.
            EventBus.getDefault().post("notify_main_show_mask");
            GuideTipPopup guideTipPopup5 = new GuideTipPopup(getContext(), R.drawable.guide_tip_5);
            // The x offset of minus the popup's content width moves it left of tvRight by that
            // width (for example -200 for a 200 px wide tip), with no vertical offset.
            guideTipPopup5.showAsDropDown(tvRight, -guideTipPopup5.getContentWidth(), 0);
            guideTipPopup5.setListener(new GuideTipPopup.TipClickListener() {
                @Override
                public void onTipClick(int tip) {
                    PrefsUtils.putBoolean(getContext(), "first_appointment_guide", false);
                    EventBus.getDefault().post("notify_main_exit_mask");
                }
            });
        }
    }


    /**
     * Serves the fixed page list in order. getCount is the list size, which also decides how many
     * tabs setupWithViewPager creates.
     */
    public class AppointmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        public AppointmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * This override and onResume only defer to the superclass and do no extra work.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Marks the newly selected tab with a 14 sp black label and a visible underline; tabs without
     * a custom view are skipped.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        TextView tabText = view.findViewById(R.id.tv_tab);
        ImageView imgTab = view.findViewById(R.id.line_tab);
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tabText.setTextColor(ResourceUtils.getColorRes(R.color.black));
        imgTab.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses onTabSelected with a 12 sp gray label. The underline is made INVISIBLE rather than
     * GONE, so it still takes its space and the label does not shift.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        TextView tabText = view.findViewById(R.id.tv_tab);
        ImageView imgTab = view.findViewById(R.id.line_tab);
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tabText.setTextColor(ResourceUtils.getColorRes(R.color.text_gray_color));
        imgTab.setVisibility(View.INVISIBLE);
    }

    /**
     * Reselecting the current tab changes nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
