/*
 * Base fragment that builds its view through createView and runs initView once the host activity
 * exists. It loads data lazily when the fragment is marked visible to the user. loadData runs on
 * every visible hint while isDataLoaded is false, and onInvisible is the matching hook for the
 * hidden case.
 */
package art.ishuyi.music.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

public abstract class BaseFragment extends Fragment {
    protected boolean isVisibleToUser;
    protected boolean isDataLoaded;
    public ImmersionBar immersionBar;
    private View rootView = null;

    public abstract View createView(LayoutInflater inflater, ViewGroup container, boolean savedInstanceState);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers can send this hint before the view is created, so loadData may run before
        // initView.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            lazyLoad();
        } else {
            this.isVisibleToUser = false;
            onInvisible();
        }
    }

    /**
     * 不可见时调用
     */
    protected void onInvisible() {
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        // Nothing here sets isDataLoaded, so a subclass must set it to stop reloads on later
        // visible hints.
        if (!isDataLoaded) loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null)
            immersionBar.destroy();
    }

}
