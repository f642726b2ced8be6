/*
 * Returns one fragment per tab position, creating it on the first request and returning the cached
 * instance afterwards.
 */
package art.ishuyi.music.factory;

import art.ishuyi.music.base.BaseFragment;
import art.ishuyi.music.fragment.AppointmentFrag;
import art.ishuyi.music.fragment.HomeFrag;
import art.ishuyi.music.fragment.MineFrag;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
    /**
     * The map is static, so cached fragments outlive any single activity for the rest of the
     * process.
     */
    private static Map<Integer, BaseFragment> fragmentCache = new HashMap<>();

    public static BaseFragment getFragment(int position) {
        BaseFragment fragment = fragmentCache.get(position);
        if(fragment == null) {
            switch (position) {
                //fragment复用
                case 0:
                    fragment = new HomeFrag();
                    fragmentCache.put(position,fragment);
                    break;
                case 1:
                    fragment = new AppointmentFrag();
                    fragmentCache.put(position,fragment);
                    break;
                case 2:
                    fragment = new MineFrag();
                    fragmentCache.put(position,fragment);
                    break;
                // Positions other than 0, 1 and 2 return null, and nothing is cached for them.
                default:
                    break;
            }
        }
        return fragment;
    }
}
