/*
 * Holds a payment-history reply: a wrapper object with one list of PayItem records. Each item
 * stores an account number, creation time, amount, query id, remark, status and order id as raw
 * strings. There are only getters and setters, with no conversion or validation, so null and empty
 * values pass through unchanged.
 */
package com.evrelia.idriver.dto;

import java.util.List;

/**
 * 充值记录类
 */
public class PayHistoryInfo {

    /**
     * Null until set. Readers must handle both null and an empty list.
     */
    private List<PayItem> SearchUnionPayInfoResult;

    public List<PayItem> getSearchUnionPayInfoResult() {
        return SearchUnionPayInfoResult;
    }

    public void setSearchUnionPayInfoResult(List<PayItem> searchUnionPayInfoResult) {
        SearchUnionPayInfoResult = searchUnionPayInfoResult;
    }

    /**
     * Static nested, so items can be created without a PayHistoryInfo instance, as reflective JSON
     * parsers require.
     */
    public static class PayItem {
        /**
         * Stored as given. The class neither masks nor formats it.
         */
        private String AccNo;
        // /交易成功时间
        private String CreateTime;

        // /交易金额
        private String Money;

        // /银联端交易流水号
        private String QueryId;

        // /备注
        private String Remark;

        // /交易状态
        private String Status;
        // /订单号
        private String OrderId;

        public String getAccNo() {
            return AccNo;
        }

        public void setAccNo(String accNo) {
            AccNo = accNo;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String money) {
            Money = money;
        }

        public String getQueryId() {
            return QueryId;
        }

        public void setQueryId(String queryId) {
            QueryId = queryId;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String orderId) {
            OrderId = orderId;
        }
    }
}
