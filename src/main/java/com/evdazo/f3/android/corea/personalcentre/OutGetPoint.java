/*
 * Reply model for a points query. BaseResponse carries the status and notice, and the JSON data
 * object is bound to an inner bean. The bean holds the total points and their deduction amount.
 * For each sharing channel it also holds the points offered and whether today's share already
 * earned points. Point amounts are kept as strings and the per-day flags as ints.
 */
package com.evdazo.f3.android.corea.personalcentre;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 返回积分信息
 */
public class OutGetPoint extends BaseResponse {

    /**
     * fastjson fills this field from the reply's data key, so the Java name bean never appears in
     * the JSON.
     */
    @JSONField(name = "data")
    private OutGetPointBean bean;

    public OutGetPointBean getBean() {
        return bean;
    }

    public void setBean(OutGetPointBean bean) {
        this.bean = bean;
    }

    /**
     * Declared as an inner, non-static class, so each instance belongs to an enclosing
     * OutGetPoint.
     */
    public class OutGetPointBean {
        /**
         * 积分总数
         */
        private String PointNum;

        /**
         * 积分抵扣金额
         */
        private String DeductionAmount;

        /**
         * Points offered for a QQ share, held as text like the other share amounts.
         */
        private String ShareQqPointNum;

        /**
         * 当天qq分享是否赠送积分
         */
        private int isTodayShareQq;

        /**
         * 分享赠送的积分
         */
        private String SharePoint;
        /**
         * 当天微博分享是否赠送积分
         */
        private int isTodayShareWeiBo;

        /**
         * 微博分享可获得的积分
         */
        private String ShareWeiBoPointNum;

        /**
         * 当天微信分享是否赠送积分
         */
        private int isTodayShareWeiXin;

        /**
         * 当天微信朋友圈分享是否赠送积分
         */
        private int isTodayShareWeiXinFriends;

        /**
         * 微信分享可获得的积分
         */
        private String ShareWeiXinPointNum;


        /**
         * 微信朋友圈分享可获得的积分
         */
        private String ShareWeiXinFriendsPointNum;

        /**
         * The isTodayShare flags are kept as the server's ints with no conversion here, so their
         * meaning is whatever value the reply carries.
         */
        public int getIsTodayShareQq() {
            return isTodayShareQq;
        }

        public void setIsTodayShareQq(int isTodayShareQq) {
            this.isTodayShareQq = isTodayShareQq;
        }

        public String getShareQqPointNum() {
            return ShareQqPointNum;
        }

        public void setShareQqPointNum(String shareQqPointNum) {
            ShareQqPointNum = shareQqPointNum;
        }

        public String getSharePoint() {
            return SharePoint;
        }

        public void setSharePoint(String sharePoint) {
            SharePoint = sharePoint;
        }

        /**
         * The deduction amount is passed through as the server's text, with no formatting or null
         * default.
         */
        public String getDeductionAmount() {
            return DeductionAmount;
        }

        public void setDeductionAmount(String deductionAmount) {
            DeductionAmount = deductionAmount;
        }

        public String getPointNum() {

            // Never returns null: a missing PointNum reads as "0", so display code gets a number
            // even when the server omits it. The other getters here return null for missing
            // fields.
            return (PointNum == null ? "0" : PointNum);
        }

        public void setPointNum(String pointNum) {
            PointNum = pointNum;
        }

        public String getShareWeiBoPointNum() {
            return ShareWeiBoPointNum;
        }

        public void setShareWeiBoPointNum(String shareWeiBoPointNum) {
            ShareWeiBoPointNum = shareWeiBoPointNum;
        }

        public String getShareWeiXinPointNum() {
            return ShareWeiXinPointNum;
        }

        public void setShareWeiXinPointNum(String shareWeiXinPointNum) {
            ShareWeiXinPointNum = shareWeiXinPointNum;
        }

        public String getShareWeiXinFriendsPointNum() {
            return ShareWeiXinFriendsPointNum;
        }

        public void setShareWeiXinFriendsPointNum(String shareWeiXinFriendsPointNum) {
            ShareWeiXinFriendsPointNum = shareWeiXinFriendsPointNum;
        }

        public int getIsTodayShareWeiBo() {
            return isTodayShareWeiBo;
        }

        public void setIsTodayShareWeiBo(int isTodayShareWeiBo) {
            this.isTodayShareWeiBo = isTodayShareWeiBo;
        }

        public int getIsTodayShareWeiXin() {
            return isTodayShareWeiXin;
        }

        public void setIsTodayShareWeiXin(int isTodayShareWeiXin) {
            this.isTodayShareWeiXin = isTodayShareWeiXin;
        }

        public int getIsTodayShareWeiXinFriends() {
            return isTodayShareWeiXinFriends;
        }

        public void setIsTodayShareWeiXinFriends(int isTodayShareWeiXinFriends) {
            this.isTodayShareWeiXinFriends = isTodayShareWeiXinFriends;
        }
    }
}
