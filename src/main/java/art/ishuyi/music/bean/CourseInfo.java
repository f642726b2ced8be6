/*
 * Response shape for one sub-course, used around entering a classroom. Unlike most beans in this
 * package, its DataBean has setters and a deepCopy method. Callers can change status, ids,
 * category and student names in place, and can call deepCopy first when the earlier values must
 * survive. deepCopy relies on Java serialization, which is why DataBean and StudentListBean both
 * implement Serializable.
 */
package art.ishuyi.music.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 子课程详情（进入教室前后使用）
 */
public class CourseInfo extends ResultBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int courseId;
        private int lessonsId;
        private int subCourseId;
        private int categoryId;
        private int status;  // 0未开课 1已开课
        private int teacherId;
        private int teacherSdkUid;
        private int assistantSdkUid;
        private String teacherName;
        /**
         * deepCopy serializes this list along with DataBean. The list object itself must also be
         * Serializable; if it is not, writeObject throws NotSerializableException, which deepCopy
         * rethrows as IllegalStateException.
         */
        private List<StudentListBean> studentList;

        /**
         * 深拷贝（含学生列表），之后对原对象的修改不影响副本
         */
        public DataBean deepCopy() {
            try {
                // Writes the whole object graph into an in-memory buffer and reads it back, so the
                // result shares no mutable objects with this instance. A null studentList is
                // copied as null.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(this);
                // Closing flushes the buffered stream data into the byte array. It must happen
                // before toByteArray, or the read-back would see incomplete data.
                out.close();
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
                return (DataBean) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // Both checked failures are wrapped in an unchecked exception, so callers need no
                // try block.
                throw new IllegalStateException(e);
            }
        }

        public int getCourseId() {
            return courseId;
        }

        /**
         * Setters exist only for courseId, lessonsId, categoryId and status. The other fields,
         * including subCourseId and the teacher fields, keep their deserialized values.
         */
        public void setCourseId(int courseId) {
            this.courseId = courseId;
        }

        public int getLessonsId() {
            return lessonsId;
        }

        public void setLessonsId(int lessonsId) {
            this.lessonsId = lessonsId;
        }

        public int getSubCourseId() {
            return subCourseId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public int getTeacherSdkUid() {
            return teacherSdkUid;
        }

        public int getAssistantSdkUid() {
            return assistantSdkUid;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public List<StudentListBean> getStudentList() {
            return studentList;
        }

        public static class StudentListBean implements Serializable {
            private int studentSdkUid;
            private String name;
            /**
             * The student's own status, separate from the sub-course status above. It can be
             * changed through setStatus, and name through setName.
             */
            private int status;

            public int getStudentSdkUid() {
                return studentSdkUid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
