/*
 * Plain data holder for one ride's details: boarding and alighting addresses, times and
 * coordinates, distances, price and payment. Every value, numeric ones included, is stored as a
 * String with no parsing or checks, so callers convert and validate it themselves.
 */
package com.evrelia.idriver.dto;

public class BussInfo {
    /**
     * 评分
     */
    private String assess;
    /**
     * 载客里程
     */
    private String distance;
    /**
     * 空载里程
     */
    private String emptyDistance;
    /**
     * 是否电召订单
     */
    private String isBdispatch;
    /**
     * 下车地点
     */
    private String offAddress;
    /**
     * 下车时间
     */
    private String offDate;
    /**
     * 下车地点纬度
     */
    private String offLat;
    /**
     * 下车地点经度
     */
    private String offLon;
    /**
     * 燃油数据
     */
    private String oilPrice;
    /**
     * 上车地点
     */
    private String onAddress;
    /**
     * 上车时间
     */
    private String onDate;
    /**
     * 上车地点纬度
     */
    private String onLat;
    /**
     * 上车地点经度
     */
    private String onLon;
    /**
     * 支付方式
     */
    private String payType;
    /**
     * 费用
     */
    private String price;
    /**
     * 载客时间
     */
    private String runTime;
    /**
     * 总里程
     */
    private String totalDistance;
    /**
     * 等待时间
     */
    private String wiatTime;

    /**
     * Setters store the value exactly as given, null or empty included; no setter in this class
     * checks or trims its input.
     */
    public void setAssess(String assess){
        this.assess = assess;
    }
    public String getAssess(){
        return this.assess;
    }
    public void setDistance(String distance){
        this.distance = distance;
    }
    public String getDistance(){
        return this.distance;
    }
    public void setEmptyDistance(String emptyDistance){
        this.emptyDistance = emptyDistance;
    }
    public String getEmptyDistance(){
        return this.emptyDistance;
    }
    public void setIsBdispatch(String isBdispatch){
        this.isBdispatch = isBdispatch;
    }
    public String getIsBdispatch(){
        return this.isBdispatch;
    }
    public void setOffAddress(String offAddress){
        this.offAddress = offAddress;
    }
    public String getOffAddress(){
        return this.offAddress;
    }
    public void setOffDate(String offDate){
        this.offDate = offDate;
    }
    public String getOffDate(){
        return this.offDate;
    }
    /**
     * Latitude and longitude are separate strings, so setting one of a pair leaves the other
     * unchanged; both must be set to describe a point.
     */
    public void setOffLat(String offLat){
        this.offLat = offLat;
    }
    public String getOffLat(){
        return this.offLat;
    }
    public void setOffLon(String offLon){
        this.offLon = offLon;
    }
    public String getOffLon(){
        return this.offLon;
    }
    /**
     * oilPrice is stored as text, so any arithmetic needs the caller to parse it, and that parse
     * can fail on non-numeric input.
     */
    public void setOilPrice(String oilPrice){
        this.oilPrice = oilPrice;
    }
    public String getOilPrice(){
        return this.oilPrice;
    }
    public void setOnAddress(String onAddress){
        this.onAddress = onAddress;
    }
    public String getOnAddress(){
        return this.onAddress;
    }
    /**
     * onDate and offDate are plain strings in whatever format the setter received, and nothing
     * here checks that offDate comes later.
     */
    public void setOnDate(String onDate){
        this.onDate = onDate;
    }
    public String getOnDate(){
        return this.onDate;
    }
    public void setOnLat(String onLat){
        this.onLat = onLat;
    }
    public String getOnLat(){
        return this.onLat;
    }
    public void setOnLon(String onLon){
        this.onLon = onLon;
    }
    public String getOnLon(){
        return this.onLon;
    }
    public void setPayType(String payType){
        this.payType = payType;
    }
    public String getPayType(){
        return this.payType;
    }
    /**
     * price goes in and out as text, so decimal places and formatting are whatever the setter was
     * given.
     */
    public void setPrice(String price){
        this.price = price;
    }
    public String getPrice(){
        return this.price;
    }
    public void setRunTime(String runTime){
        this.runTime = runTime;
    }
    public String getRunTime(){
        return this.runTime;
    }
    /**
     * totalDistance is kept on its own and is not derived from distance and emptyDistance here;
     * nothing ties it to their sum.
     */
    public void setTotalDistance(String totalDistance){
        this.totalDistance = totalDistance;
    }
    public String getTotalDistance(){
        return this.totalDistance;
    }
    /**
     * wiatTime keeps this spelling in both accessors; every getter returns null for a field that
     * was never set.
     */
    public void setWiatTime(String wiatTime){
        this.wiatTime = wiatTime;
    }
    public String getWiatTime(){
        return this.wiatTime;
    }

}
