/*
 * Shows homework lists in three tabs, each a WorkListFrag given a "state" argument of 0, 1 or 2.
 * onPermissionsReady picks the title from the user's role, builds the fragments and pager adapter,
 * and ties the TabLayout to the ViewPager. It then replaces each tab's view with a custom text
 * view. The activity's own tab listener recolours that text, main colour when selected and black
 * otherwise.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.fragment.WorkListFrag;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyWorkListActivity
 * @Description 作业列表页
 */
public class MyWorkListActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener {

    @BindView(R.id.tab)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    private List<Fragment> fragments;
    private List<String> tabTitles;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mywork_list);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        // Role 1 gets the title "学生作业"; any other role gets "我的作业".
        int roleId = UserSession.getUser().getData().getRoleId();
        tvTitle.setText(1 == roleId ? "学生作业" : "我的作业");

        tabTitles = new ArrayList<>();
        tabTitles.add("未提交");
        tabTitles.add("待审核");
        tabTitles.add("已审核");

        // This runs before setupWithViewPager, which registers its own listener. It removes any
        // listeners left over from an earlier pass so this activity is only added once.
        tablayout.clearOnTabSelectedListeners();
        fragments = new ArrayList<>();
        fragments.clear();
        // Fragment order must match tabTitles: state 0 goes to "未提交", 1 to "待审核" and 2 to "已审核".
        Bundle bundle0 = new Bundle();
        bundle0.putInt("state", 0);
        WorkListFrag fragment0 = new WorkListFrag();
        fragment0.setArguments(bundle0);
        fragments.add(fragment0);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("state", 1);
        WorkListFrag fragment1 = new WorkListFrag();
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("state", 2);
        WorkListFrag fragment2 = new WorkListFrag();
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        viewpager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments));
        // Creates one tab per adapter page, three in all, so getTabAt(i) below is non-null for
        // each title index.
        tablayout.setupWithViewPager(viewpager);
        for (int i = 0; i < tabTitles.size(); i++) {
            View tabView = ResourceUtils.inflateLayoutById(R.layout.item_tablayout_work);
            TextView tv = tabView.findViewById(R.id.tv_tab);
            tv.setText(tabTitles.get(i));
            // The first tab starts out selected, and the listener is only added after this loop,
            // so its colour has to be set here.
            if (i == 0) {
                tv.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
            }
            tablayout.getTabAt(i).setCustomView(tabView);
        }
        // Added last so that every tab already has the custom view whose tv_tab the callbacks
        // recolour.
        tablayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        // Tabs without a custom view are skipped; each tab here gets one in onPermissionsReady.
        if (customView == null) {
            return;
        }
        TextView tv = customView.findViewById(R.id.tv_tab);
        tv.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView tv = customView.findViewById(R.id.tv_tab);
        // Unselected tabs go back to black, pairing with the main colour set on selection.
        tv.setTextColor(ResourceUtils.getColorRes(R.color.black));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Serves the pre-built fragment instances from the list it is given rather than creating new
     * ones per position.
     */
    public class TabFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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
}
