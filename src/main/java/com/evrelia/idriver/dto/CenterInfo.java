/*
 * Plain data holder for an account profile: identity, contact, balances, verification states,
 * ratings, location, timing values and service addresses. Nearly everything is a String with no
 * parsing; only GpsLon and GpsLat are doubles. Each field has one getter and one setter that store
 * and return the value unchanged, with no validation and no derived values.
 */
package com.evrelia.idriver.dto;

public class CenterInfo {


    /**
     *支付宝绑定信息
     */
    private String aliInfo;
    /**
     *个人排名
     */
    private String personPoint;
    /**
     * 城市编码
     */
    private String cityCode;
    /**
     * customerInfo
     */
    private String customerInfo;
    /**
     * Address
     */
    private String Address;
    /**
     * Alipay
     */
    private String Alipay;
    /**
     * VerState
     */
    private String VerState;
    /**
     * UserState
     */
    private String UserState;
    /**
     * UnFreeMoney
     */
    private String UnFreeMoney;
    /**
     * FreeMoney
     */
    private String FreeMoney;
    /**
     * AccontID
     */
    private String AccontID;
    /**
     * Name
     */
    private String Name;
    /**
     * Sex
     */
    private String Sex;
    /**
     * Phone
     */
    private String Phone;
    /**
     * Mail
     */
    private String Mail;
    /**
     * MailState
     */
    private String MailState;
    /**
     * CarType
     */
    private String CarType;
    /**
     * Picture1
     */
    private String Picture1;
    /**
     * Picture2
     */
    private String Picture2;
    /**
     * SignContext
     */
    private String SignContext;
    /**
     * UserID
     */
    private String UserID;
    /**
     * Vname
     */
    private String Vname;
    /**
     * Suid
     */
    private String Suid;

    /**
     * PictureState
     */
    private String PictureState;

    /**
     * BadAssess
     */
    private String BadAssess;

    /**
     * GoodAssess
     */
    private String GoodAssess;

    /**
     * Failure
     */
    private String Failure;

    /**
     * Operating
     */
    private String Operating;

    /**
     * DriverPackge
     */
    private String DriverPackge;

    /**
     * Unlike Lon and Lat below, these coordinates are doubles, so they read 0.0 rather than null
     * until set.
     */
    private double GpsLon;
    private double GpsLat;

    /**
     * City
     */
    private String City;
    /**
     * 经度
     */
    private String Lon;

    /**
     * Plain accessor pair for merId; no other member in this class reads or writes it.
     */
    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    /**
     * merId is declared after its accessors; field order has no effect on them, and it also
     * defaults to null.
     */
    private String merId;


    /**
     * 纬度
     */
    private String Lat;

    /**
     * TrackTime
     */
    private String TrackTime;

    /**
     * ShowTime
     */
    private String ShowTime;

    /**
     * AcceptTime
     */
    private String AcceptTime;

    /**
     * ReservationNumber
     */
    private String ReservationNumber;
    /**
     * MqttAddress
     */
    private String MqttAddress;
    /**
     * PttChannel
     */
    private String PttChannel;

    /**
     * openValid
     */
    private String openValid;

    /**
     * CityPY
     */
    private String CityPY;

    /**
     * The parameter is named PersonPoint but writes the field personPoint, so what is stored is
     * exactly what getPersonPoint returns.
     */
    public void setPersonPoint(String PersonPoint){
        this.personPoint = PersonPoint;
    }
    public String getPersonPoint(){
        return this.personPoint;
    }
    public void setCityCode(String cityCode){
        this.cityCode = cityCode;
    }
    public String getCityCode(){
        return this.cityCode;
    }
    /**
     * customerInfo is a single string; any structure inside it is left for the caller to parse.
     */
    public void setCustomerInfo(String customerInfo){
        this.customerInfo = customerInfo;
    }
    public String getCustomerInfo(){
        return this.customerInfo;
    }
    /**
     * Address and the other capitalised fields need this. because each parameter shares its
     * field's exact name; without it the assignment would only set the parameter.
     */
    public void setAddress(String Address){
        this.Address = Address;
    }
    public String getAddress(){
        return this.Address;
    }
    public void setAlipay(String Alipay){
        this.Alipay = Alipay;
    }
    public String getAlipay(){
        return this.Alipay;
    }
    /**
     * VerState, UserState, MailState and PictureState are free-form strings, so no set of allowed
     * values is enforced here.
     */
    public void setVerState(String VerState){
        this.VerState = VerState;
    }
    public String getVerState(){
        return this.VerState;
    }
    public void setUserState(String UserState){
        this.UserState = UserState;
    }
    public String getUserState(){
        return this.UserState;
    }
    /**
     * UnFreeMoney and FreeMoney are separate strings; this class neither adds them nor keeps any
     * total consistent.
     */
    public void setUnFreeMoney(String UnFreeMoney){
        this.UnFreeMoney = UnFreeMoney;
    }
    public String getUnFreeMoney(){
        return this.UnFreeMoney;
    }
    public void setFreeMoney(String FreeMoney){
        this.FreeMoney = FreeMoney;
    }
    public String getFreeMoney(){
        return this.FreeMoney;
    }
    public void setAccontID(String AccontID){
        this.AccontID = AccontID;
    }
    public String getAccontID(){
        return this.AccontID;
    }
    public void setName(String Name){
        this.Name = Name;
    }
    public String getName(){
        return this.Name;
    }
    public void setSex(String Sex){
        this.Sex = Sex;
    }
    public String getSex(){
        return this.Sex;
    }
    public void setPhone(String Phone){
        this.Phone = Phone;
    }
    public String getPhone(){
        return this.Phone;
    }
    public void setMail(String Mail){
        this.Mail = Mail;
    }
    public String getMail(){
        return this.Mail;
    }
    public void setMailState(String MailState){
        this.MailState = MailState;
    }
    public String getMailState(){
        return this.MailState;
    }
    public void setCarType(String CarType){
        this.CarType = CarType;
    }
    public String getCarType(){
        return this.CarType;
    }
    /**
     * Picture1 and Picture2 hold strings only; this class neither loads nor checks what they refer
     * to.
     */
    public void setPicture1(String Picture1){
        this.Picture1 = Picture1;
    }
    public String getPicture1(){
        return this.Picture1;
    }
    public void setPicture2(String Picture2){
        this.Picture2 = Picture2;
    }
    public String getPicture2(){
        return this.Picture2;
    }
    public void setSignContext(String SignContext){
        this.SignContext = SignContext;
    }
    public String getSignContext(){
        return this.SignContext;
    }
    public void setUserID(String UserID){
        this.UserID = UserID;
    }
    public String getUserID(){
        return this.UserID;
    }
    public void setVname(String Vname){
        this.Vname = Vname;
    }
    public String getVname(){
        return this.Vname;
    }
    public String getSuid() {
        return Suid;
    }

