/*
 * Wraps one nested record of a driver's latest order: order id, boarding and alighting addresses
 * and times, price and Suid, all as strings. The outer getter returns null until a record is set,
 * so callers must check it before reading fields.
 */
package com.evrelia.idriver.dto;

public class DriverLastOrderInfo {
    private DriverLastBussInfo DriverLastBussResult;

    public DriverLastBussInfo getDriverLastBussResult() {
        return DriverLastBussResult;
    }

    /**
     * Stores the given record by reference, so later changes to it are visible through the getter.
     */
    public void setDriverLastBussResult(DriverLastBussInfo DriverLastBussResult) {
        this.DriverLastBussResult = DriverLastBussResult;
    }

    /**
     * Static nested class, so a record can be built on its own and then passed to
     * setDriverLastBussResult.
     */
    public static class DriverLastBussInfo {
        private String OrderId;
        private String OffAdd;
        private String OffTime;
        private String OnAdd;
        private String OnTime;
        private String Price;
        private String Suid;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public String getOffAdd() {
            return OffAdd;
        }

        public void setOffAdd(String OffAdd) {
            this.OffAdd = OffAdd;
        }

        public String getOffTime() {
            return OffTime;
        }

        public void setOffTime(String OffTime) {
            this.OffTime = OffTime;
        }

        public String getOnAdd() {
            return OnAdd;
        }

        public void setOnAdd(String OnAdd) {
            this.OnAdd = OnAdd;
        }

        public String getOnTime() {
            return OnTime;
        }

        public void setOnTime(String OnTime) {
            this.OnTime = OnTime;
        }

        /**
         * Price is text; any arithmetic or formatting needs the caller to parse it first.
         */
        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getSuid() {
            return Suid;
        }

        public void setSuid(String Suid) {
            this.Suid = Suid;
        }
    }
}
