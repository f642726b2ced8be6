/*
 * Response shape for the activity list, where each entry holds an id, a name and a picture string.
 * getData() returns the list as held, so it is null when the response omits it.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 活动列表
 */
public class CampaignList extends ResultBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int activityId;
        private String name;
        private String pic;

        public int getActivityId() {
            return activityId;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
