/*
 * A recommendation code together with a RecommenderBean that describes who recommended and for how
 * long. The code is stored both on the outer bean and in the inner one, and the two are not kept
 * in sync. The time limit and remaining time are doubles, while the add time and deadline are
 * strings. Both pairs of isEffective accessors read and write one field.
 */
package cn.drabefen.beautychat.bean;

import cn.drabefen.beautychat.data.UserData;

public class RecommendBean {

    private String code;

    private RecommenderBean recommender;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public RecommenderBean getRecommender() {
        return recommender;
    }

    public void setRecommender(RecommenderBean recommender) {
        this.recommender = recommender;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing RecommendBean and
     * cannot be created without one.
     */
    public class RecommenderBean {
        private String userID;
        private String code;
        private String id;
        private String toUserID;
        /**
         * Stored as a double, as is restTime; the unit is not set in this class.
         */
        private double limitTime;
        private boolean isEffective;
        private String addTime;
        private double restTime;
        private String deadline;
        private UserData userInfo;

        /**
         * Shares the isEffective field with isIsEffective/setIsEffective, so either pair can be
         * used.
         */
        public boolean isEffective() {
            return isEffective;
        }

        public void setEffective(boolean effective) {
            isEffective = effective;
        }

        public UserData getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserData userInfo) {
            this.userInfo = userInfo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getToUserID() {
            return toUserID;
        }

        public void setToUserID(String toUserID) {
            this.toUserID = toUserID;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public double getLimitTime() {
            return limitTime;
        }

        public void setLimitTime(double limitTime) {
            this.limitTime = limitTime;
        }

        public boolean isIsEffective() {
            return isEffective;
        }

        public void setIsEffective(boolean isEffective) {
            this.isEffective = isEffective;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public double getRestTime() {
            return restTime;
        }

        public void setRestTime(double restTime) {
            this.restTime = restTime;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }
    }

}
