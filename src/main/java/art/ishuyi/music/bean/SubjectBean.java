/*
 * Carries the instrument subject list; each entry is an id and a name, and the name also serves as
 * the entry's toString text.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 乐器科目列表
 */
public class SubjectBean extends ResultBean {
    /**
     * Null unless the response supplies a list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        /**
         * 选择器以 toString 显示选项
         */
        @Override
        public String toString() {
            // Returns the raw name field, which is null when the entry has no name.
            return name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