    /**
     * Here the parameter is lowercase suid, so Suid = suid writes the field without needing this.
     */
    public void setSuid(String suid) {
        Suid = suid;
    }

    public void setPictureState(String PictureState){
        this.PictureState = PictureState;
    }
    public String getPictureState(){
        return this.PictureState;
    }
    /**
     * BadAssess and GoodAssess are separate strings; any ratio or total must be computed by the
     * caller after parsing.
     */
    public void setBadAssess(String BadAssess){
        this.BadAssess = BadAssess;
    }
    public String getBadAssess(){
        return this.BadAssess;
    }
    public void setGoodAssess(String GoodAssess){
        this.GoodAssess = GoodAssess;
    }
    public String getGoodAssess(){
        return this.GoodAssess;
    }
    public void setFailure(String Failure){
        this.Failure = Failure;
    }
    public String getFailure(){
        return this.Failure;
    }
    public void setDriverPackge(String DriverPackge){
        this.DriverPackge = DriverPackge;
    }
    public String getDriverPackge(){
        return this.DriverPackge;
    }
    public void setCity(String City){
        this.City = City;
    }
    public String getCity(){
        return this.City;
    }
    /**
     * Lon and Lat are strings independent of GpsLon and GpsLat; setting one pair never updates the
     * other.
     */
    public void setLon(String Lon){
        this.Lon = Lon;
    }
    public String getLon(){
        return this.Lon;
    }
    public void setLat(String Lat){
        this.Lat = Lat;
    }
    public String getLat(){
        return this.Lat;
    }
    /**
     * TrackTime, ShowTime and AcceptTime are stored as text; their units and format depend on
     * whoever sets them.
     */
    public void setTrackTime(String TrackTime){
        this.TrackTime = TrackTime;
    }
    public String getTrackTime(){
        return this.TrackTime;
    }
    public void setShowTime(String ShowTime){
        this.ShowTime = ShowTime;
    }
    public String getShowTime(){
        return this.ShowTime;
    }
    public void setAcceptTime(String AcceptTime){
        this.AcceptTime = AcceptTime;
    }
    public String getAcceptTime(){
        return this.AcceptTime;
    }
    /**
     * ReservationNumber is a string even if it holds digits, so comparisons are textual unless the
     * caller parses it.
     */
    public void setReservationNumber(String ReservationNumber){
        this.ReservationNumber = ReservationNumber;
    }
    public String getReservationNumber(){
        return this.ReservationNumber;
    }
    /**
     * MqttAddress is kept as text exactly as set; nothing here checks its form or connects to it.
     */
    public void setMqttAddress(String MqttAddress){
        this.MqttAddress = MqttAddress;
    }
    public String getMqttAddress(){
        return this.MqttAddress;
    }

    public String getOperating() {
        return Operating;
    }

    /**
     * Operating uses a lowercase parameter, so the bare assignment writes the field directly.
     */
    public void setOperating(String operating) {
        Operating = operating;
    }

    public String getPttChannel() {
        return PttChannel;
    }

    public void setPttChannel(String pttChannel) {
        PttChannel = pttChannel;
    }

    public String getCityPY() {
        return CityPY;
    }

    public void setCityPY(String cityPY) {
        CityPY = cityPY;
    }

    public double getGpsLon() {
        return GpsLon;
    }

    /**
     * Accepts any double, including NaN or out-of-range values; no bounds are applied.
     */
    public void setGpsLon(double gpsLon) {
        GpsLon = gpsLon;
    }

    public double getGpsLat() {
        return GpsLat;
    }

    public void setGpsLat(double gpsLat) {
        GpsLat = gpsLat;
    }

    /**
     * openValid is held as text; nothing here converts it to a flag, so its meaning is up to the
     * reader.
     */
    public String getOpenValid() {
        return openValid;
    }

    public void setOpenValid(String openValid) {
        this.openValid = openValid;
    }

    /**
     * aliInfo is declared first but its accessors sit last; it is independent of the Alipay field.
     */
    public String getAliInfo() {
        return aliInfo;
    }

    public void setAliInfo(String aliInfo) {
        this.aliInfo = aliInfo;
    }
}
