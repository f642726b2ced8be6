/*
 * Keeps a process-wide registry of activities in a static linked list behind an eagerly created
 * singleton. Callers add and remove activities, and finishAll finishes every registered one and
 * then empties the list.
 */
package art.ishuyi.music.utils;

import android.support.v7.app.AppCompatActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理每个activity，可遍历程序所有activity和退出程序
 */
public class ActivityStack {
    private static ActivityStack instance = new ActivityStack();
    private static List<AppCompatActivity> activities = new LinkedList<AppCompatActivity>();

    private ActivityStack(){}

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(AppCompatActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(AppCompatActivity activity) {
        activities.remove(activity);
    }

    /**
     * Null entries are skipped, and clear() runs after the loop, so the registry ends up empty
     * even if a finished activity never removes itself.
     */
    public void finishAll() {
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }

    /**
     * Returns the backing list itself, so any change the caller makes alters the registry.
     */
    public List<AppCompatActivity> getActivities(){
        return activities;
    }
}
