/*
 * Connects the driver app to its backend. Each static method builds a request URL or form body
 * from its arguments and the shared session, sends it over HttpURLConnection, and returns a
 * string, flag, DTO or DTO list. Most arguments become path segments through getBASE64, which
 * Base64-encodes UTF-8 text and then escapes it with encodeUrl. getRequest performs the GET and
 * reports any non-200 status or I/O failure as the text "-999". Apart from checkDriverValid, which
 * uses Gson, replies are parsed by hand: the result name is stripped, fixed-width wrappers are cut
 * off the ends, and the rest is split on braces, commas and colons into tag/value pairs. Login
 * fills the static serviceCenterInfo and most later calls read its user ID, suid or base address,
 * so Login must succeed first; lat, lon and ver must also be set before the calls that send them.
 */
package com.evrelia.idriver.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.veltebex.crypt.Base64;
import com.evrelia.idriver.baseconfigure.SmartLog;
import com.evrelia.idriver.dto.BussInfo;
import com.evrelia.idriver.dto.CenterInfo;
import com.evrelia.idriver.dto.CityInfo;
import com.evrelia.idriver.dto.DriverInfo;
import com.evrelia.idriver.dto.DriverValidInfo;
import com.evrelia.idriver.dto.FeeInfo;
import com.evrelia.idriver.dto.OrderInfo;
import com.evrelia.idriver.dto.PayInfo;
import com.evrelia.idriver.dto.ViolationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ServerUtil extends Activity
{

    /**
     * Session record that Login builds from the login reply. Nearly every later call reads its
     * user ID, and GetBuss, GetViolation, GetFee, checkDriverValid and getDriverLastBuss use its
     * Address as their base URL. It stays null until Login parses a long enough reply, and Login
     * sets it back to null when the reply is short or parsing throws. Any method that dereferences
     * it then throws inside its own try and returns its default value.
     */
    public static CenterInfo serviceCenterInfo = null;
    /**
     * Current position in degrees. Login sends it rounded by dflatlon and copies it into the new
     * session record; it holds 0 until something assigns it.
     */
    public static double lat = 0;
    public static double lon = 0;

    /**
     * Version text that getBASE64 places into Login, setreginfo, bussAssess and orderDel. While it
     * is null, getBASE64 throws on it, so those calls end in their catch blocks: Login and the
     * flag methods return false and orderDel returns "".
     */
    public static String ver = null;
    public static String address = null;

    /**
     * Five fixed decimals with US symbols, so the decimal separator is always a dot whatever the
     * device locale. For example, 31.2345678 formats as "31.23457" and 0 as "0.00000". A comma
     * separator would clash with getBaiduAddress, which joins latitude and longitude with a comma
     * inside one query value.
     */
    private static DecimalFormat dflatlon = new DecimalFormat("0.00000", new DecimalFormatSymbols(Locale.US));

    /**
     * Sends lon, lat and type to the EncryptPoint service and returns the reply's Lat and Lon
     * values, each followed by "|", in the order they appear in the reply. The path is the usual
     * iDriver/v1 base with "iDriver" rewritten to "icall" by replaceAll. A reply that is "-999",
     * empty or under 30 characters, or any exception, yields "". Example: a result object whose
     * entries read Lon:121.5 and Lat:31.2 gives "121.5|31.2|".
     */
    public static String to84lonlat(String lon, String lat, String type)
    {
        String vercode = "";
        try
        {
            String param = "EncryptPoint/" + ServerUtil.getBASE64(lon) + "/"
                    + ServerUtil.getBASE64(lat) + "/" + ServerUtil.getBASE64(type);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/".replaceAll("iDriver", "icall") + param);

            if ("-999".equals(parseData))
            {
                vercode = "";
            }
            else if (parseData == null || parseData.length() == 0)
            {
                vercode = "";
            }
            else
            {
                // Replies shorter than 30 characters are treated as carrying no point at all, so
                // the result stays "".
                if (parseData.length() < 30)
                {
                    vercode = "";
                }
                else
                {
                    parseData = parseData.replaceAll("EncryptPointResult", "");
                    // Removing the result name leaves {"":{...}}. substring(4, length-2) drops the
                    // leading {"": and the closing }}, and removing braces and quotes leaves flat
                    // Tag:value text, which is split on commas.
                    // {"EncryptPointResult":{"Lat":"31.2","Lon":"121.5"}} thus yields the entries
                    // Lat:31.2 and Lon:121.5. Every comma splits, so a value must not contain one.
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));
                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        // The value is the entry with "tagname:" removed, not the text after the
                        // first colon. An entry Time:10:30 therefore gives the tag Time and the
                        // value 10:30, keeping the colon inside the value.
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");
                        if (tagname.equals("Lat"))
                        {
                            vercode += tagvalue + "|";
                        }
                        if (tagname.equals("Lon"))
                        {
                            vercode += tagvalue + "|";
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vercode;
    }

    /**
     * Looks up a readable address for a position through a public reverse-geocoding HTTP API and
     * returns a compact address. It returns "" when the request fails, when the reply lacks
     * formatted_address, or when parsing throws. lat and lon are formatted by dflatlon and joined
     * by a comma in the location parameter.
     */
    public static String getBaiduAddress(double lat, double lon)
    {
        String adds = "";
        try
        {
            String bdurl = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK" +
                    "&callback=renderReverse&location=" +
                    dflatlon.format(lat) + "," + dflatlon.format(lon) + "&output=json&pois=0";
            String bads = getRequest(bdurl);
            // getRequest reports a failed call as "-999", which skips parsing and leaves adds as
            // "".
            if (!"-999".equals(bads))
            {
                if (bads.contains("formatted_address"))
                {
                    // Takes the text after "district": up to the first closing brace, then drops
                    // quotes, spaces and the province:, street: and street_number: prefixes, and
                    // splits on commas. If that text reads
                    // "D","province":"P","street":"S","street_number":"N"} the array becomes D, P,
                    // S, N, and the next line joins D, S and N, skipping element 1. With fewer
                    // than four fields the indexing throws and the catch returns "".
                    String[] adlist = bads.split("\"district\":")[1].split("\\}")[0].replaceAll("\"", "").replaceAll(" ", "").replaceAll("province:", "").replaceAll("street:", "").replaceAll("street_number:", "").split(",");
                    adds = adlist[0] + adlist[2] + adlist[3];
                }
                else
                {
                    adds = "";
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            adds = "";
        }
        return adds;
    }

    // 登录
    public static boolean Login(String phone, String pwd)
    {
        // Authenticates the driver and, on a full reply, replaces serviceCenterInfo with a new
        // CenterInfo built from it. Returns false only when the request reports "-999" or an
        // exception occurs; the catch also clears serviceCenterInfo. An empty reply returns true
        // and leaves serviceCenterInfo as it was. A reply under 50 characters returns true with
        // serviceCenterInfo set to null, so callers must check serviceCenterInfo as well as the
        // result.
        boolean bResult = true;
        try
        {
            // Each user value goes through getBASE64, while MOBILETYPE is inserted as it is. lat
            // and lon pass through dflatlon first, so a latitude of 31.2345678 is sent as the
            // encoding of "31.23457".
            String param = "GetDriverUserInfo/" + ServerUtil.getBASE64(phone) + "/"
                    + ServerUtil.getBASE64(pwd) + "/"
                    + ServerConfig.MOBILETYPE + "/"
                    + ServerUtil.getBASE64(dflatlon.format(lat)) + "/"
                    + ServerUtil.getBASE64(dflatlon.format(lon)) + "/"
                    + ServerUtil.getBASE64(ver);

            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            SmartLog.log("lat=" + lat + "lon=" + lon + "   url:" + ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/GetDriverUserInfo" + "       return:" + parseData);

            // "-999" means the request itself failed (non-200 status or I/O error); it is the only
            // reply that makes Login return false.
            if ("-999".equals(parseData))
            {
                bResult = false;
            }
            else if (parseData == null || parseData.length() == 0)
            {
                // An empty body counts as success without touching serviceCenterInfo, so whatever
                // record was there before, or null, remains.
                bResult = true;
            }
            else
            {
                if (parseData.length() < 50)
                {
                    // A short reply still returns true; only the null serviceCenterInfo shows that
                    // no profile came back.
                    serviceCenterInfo = null;
                }
                else
                {
                    parseData = parseData.replaceAll("GetDriverUserInfoResult", "");
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));

                    // A new record is built on every parsed login and seeded with the position
                    // that was just sent. Tags not listed in the loop below are ignored, and
                    // listed tags missing from the reply are simply not set by this loop.
                    serviceCenterInfo = new CenterInfo();
                    serviceCenterInfo.setLat("" + lat);
                    serviceCenterInfo.setLon("" + lon);

                    // Each entry is compared against every tag name below; if a tag repeats, the
                    // later value overwrites the earlier one.
                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");

                        if (tagname.equals("City"))
                        {
                            serviceCenterInfo.setCity(tagvalue);
                        }
                        if (tagname.equals("CityPY"))
                        {
                            serviceCenterInfo.setCityPY(tagvalue);
                        }
                        if (tagname.equals("Address"))
                        {
                            // Backslashes, such as those of JSON-escaped slashes (\/), are removed
                            // so the value can serve as the base URL that GetBuss, GetViolation,
                            // GetFee, checkDriverValid and getDriverLastBuss append their paths
                            // to.
                            serviceCenterInfo.setAddress(tagvalue.replace("\\", ""));
                        }
                        if (tagname.equals("VerState"))
                        {
                            serviceCenterInfo.setVerState(tagvalue);
                        }
                        if (tagname.equals("UserState"))
                        {
                            serviceCenterInfo.setUserState(tagvalue);
                        }
                        if (tagname.equals("UnFreeMoney"))
                        {
                            serviceCenterInfo.setUnFreeMoney(tagvalue);
                        }
                        if (tagname.equals("FreeMoney"))
                        {
                            serviceCenterInfo.setFreeMoney(tagvalue);
                        }
                        if (tagname.equals("AccontID"))
                        {
                            serviceCenterInfo.setAccontID(tagvalue);
                        }
                        if (tagname.equals("Name"))
                        {
                            serviceCenterInfo.setName(tagvalue);
                        }
                        if (tagname.equals("Sex"))
                        {
                            serviceCenterInfo.setSex(tagvalue);
                        }
                        if (tagname.equals("Phone"))
                        {
                            serviceCenterInfo.setPhone(tagvalue);
                        }
                        if (tagname.equals("Mail"))
                        {
                            serviceCenterInfo.setMail(tagvalue);
                        }
                        if (tagname.equals("UserID"))
                        {
                            serviceCenterInfo.setUserID(tagvalue);
                        }
                        if (tagname.equals("MailState"))
                        {
                            serviceCenterInfo.setMailState(tagvalue);
                        }
                        if (tagname.equals("GoodAssess"))
                        {
                            serviceCenterInfo.setGoodAssess(tagvalue);
                        }
                        if (tagname.equals("BadAssess"))
                        {
                            serviceCenterInfo.setBadAssess(tagvalue);
                        }
                        if (tagname.equals("Failure"))
                        {
                            serviceCenterInfo.setFailure(tagvalue);
                        }
                        if (tagname.equals("Alipay"))
                        {
                            serviceCenterInfo.setAlipay(tagvalue);
                        }
                        if (tagname.equals("CarType"))
                        {
                            serviceCenterInfo.setCarType(tagvalue);
                        }
                        if (tagname.equals("Picture1"))
                        {
                            serviceCenterInfo.setPicture1(tagvalue);
                        }
                        if (tagname.equals("Picture2"))
                        {
                            serviceCenterInfo.setPicture2(tagvalue);
                        }
                        if (tagname.equals("SignContext"))
                        {
                            serviceCenterInfo.setSignContext(tagvalue);
                        }
                        if (tagname.equals("Vname"))
                        {
                            serviceCenterInfo.setVname(tagvalue);
                        }

                        if (tagname.equals("PictureState"))
                        {
                            serviceCenterInfo.setPictureState(tagvalue);
                        }
                        if (tagname.equals("TrackTime"))
                        {
                            serviceCenterInfo.setTrackTime(tagvalue);
                        }

                        if (tagname.equals("ShowTime"))
                        {
                            serviceCenterInfo.setShowTime(tagvalue);
                        }

                        if (tagname.equals("AcceptTime"))
                        {
                            serviceCenterInfo.setAcceptTime(tagvalue);
                        }

                        if (tagname.equals("Suid"))
                        {
                            serviceCenterInfo.setSuid(tagvalue);
                        }

                        if (tagname.equals("ReservationNumber"))
                        {
                            serviceCenterInfo.setReservationNumber(tagvalue);
                        }

                        if (tagname.equals("MerID"))
                        {
                            serviceCenterInfo.setMerId(tagvalue);
                        }

                        if (tagname.equals("MqttAddress"))
                        {
                            serviceCenterInfo.setMqttAddress(tagvalue);
                        }
                        if (tagname.equals("Operating"))
                        {
                            serviceCenterInfo.setOperating(tagvalue);
                        }
                        if (tagname.equals("PttChannel"))
                        {
                            serviceCenterInfo.setPttChannel(tagvalue);
                        }
                        if (tagname.equals("DriverPackge"))
                        {
                            serviceCenterInfo.setDriverPackge(tagvalue);
                        }
                        // The tag and setter names differ here: the reply tag Points is stored
                        // through setPersonPoint, and MerID above through setMerId.
                        if (tagname.equals("Points"))
                        {
                            serviceCenterInfo.setPersonPoint(tagvalue);
                        }
                        if (tagname.equals("OpenValid"))
                        {
                            serviceCenterInfo.setOpenValid(tagvalue);
                        }
                        if (tagname.equals("CityCode"))
                        {
                            serviceCenterInfo.setCityCode(tagvalue);
                        }
                        if (tagname.equals("CustomerInfo"))
                        {
                            serviceCenterInfo.setCustomerInfo(tagvalue);
                        }
                        if (tagname.equals("AliInfo"))
                        {
                            serviceCenterInfo.setAliInfo(tagvalue);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure ends the same way, including getBASE64 on a null ver or a reply too
            // malformed for the substring: false is returned and the session record is dropped.
            e.printStackTrace();
            bResult = false;
            serviceCenterInfo = null;
        }
        return bResult;
    }

    // 注册获取验证码
    public static String smscode(String phone, String state)
    {
        // Requests an SMS verification code for phone with the given state and returns the reply's
        // VerCode value. "-999", an empty reply, a reply under 30 characters, a reply without
        // VerCode, or an exception all give "". If VerCode appears more than once, the last one
        // wins.
        String vercode = "";
        try
        {
            String param = "DriverSMS/" + ServerUtil.getBASE64(phone) + "/" + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(state);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                vercode = "";
            }
            else if (parseData == null || parseData.length() == 0)
            {
                vercode = "";
            }
            else
            {
                if (parseData.length() < 30)
                {
                    vercode = "";
                }
                else
                {
                    parseData = parseData.replaceAll("DriverSMSResult", "");
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");

                        if (tagname.equals("VerCode"))
                        {
                            vercode = tagvalue;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vercode;
    }

    // 注册提交信息
    public static boolean setreginfo(String phone, String pwd, String name, String sex)
    {
        // Submits a registration with ver and MOBILETYPE. The body is not inspected, so any reply
        // other than "-999", even an empty one, counts as success. An exception, including one
        // from encoding a null argument or a null ver, returns false.
        boolean bResult = false;
        try
        {
            String param = "DriverRegister/" + ServerUtil.getBASE64(phone) + "/" + ServerUtil.getBASE64(pwd) + "/"
                    + ServerUtil.getBASE64(name) + "/" + ServerUtil.getBASE64(sex) + "/" + ServerUtil.getBASE64(ver) + "/" + ServerConfig.MOBILETYPE;
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            if (!"-999".equals(parseData))
            {
                bResult = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bResult;
    }

    // 上传身份或证照信息
    public static boolean uploadpic(String phone, String ptype, byte[] content)
    {
        // Posts an identity or licence photo as a form body to the data handler, instead of using
        // the GET path API. The body carries P, the encoded KIND=1 parameter string, and photo,
        // the image bytes as hex text. Success needs HTTP 200 and a reply whose first character is
        // "1".
        boolean bResult = false;
        try
        {
            StringBuffer parameter = new StringBuffer();
            // phone and ptype are already getBASE64-encoded inside this text, and the whole text
            // is encoded again below, so the server has to decode twice to read them.
            parameter.append("KIND=1&phone=" + ServerUtil.getBASE64(phone) + "&phototype=" + ServerUtil.getBASE64(ptype));

            // 照片字节以逗号分隔的十六进制文本提交
            StringBuffer photo = new StringBuffer();
            if (content != null && content.length > 0)
            {
                for (int i = 0; i < content.length; i++)
                {
                    // Each byte is masked to 0-255 and written in lowercase hex without zero
                    // padding, so the bytes 0x0A, 0xFF and 0x00 become "a,ff,0" once the
                    // separators are added. The comma left after the last byte is deleted after
                    // the loop.
                    photo.append(Integer.toHexString(content[i] & 0xFF));
                    photo.append(",");
                }
                photo.deleteCharAt(photo.length() - 1);
            }

            // getBASE64 already applies encodeUrl, so this second encodeUrl escapes the percent
            // signs the first one produced. A Base64 "=" becomes %3D and then %253D, while a "/"
            // stays as the "@" it became in the first pass.
            String encodeP = ServerUtil.getBASE64(parameter.toString()).replaceAll("\n","");
            encodeP = ServerUtil.encodeUrl(encodeP);
            URL url = new URL(ServerConfig.HOST + "/icall/handler/datahandler.ashx");
            String text = null;
            if (photo.length() > 0)
            {
                text = "P=" + encodeP + "&photo=" + photo.toString();
            }
            else
            {
                // With no photo bytes, the field is sent as a single space rather than left empty.
                text = "P=" + encodeP + "&photo= ";
            }
            // Everything in text is ASCII (escaped Base64, field names and hex digits), so the
            // byte count used for Content-Length equals the character count.
            byte[] entitydata = text.getBytes();//生成实体数据

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(entitydata);
            outStream.flush();
            InputStream inStream = conn.getInputStream();
            // read() waits for the reply's first bytes; available() may still be 0 here
            byte[] buffer = new byte[1024];
            // At most the first 1024 bytes of the reply are decoded; when read returns -1,
            // Math.max turns the length into 0 and the string is empty.
            String returnData = new String(buffer, 0, Math.max(0, inStream.read(buffer)));

            inStream.close();
            outStream.close();
            // 返回内容以 1 开头表示上传成功
            if (conn.getResponseCode() == 200 && "1".equals(returnData.substring(0, 1)))
            {
                // Reached only for status 200 with "1" as the first character. An empty reply
                // makes substring(0, 1) throw, and the catch then leaves the result false.
                bResult = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bResult;
    }

    // 提交驾照和车牌
    public static boolean uploadcheck(String phone, String cartype, String vname,
                                      String certcard)
    {
        // Submits car type, vname and certcard for phone to DriverCheck. As in setreginfo, success
        // means only that the reply was not "-999".
        boolean bResult = false;
        try
        {
            String param = "DriverCheck/" + ServerUtil.getBASE64(phone) + "/" + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(cartype)
                    + "/" + ServerUtil.getBASE64(vname) + "/" + ServerUtil.getBASE64(certcard);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            if (!"-999".equals(parseData))
            {
                bResult = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bResult;
    }

    /**
     * Sends feedback for the logged-in user, so serviceCenterInfo must be set; without it, the
     * NullPointerException is caught and false is returned. The encoded parameters travel in the
     * URL path, and the same path text is also written as the POST body. Success depends only on
     * HTTP 200; the reply is read and discarded.
     */
    public static boolean feedback(String sendContent)
    {
        boolean bResult = false;
        try
        {
            String param = "DriverFeedBack/" + ServerUtil.getBASE64(serviceCenterInfo.getUserID()) + "/" + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(sendContent);

            URL url = new URL(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            byte[] entitydata = param.getBytes();//生成实体数据

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(entitydata.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(entitydata);
            outStream.flush();
            InputStream inStream = conn.getInputStream();
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            inStream.close();
            outStream.close();
            if (conn.getResponseCode() == 200)
            {
                bResult = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bResult;
    }

    // 修改密码
    public static String changePwd(String phone, String newpwd)
    {
        // Sets a new password for phone and returns the reply's VerCode. It returns "" on "-999",
        // an empty reply, a reply under 20 characters, or an exception. Its length floor of 20 is
        // lower than the 30 used by smscode and pay.
        String vercode = "";
        try
        {
            String param = "DriverUpdatePwd/" + ServerUtil.getBASE64(phone) + "/" + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(newpwd);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                vercode = "";
            }
            else if (parseData == null || parseData.length() == 0)
            {
                vercode = "";
            }
            else
            {
                if (parseData.length() < 20)
                {
                    vercode = "";
                }
                else
                {
                    parseData = parseData.replaceAll("DriverUpdatePwdResult", "");
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");
                        if (tagname.equals("VerCode"))
                        {
                            vercode = tagvalue;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vercode;
    }

    // 修改资料
    public static boolean updateInfo(String phone, String name, String sex,
                                     String signcontext, String enginesno, String frameno, String alipay)
    {
        // Updates the profile of the logged-in user, whose ID comes from serviceCenterInfo, with
        // the given fields. Any reply other than "-999" counts as success.
        boolean bResult = false;
        try
        {
            // An empty signcontext is sent as the encoding of "-1" instead; every other argument
            // is encoded as it is, empty or not.
            String param = "DriverUpdateInfo/" + ServerUtil.getBASE64(serviceCenterInfo.getUserID()) + "/" + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(phone) + "/"
                    + ServerUtil.getBASE64(name) + "/" + ServerUtil.getBASE64(sex) + "/"
                    + ServerUtil.getBASE64(("".equals(signcontext) ? "-1" : signcontext)) + "/"
                    + ServerUtil.getBASE64(enginesno) + "/"
                    + ServerUtil.getBASE64(frameno) + "/"
                    + ServerUtil.getBASE64(alipay);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            if (!"-999".equals(parseData))
            {
                bResult = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bResult;
    }

    // 获取邮箱激活码
    public static String mailState()
    {
        // Requests mail activation for the logged-in user's stored address and returns the reply's
        // VerCode. The code is also copied into serviceCenterInfo's mail state, so the in-memory
        // profile follows the server without another Login. On any failure it returns "" and
        // leaves the mail state unchanged.
        String vercode = "";
        try
        {
            String param = "DriverActive/" + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getUserID()) + "/" + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(serviceCenterInfo.getMail());
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                vercode = "";
            }
            else if (parseData == null || parseData.length() == 0)
            {
                vercode = "";
            }
            else
            {
                if (parseData.length() < 20)
                {
                    vercode = "";
                }
                else
                {
                    parseData = parseData.replaceAll("DriverActiveResult", "");
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");
                        if (tagname.equals("VerCode"))
                        {
                            vercode = tagvalue;
                            serviceCenterInfo.setMailState(vercode);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vercode;
    }

    //	提交邮箱
    public static String mailCheck(String mail, String state)
    {
        // Submits mail with state for the logged-in user and returns the reply's VerCode. Unlike
        // mailState, it does not update serviceCenterInfo. Failures and replies under 20
        // characters give "".
        String vercode = "";
        try
        {
            String param = "DriverMail/" + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getUserID()) + "/" + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(mail) + "/"
                    + ServerUtil.getBASE64(state);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                vercode = "";
            }
            else if (parseData == null || parseData.length() == 0)
            {
                vercode = "";
            }
            else
            {
                if (parseData.length() < 20)
                {
                    vercode = "";
                }
                else
                {
                    parseData = parseData.replaceAll("DriverMailResult", "");
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");
                        if (tagname.equals("VerCode"))
                        {
                            vercode = tagvalue;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vercode;
    }

    //	获取订单列表
    public static List<OrderInfo> getBussList(String callType)
    {
        // Fetches the logged-in user's orders for callType and returns one OrderInfo per object in
        // the reply's array. It returns null for "-999", an empty reply, a reply under 100
        // characters, or any exception, so callers must check for null. A list that is returned
        // has at least one entry, because splitting non-empty text always yields one piece or
        // more.
        List<OrderInfo> bussList = null;
        try
        {
            String param = "DriverBussList/" + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getUserID()) + "/"
                    + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(callType);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            SmartLog.log("url:" + ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param + "    return:" + parseData);

            if ("-999".equals(parseData))
            {
                bussList = null;
            }
            else if (parseData == null || parseData.length() == 0)
            {
                bussList = null;
            }

            else
            {
                if (parseData.length() < 100)
                {
                    bussList = null;
                }
                else
                {
                    bussList = new ArrayList<OrderInfo>();
                    parseData = parseData.replaceAll("DriverBussListResult", "");

                    // For a list reply, removing the result name leaves {"":[{...},{...}]}.
                    // substring(5, length-3) starts at the first object's brace and drops the
                    // closing }]}; after braces and quotes are removed, splitting on } separates
                    // the objects. {"":[{"A":"1"},{"A":"2"}]} becomes A:1},A:2 and then the pieces
                    // A:1 and ,A:2.
                    List<String> tmplist = Arrays.asList(parseData.substring(5, parseData.length() - 3).replaceAll("\\{", "").replaceAll("\"", "").split("\\}"));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        // Within one object, entries are split on commas and matched by tag. The
                        // leading comma of every object after the first yields an empty entry
                        // whose empty tag matches nothing; unknown tags are skipped, and a
                        // repeated tag keeps its last value.
                        String[] tmpstr = tmplist.get(i).split(",");

                        OrderInfo buss = new OrderInfo();
                        for (int j = 0; j < tmpstr.length; j++)
                        {
                            String tagname = tmpstr[j].split(":")[0];
                            String tagvalue = tmpstr[j].replaceAll(tagname + ":", "");

                            if (tagname.equals("BusinessID"))
                            {
                                buss.setBusinessid(tagvalue);
                            }

                            if (tagname.equals("UserID"))
                            {
                                buss.setUserid(tagvalue);
                            }

                            if (tagname.equals("FromAddress"))
                            {
                                buss.setFromaddress(tagvalue);
                            }

                            if (tagname.equals("ToAddress"))
                            {
                                buss.setToaddress(tagvalue);
                            }

                            if (tagname.equals("CallTime"))
                            {
                                buss.setCalltime(tagvalue);
                            }

                            if (tagname.equals("CallType"))
                            {
                                buss.setCalltype(tagvalue);
                            }

                            if (tagname.equals("Price"))
                            {
                                buss.setPrice(tagvalue);
                            }
                            if (tagname.equals("City"))
                            {
                                buss.setCity(tagvalue);
                            }
                            if (tagname.equals("DriverRemark"))
                            {
                                buss.setDriverremark(tagvalue);
                            }
                            if (tagname.equals("DriverAssess"))
                            {
                                buss.setDriverassess(tagvalue);
                            }
                            if (tagname.equals("UserRemark"))
                            {
                                buss.setUserremark(tagvalue);
                            }
                            if (tagname.equals("UserAssess"))
                            {
                                buss.setUserassess(tagvalue);
                            }

                            if (tagname.equals("UserName"))
                            {
                                buss.setUsername(tagvalue);
                            }
                            if (tagname.equals("UserPhone"))
                            {
                                buss.setUserphone(tagvalue);
                            }
                            if (tagname.equals("BusinessType"))
                            {
                                buss.setBusinessType(tagvalue);
                            }
                            if (tagname.equals("Lon"))
                            {
                                buss.setLon(tagvalue);
                            }
                            if (tagname.equals("Lat"))
                            {
                                buss.setLat(tagvalue);
                            }
                            if (tagname.equals("BusinessPrice"))
                            {
                                buss.setBusinessPrice(tagvalue);
                            }

                            if (tagname.equals("FromLat"))
                            {
                                buss.setFromLat(tagvalue);
                            }
                            if (tagname.equals("FromLon"))
                            {
                                buss.setFromLon(tagvalue);
                            }
                            if (tagname.equals("CarType"))
                            {
                                buss.setCarType(tagvalue);
                            }

                            if (tagname.equals("Opid"))
                            {
                                buss.setOpid(tagvalue);
                            }
                            if (tagname.equals("Trano"))
                            {
                                buss.setTrano(tagvalue);
                            }
                            if (tagname.equals("PayStatus"))
                            {
                                buss.setPayStatus(tagvalue);
                            }
                            if (tagname.equals("BindCard"))
                            {
                                buss.setBindCard(tagvalue);
                            }
                        }
                        // These two fields are not read from the reply: each order is given an
                        // empty user credit and state "1" whatever its tags say.
                        buss.setUsercredit("");
                        buss.setBussstate("1");
                        bussList.add(buss);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            bussList = null;
        }
        return bussList;
    }

    //	订单评价与位置上报
    public static boolean bussAssess(String businessid, String remark, String assess, String fromlon, String fromlat)
    {
        // Reports remark, assessment and the given position for order businessid on behalf of the
        // logged-in user, together with ver. Success means the reply was not "-999". The full URL
        // and reply go to standard output rather than SmartLog.
        boolean bResult = false;
        try
        {
            String param = "DriverBussAssess/" + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getUserID()) + "/"
                    + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(businessid) + "/"
                    + ServerUtil.getBASE64(remark) + "/" + ServerUtil.getBASE64(assess) + "/"
                    + ServerUtil.getBASE64(fromlon) + "/" + ServerUtil.getBASE64(fromlat) + "/"
                    + ServerUtil.getBASE64(ver);
            String result = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            System.out.println("url:" + ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param + "    return:" + result);

            if (!"-999".equals(result))
            {
                bResult = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bResult;
    }

    //	城市列表
    public static List<CityInfo> getCityList()
    {
        // Returns the cities offered to the logged-in user as CityInfo entries holding CityCode
        // and City. It returns null for "-999", an empty reply, a reply under 20 characters, or
        // any exception. Objects are separated the same way as in getBussList, so every object
        // after the first starts with an ignored empty entry.
        List<CityInfo> cityList = null;
        try
        {
            String param = "City/" + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getUserID()) + "/"
                    + ServerConfig.MOBILETYPE;
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                cityList = null;
            }
            else if (parseData == null || parseData.length() == 0)
            {
                cityList = null;
            }

            else
            {
                if (parseData.length() < 20)
                {
                    cityList = null;
                }
                else
                {
                    cityList = new ArrayList<CityInfo>();
                    parseData = parseData.replaceAll("CityResult", "");

                    List<String> tmplist = Arrays.asList(parseData.substring(5, parseData.length() - 3).replaceAll("\\{", "").replaceAll("\"", "").split("\\}"));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String[] tmpstr = tmplist.get(i).split(",");

                        CityInfo city = new CityInfo();
                        for (int j = 0; j < tmpstr.length; j++)
                        {
                            String tagname = tmpstr[j].split(":")[0];
                            String tagvalue = tmpstr[j].replaceAll(tagname + ":", "");

                            if (tagname.equals("CityCode"))
                            {
                                city.setCityCode(tagvalue);
                            }
                            if (tagname.equals("City"))
                            {
                                city.setCity(tagvalue);
                            }
                        }
                        cityList.add(city);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cityList = null;
        }
        return cityList;
    }

    //	订单交款
    public static String pay(String fee)
    {
        // Submits payment of fee for the logged-in user, also sending the phone stored in
        // serviceCenterInfo, and returns the reply's VerCode. Any failure, or a reply under 30
        // characters, gives "".
        String vercode = "";
        try
        {
            String param = "Pay/" + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getUserID()) + "/" + ServerConfig.MOBILETYPE + "/"
                    + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getPhone()) + "/" + ServerUtil.getBASE64(fee);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                vercode = "";
            }
            else if (parseData == null || parseData.length() == 0)
            {
                vercode = "";
            }
            else
            {
                if (parseData.length() < 30)
                {
                    vercode = "";
                }
                else
                {
                    parseData = parseData.replaceAll("PayResult", "");
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");

                        if (tagname.equals("VerCode"))
                        {
                            vercode = tagvalue;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vercode;
    }

    //	消费记录
    public static List<PayInfo> getPayList()
    {
        // Returns the logged-in user's consumption records as PayInfo entries with account, date,
        // mode and money. It returns null when the reply is "-999", empty or under 100 characters,
        // or when parsing throws.
        List<PayInfo> payList = null;
        try
        {
            String param = "ConsumeList/" + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getUserID()) + "/" + ServerConfig.MOBILETYPE;
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                payList = null;
            }
            else if (parseData == null || parseData.length() == 0)
            {
                payList = null;
            }

            else
            {
                if (parseData.length() < 100)
                {
                    payList = null;
                }
                else
                {
                    payList = new ArrayList<PayInfo>();
                    parseData = parseData.replaceAll("ConsumeListResult", "");

                    List<String> tmplist = Arrays.asList(parseData.substring(5, parseData.length() - 3).replaceAll("\\{", "").replaceAll("\"", "").split("\\}"));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String[] tmpstr = tmplist.get(i).split(",");

                        PayInfo pay = new PayInfo();
                        for (int j = 0; j < tmpstr.length; j++)
                        {
                            String tagname = tmpstr[j].split(":")[0];
                            String tagvalue = tmpstr[j].replaceAll(tagname + ":", "");

                            if (tagname.equals("IEAccount"))
                            {
                                pay.setIEAccount(tagvalue);
                            }

                            if (tagname.equals("IEDate"))
                            {
                                pay.setIEDate(tagvalue);
                            }

                            if (tagname.equals("IEMode"))
                            {
                                pay.setIEMode(tagvalue);
                            }

                            if (tagname.equals("IEMoney"))
                            {
                                pay.setIEMoney(tagvalue);
                            }
                        }
                        payList.add(pay);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            payList = null;
        }
        return payList;
    }

    //	上次预约
    public static OrderInfo getLastBook()
    {
        // Fetches the logged-in user's latest booking as one OrderInfo, parsed like a login reply:
        // a single object cut with substring(4, length-2). It returns null on "-999", an empty
        // reply, a reply under 50 characters, or an exception. Unlike getBussList, it sets no user
        // credit or state and reads neither PayStatus nor BindCard.
        OrderInfo orderInfo = null;
        try
        {
            String param = "DriverBussFrist/" + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getUserID()) + "/" + ServerConfig.MOBILETYPE;
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                orderInfo = null;
            }
            else if (parseData == null || parseData.length() == 0)
            {
                orderInfo = null;
            }
            else
            {
                if (parseData.length() < 50)
                {
                    orderInfo = null;
                }
                else
                {
                    parseData = parseData.replaceAll("DriverBussFristResult", "");
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));

                    orderInfo = new OrderInfo();
                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");

                        if (tagname.equals("BusinessID"))
                        {
                            orderInfo.setBusinessid(tagvalue);
                        }

                        if (tagname.equals("UserID"))
                        {
                            orderInfo.setUserid(tagvalue);
                        }

                        if (tagname.equals("FromAddress"))
                        {
                            orderInfo.setFromaddress(tagvalue);
                        }

                        if (tagname.equals("ToAddress"))
                        {
                            orderInfo.setToaddress(tagvalue);
                        }

                        if (tagname.equals("CallTime"))
                        {
                            orderInfo.setCalltime(tagvalue);
                        }

                        if (tagname.equals("CallType"))
                        {
                            orderInfo.setCalltype(tagvalue);
                        }

                        if (tagname.equals("Price"))
                        {
                            orderInfo.setPrice(tagvalue);
                        }
                        if (tagname.equals("City"))
                        {
                            orderInfo.setCity(tagvalue);
                        }
                        if (tagname.equals("DriverRemark"))
                        {
                            orderInfo.setDriverremark(tagvalue);
                        }
                        if (tagname.equals("DriverAssess"))
                        {
                            orderInfo.setDriverassess(tagvalue);
                        }
                        if (tagname.equals("UserRemark"))
                        {
                            orderInfo.setUserremark(tagvalue);
                        }
                        if (tagname.equals("UserAssess"))
                        {
                            orderInfo.setUserassess(tagvalue);
                        }

                        if (tagname.equals("UserName"))
                        {
                            orderInfo.setUsername(tagvalue);
                        }
                        if (tagname.equals("UserPhone"))
                        {
                            orderInfo.setUserphone(tagvalue);
                        }
                        if (tagname.equals("BusinessType"))
                        {
                            orderInfo.setBusinessType(tagvalue);
                        }

                        if (tagname.equals("Lon"))
                        {
                            orderInfo.setLon(tagvalue);
                        }
                        if (tagname.equals("Lat"))
                        {
                            orderInfo.setLat(tagvalue);
                        }
                        if (tagname.equals("BusinessPrice"))
                        {
                            orderInfo.setBusinessPrice(tagvalue);
                        }
                        if (tagname.equals("FromLat"))
                        {
                            orderInfo.setFromLat(tagvalue);
                        }
                        if (tagname.equals("FromLon"))
                        {
                            orderInfo.setFromLon(tagvalue);
                        }
                        if (tagname.equals("CarType"))
                        {
                            orderInfo.setCarType(tagvalue);
                        }
                        if (tagname.equals("Opid"))
                        {
                            orderInfo.setOpid(tagvalue);
                        }
                        if (tagname.equals("Trano"))
                        {
                            orderInfo.setTrano(tagvalue);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            orderInfo = null;
        }
        return orderInfo;
    }

    //	取消预约
    public static String orderDel(String bussid, String calltype, String opid, String trano, String fromlon, String fromlat)
    {
        // Cancels order bussid for the logged-in user, passing its call type, opid, trano, the
        // current position and ver, and returns the reply's ReservationNumber. Any failure, a
        // reply under 30 characters, or a reply without that tag gives "".
        String vercode = "";
        try
        {
            String param = "DriverCancelBuss/" + ServerUtil.getBASE64(ServerUtil.serviceCenterInfo.getUserID()) + "/"
                    + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(bussid) + "/"
                    + ServerUtil.getBASE64(calltype) + "/" + ServerUtil.getBASE64(opid) + "/"
                    + ServerUtil.getBASE64(trano) + "/" + ServerUtil.getBASE64(fromlon) + "/"
                    + ServerUtil.getBASE64(fromlat) + "/" + ServerUtil.getBASE64(ver);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                vercode = "";
            }
            else if (parseData == null || parseData.length() == 0)
            {
                vercode = "";
            }
            else
            {
                if (parseData.length() < 30)
                {
                    vercode = "";
                }
                else
                {
                    parseData = parseData.replaceAll("DriverCancelBussResult", "");
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");

                        if (tagname.equals("ReservationNumber"))
                        {
                            vercode = tagvalue;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vercode;
    }

    /**
     * Lists trips for date from the base address that Login stored, returning BussInfo entries or
     * null on any failure. Unlike the central API calls, the path segments here do not go through
     * getBASE64, so date, suid and user ID must already be text that is valid in a URL path.
     */
    public static List<BussInfo> GetBuss(String date)
    {
        List<BussInfo> bussInfoList = null;
        try
        {
            String param = "FeeDay/123/" + date + "/"
                    + serviceCenterInfo.getSuid() + "/"
                    + serviceCenterInfo.getUserID();
            String parseData = ServerUtil.getRequest(serviceCenterInfo.getAddress() + param);

            if ("-999".equals(parseData))
            {
                bussInfoList = null;
            }
            else if (parseData == null || parseData.length() == 0)
            {
                bussInfoList = null;
            }

            else
            {
                if (parseData.length() < 50)
                {
                    bussInfoList = null;
                }
                else
                {
                    bussInfoList = new ArrayList<BussInfo>();
                    parseData = parseData.replaceAll("iDriverFeeDayBySuidResult", "");

                    // The wrapper is cut the same way as in getBussList, but objects are split on
                    // "}," rather than "}". {"A":"1"},{"A":"2" becomes A:1},A:2 and then the
                    // pieces A:1 and A:2, so no piece starts with a comma.
                    parseData = parseData.substring(5, parseData.length() - 3);

                    List<String> tmplist = Arrays.asList(parseData.replaceAll("\\{", "").replaceAll("\"", "").split("\\},"));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String[] tmpstr = tmplist.get(i).split(",");

                        BussInfo buss = new BussInfo();
                        for (int j = 0; j < tmpstr.length; j++)
                        {
                            String tagname = tmpstr[j].split(":")[0];
                            String tagvalue = tmpstr[j].replaceAll(tagname + ":", "");

                            if (tagname.equals("assess"))
                            {
                                buss.setAssess(tagvalue);
                            }

                            if (tagname.equals("distance"))
                            {
                                buss.setDistance(tagvalue);
                            }

                            if (tagname.equals("emptyDistance"))
                            {
                                buss.setEmptyDistance(tagvalue);
                            }

                            if (tagname.equals("isBdispatch"))
                            {
                                buss.setIsBdispatch(tagvalue);
                            }

                            if (tagname.equals("offAddress"))
                            {
                                buss.setOffAddress(tagvalue);
                            }

                            if (tagname.equals("offDate"))
                            {
                                buss.setOffDate(tagvalue);
                            }

                            if (tagname.equals("offLat"))
                            {
                                buss.setOffLat(tagvalue);
                            }

                            if (tagname.equals("offLon"))
                            {
                                buss.setOffLon(tagvalue);
                            }

                            if (tagname.equals("oilPrice"))
                            {
                                buss.setOilPrice(tagvalue);
                            }

                            if (tagname.equals("onAddress"))
                            {
                                buss.setOnAddress(tagvalue);
                            }

                            if (tagname.equals("onDate"))
                            {
                                buss.setOnDate(tagvalue);
                            }

                            if (tagname.equals("onLat"))
                            {
                                buss.setOnLat(tagvalue);
                            }
                            if (tagname.equals("onLon"))
                            {
                                buss.setOnLon(tagvalue);
                            }

                            if (tagname.equals("payType"))
                            {
                                buss.setPayType(tagvalue);
                            }
                            if (tagname.equals("price"))
                            {
                                buss.setPrice(tagvalue);
                            }

                            if (tagname.equals("runTime"))
                            {
                                buss.setRunTime(tagvalue);
                            }

                            if (tagname.equals("totalDistance"))
                            {
                                buss.setTotalDistance(tagvalue);
                            }

                            if (tagname.equals("wiatTime"))
                            {
                                buss.setWiatTime(tagvalue);
                            }
                        }
                        bussInfoList.add(buss);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            bussInfoList = null;
        }
        return bussInfoList;
    }

    /**
     * Fetches driver records for the logged-in user's suid from the central API and returns
     * DriverInfo entries holding Name and Phone. It returns null on "-999", an empty reply, a
     * reply under 50 characters, or any exception, including a missing session.
     */
    public static List<DriverInfo> GetDriver()
    {
        List<DriverInfo> driverInfoList = null;
        try
        {
            String param = "DriverDetailInfo/" + ServerUtil.getBASE64(serviceCenterInfo.getUserID()) + "/"
                    + ServerConfig.MOBILETYPE + "/" + ServerUtil.getBASE64(serviceCenterInfo.getSuid());
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                driverInfoList = null;
            }
            else if (parseData == null || parseData.length() == 0)
            {
                driverInfoList = null;
            }

            else
            {
                if (parseData.length() < 50)
                {
                    driverInfoList = null;
                }
                else
                {
                    driverInfoList = new ArrayList<DriverInfo>();
                    parseData = parseData.replaceAll("DriverDetailInfoResult", "");

                    List<String> tmplist = Arrays.asList(parseData.substring(5, parseData.length() - 3).replaceAll("\\{", "").replaceAll("\"", "").split("\\},"));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String[] tmpstr = tmplist.get(i).split(",");

                        DriverInfo driver = new DriverInfo();
                        for (int j = 0; j < tmpstr.length; j++)
                        {
                            String tagname = tmpstr[j].split(":")[0];
                            String tagvalue = tmpstr[j].replaceAll(tagname + ":", "");

                            if (tagname.equals("Name"))
                            {
                                driver.setName(tagvalue);
                            }

                            if (tagname.equals("Phone"))
                            {
                                driver.setPhone(tagvalue);
                            }
                        }
                        driverInfoList.add(driver);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            driverInfoList = null;
        }
        return driverInfoList;
    }

    /**
     * Queries traffic records for the stored suid at the per-user base address and returns
     * ViolationInfo entries with Act, Address, Amount and ProcessDate, or null on any failure.
     * suid is appended without encoding.
     */
    public static List<ViolationInfo> GetViolation()
    {
        List<ViolationInfo> violationInfooList = null;
        try
        {
            String param = "Traffic/123/" + serviceCenterInfo.getSuid();
            String parseData = ServerUtil.getRequest(serviceCenterInfo.getAddress() + param);

            if ("-999".equals(parseData))
            {
                violationInfooList = null;
            }
            else if (parseData == null || parseData.length() == 0)
            {
                violationInfooList = null;
            }

            else
            {
                if (parseData.length() < 50)
                {
                    violationInfooList = null;
                }
                else
                {
                    violationInfooList = new ArrayList<ViolationInfo>();
                    parseData = parseData.replaceAll("iDriverTrafficResult", "");

                    List<String> tmplist = Arrays.asList(parseData.substring(5, parseData.length() - 3).replaceAll("\\{", "").replaceAll("\"", "").split("\\},"));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String[] tmpstr = tmplist.get(i).split(",");

                        ViolationInfo violationInfo = new ViolationInfo();
                        for (int j = 0; j < tmpstr.length; j++)
                        {
                            String tagname = tmpstr[j].split(":")[0];
                            String tagvalue = tmpstr[j].replaceAll(tagname + ":", "");

                            if (tagname.equals("Act"))
                            {
                                violationInfo.setAct(tagvalue);
                            }

                            if (tagname.equals("Address"))
                            {
                                violationInfo.setAddress(tagvalue);
                            }

                            if (tagname.equals("Amount"))
                            {
                                violationInfo.setAmount(tagvalue);
                            }

                            if (tagname.equals("ProcessDate"))
                            {
                                violationInfo.setProcessDate(tagvalue);
                            }
                        }
                        violationInfooList.add(violationInfo);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            violationInfooList = null;
        }
        return violationInfooList;
    }

    /**
     * Fetches the fee plan for date from the per-user base address and returns FeeInfo entries
     * with Fee, FromType, ItemName, PlanDate and Status, or null on any failure. From the session
     * it reads only the address; the last path segment is a fixed literal rather than a user
     * value.
     */
    public static List<FeeInfo> GetFee(String date)
    {
        List<FeeInfo> feeInfoList = null;
        try
        {
            String param = "FeePlan/123/" + date + "/" + "000000000000000000";
            String parseData = ServerUtil.getRequest(serviceCenterInfo.getAddress() + param);

            if ("-999".equals(parseData))
            {
                feeInfoList = null;
            }
            else if (parseData == null || parseData.length() == 0)
            {
                feeInfoList = null;
            }
            else
            {
                if (parseData.length() < 50)
                {
                    feeInfoList = null;
                }
                else
                {
                    feeInfoList = new ArrayList<FeeInfo>();
                    parseData = parseData.replaceAll("iDriverFeePlanResult", "");

                    parseData = parseData.substring(5, parseData.length() - 3);

                    List<String> tmplist = Arrays.asList(parseData.replaceAll("\\{", "").replaceAll("\"", "").split("\\},"));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String[] tmpstr = tmplist.get(i).split(",");

                        FeeInfo feeInfo = new FeeInfo();
                        for (int j = 0; j < tmpstr.length; j++)
                        {
                            String tagname = tmpstr[j].split(":")[0];
                            String tagvalue = tmpstr[j].replaceAll(tagname + ":", "");

                            if (tagname.equals("Fee"))
                            {
                                feeInfo.setFee(tagvalue);
                            }

                            if (tagname.equals("FromType"))
                            {
                                feeInfo.setFromType(tagvalue);
                            }

                            if (tagname.equals("ItemName"))
                            {
                                feeInfo.setItemName(tagvalue);
                            }

                            if (tagname.equals("PlanDate"))
                            {
                                feeInfo.setPlanDate(tagvalue);
                            }
                            if (tagname.equals("Status"))
                            {
                                feeInfo.setStatus(tagvalue);
                            }
                        }
                        feeInfoList.add(feeInfo);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            feeInfoList = null;
        }
        return feeInfoList;
    }

    /**
     * @return 返回需要更新的地图文件名称
     */
    public static String getmap(String city, String hpx)
    {
        // Returns the map file name to update for city: the reply's VerCode when present,
        // otherwise city + "_h.zip". For city "abc", any failure, empty reply or reply under 20
        // characters yields "abc_h.zip". The default is assigned before the try, so the result is
        // never null.
        String vercode = city + "_h.zip";
        try
        {
            String param = "GetMap/" + ServerUtil.getBASE64(city) + "/" + ServerUtil.getBASE64(hpx);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);

            if ("-999".equals(parseData))
            {
                vercode = city + "_h.zip";
            }
            else if (parseData == null || parseData.length() == 0)
            {
                vercode = city + "_h.zip";
            }
            else
            {
                if (parseData.length() < 20)
                {
                    vercode = city + "_h.zip";
                }
                else
                {
                    parseData = parseData.replaceAll("GetMapResult", "");
                    List<String> tmplist = Arrays.asList(parseData.substring(4, parseData.length() - 2).replaceAll("\\{", "").replaceAll("\"", "").split(","));

                    for (int i = 0; i < tmplist.size(); i++)
                    {
                        String tagname = tmplist.get(i).split(":")[0];
                        String tagvalue = tmplist.get(i).replaceAll(tagname + ":", "");

                        if (tagname.equals("VerCode"))
                        {
                            vercode = tagvalue;
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return vercode;
    }

    // get请求
    private static String getRequest(String url) throws Exception
    {
        // Issues a GET with a 5-second read timeout and returns the whole body when the status is
        // 200. Any other status, or an IOException such as a timeout or a refused connection,
        // yields the text "-999", which most callers test for. Other exceptions propagate to the
        // caller's own catch.
        String returnData = "-999";
        try
        {
            URL text = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) text.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);

            // Bodies of non-200 responses are never read, so the parsers see "-999" instead of an
            // error page.
            if (conn.getResponseCode() == 200)
            {
                InputStream inText = conn.getInputStream();
                StringBuffer sb = new StringBuffer();
                // The reader decodes with the platform default charset, so non-ASCII text such as
                // city names or addresses reads correctly only if the reply uses that charset.
                InputStreamReader isr = new InputStreamReader(inText);

                // Reading in 20-character chunks until read returns -1 collects the full body,
                // however many network reads it takes.
                char[] buf = new char[20];
                int nBufLen = isr.read(buf);
                while (nBufLen != -1)
                {
                    sb.append(new String(buf, 0, nBufLen));
                    nBufLen = isr.read(buf);
                }
                returnData = sb.toString();

                isr.close();
                inText.close();
            }
            conn.disconnect();
        }
        catch (IOException e)
        {
            returnData = "-999";
        }

        return returnData;
    }

    /**
     * Base64-encodes the UTF-8 bytes of s and then applies encodeUrl, giving text that fits in a
     * path segment: "hi" encodes to aGk= and is returned as aGk%3D. A null s throws
     * NullPointerException, which is why an unset session or ver makes callers end in their catch
     * blocks. The UnsupportedEncodingException branch, which would return null, cannot run, since
     * UTF-8 is always supported.
     */
    public static String getBASE64(String s)
    {
        String r = null;
        try
        {
            r = encodeUrl(new String(Base64.encode(s.getBytes("UTF-8"))));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Plain Base64 of the UTF-8 bytes, without the encodeUrl substitutions, for text that does not
     * travel in a URL path; "hi" gives aGk=.
     */
    public static String encoderBASE64ForMqtt(String s)
    {
        String r = null;
        try
        {
            r = new String(Base64.encode(s.getBytes("UTF-8")));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Decodes Base64 and reads the bytes as UTF-8, reversing encoderBASE64ForMqtt. It does not
     * undo encodeUrl's %XX and @ substitutions, so it pairs with encoderBASE64ForMqtt rather than
     * with getBASE64.
     */
    public static String decoderBASE64ForMqtt(String s)
    {
        String r = null;
        try
        {
            r = new String(Base64.decode(s.toCharArray()), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Makes text usable inside a URL path: it removes newlines, escapes %, #, space, +, ?, & and
     * =, and turns "/" into "@" rather than %2F. "%" is escaped first, so the escapes added later
     * are not escaped again. For Base64 input only +, / and = change, so "a+b/c=" becomes
     * a%2Bb@c%3D.
     */
    public static String encodeUrl(String s)
    {
        String str = s.replaceAll("\n", "");
        str = str.replaceAll("\\%", "%25");
        str = str.replaceAll("\\#", "%23");
        str = str.replaceAll(" ", "%20");
        str = str.replaceAll("\\+", "%2B");
        str = str.replaceAll("\\/", "@");
        str = str.replaceAll("\\?", "%3F");
        str = str.replaceAll("\\&", "%26");
        str = str.replaceAll("=", "%3D");
        return str;
    }
    /**
     * Turns a "yyyy-MM-dd HH:mm[:ss]" time into a short label, dropping any seconds. A date one
     * day before today, today, one day after, or two days after becomes 昨天, 今天, 明天 or 后天 followed
     * by HH:mm; any other date becomes MM月dd日 HH:mm. intime must hold a space between date and
     * time, because the exception thrown when the time part is missing is not caught here.
     */
    public static String getDateName(String intime){
        String[] temp = intime.split(":");
        // Splitting on ":" gives three parts only when seconds are present, so an input ending
        // 08:30:15 is cut to 08:30, while one ending 08:30 is left as it is.
        if(temp.length>2){
            intime = temp[0]+":"+temp[1];
        }
        String returnTime = intime;
        try {
            Calendar c = Calendar.getInstance();
            String sToday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

            // Both dates are parsed at local midnight and converted to seconds, so a difference of
            // 86400 means one calendar day. Tomorrow at 08:30 gives toutc - todayutc = 86400 and
            // the label 明天 08:30.
            long todayutc = new SimpleDateFormat("yyyy-MM-dd").parse(sToday).getTime() / 1000;

            String toDate = intime.split(" ")[0];
            String toTime = intime.split(" ")[1];
            long toutc =new SimpleDateFormat("yyyy-MM-dd").parse(toDate).getTime() / 1000;

            if (todayutc - toutc == 86400) {
                returnTime = "昨天 " + toTime;
            } else if (toutc == todayutc) {
                returnTime = "今天 " + toTime;
            } else if (toutc - todayutc == 86400) {
                returnTime = "明天 " + toTime;
            } else if (toutc - todayutc == 86400*2) {
                returnTime = "后天 " + toTime;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only dates that matched none of the relative labels still contain a "-", so only they
        // are reformatted. A parse failure leaves the trimmed input unchanged.
        if(returnTime.contains("-")){
            try {
                returnTime = new SimpleDateFormat("MM月dd日 HH:mm").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(returnTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return returnTime;
    }
    /**
     * Builds the payment payload for merId and the order details, logs it, and returns it
     * Base64-encoded and escaped by getBASE64; the result is not a full URL. "_1" is appended to
     * orderId here, as in getBankPayResult, getAliPayResult and oneKeyPay, so callers pass order
     * IDs without it. Values are joined into the text unescaped.
     */
    public static String getPayUrl( String merId,
                                    String orderId, String money, String userId,String userName,String remark,String cityCode)
    {
        String param = "merId="+merId+"&orderId="+orderId+ "_1&txnAmt="+money +"&userId="+userId+"&userName="+userName+"&remark="+remark+"&city="+cityCode;
        SmartLog.log(param);
        return getBASE64(param);
    }
    /**
     * Queries the card payment result for orderId and returns the raw reply. It returns "-999"
     * when getRequest fails on I/O or status, and "-1" when any other exception is thrown. The log
     * line prints the plain parameters rather than the encoded ones.
     */
    public static String getBankPayResult(String merId,String orderId)  {
        String param = "merId="+merId+"&orderId="+orderId+ "_1";
        String request;
        try {
            request = getRequest(ServerConfig.HOST + "/UnionPay/" + "Handler/QueryTrade.ashx?P="+getBASE64(param));
            SmartLog.log("银联卡支付结果查询url:" + ServerConfig.HOST + "/UnionPay/" + "Handler/QueryTrade.ashx?P="+param +"       return:"+request);
        }catch (Exception e){
            e.printStackTrace();
            request = "-1";
        }
        return request;
    }
    /**
     * Works like getBankPayResult against the QueryTradeAli handler, with aliPay placed in the
     * merId field.
     */
    public static String getAliPayResult(String aliPay,String orderId)  {
        String param = "merId="+aliPay+"&orderId="+orderId+ "_1";
        String request;
        try {
            request = getRequest(ServerConfig.HOST + "/UnionPay/" + "Handler/QueryTradeAli.ashx?P="+getBASE64(param));
            SmartLog.log("支付宝支付结果查询url:" + ServerConfig.HOST + "/UnionPay/" + "Handler/QueryTradeAli.ashx?P="+param +"       return:"+request);
        }catch (Exception e){
            e.printStackTrace();
            request = "-1";
        }
        return request;
    }
    /**
     * Sets the pay status of businessId for userId; any reply except "-999" counts as success.
     * Because the return sits inside finally, the method returns bResult even if something not
     * caught above is thrown.
     */
    public static boolean setPayStatus( String userId,String businessId ,String  payStatus)
    {
        boolean bResult = false;

        try
        {

            String param = "DriverUpdateBussPay/" + ServerUtil.getBASE64(userId) +
                    "/" + ServerConfig.MOBILETYPE +
                    "/" + ServerUtil.getBASE64(businessId) +
                    "/" + ServerUtil.getBASE64(payStatus);
            String parseData = ServerUtil.getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            if (!"-999".equals(parseData))
            {
                bResult = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            return bResult;
        }
    }
    /**
     * Asks the per-user base address whether the driver's position is valid. It returns false only
     * when the reply parses to a DriverValidInfo whose DriverValidResult is "0". A failed request
     * ("-999"), a missing session (parseData stays null) or any other result keeps the default
     * true.
     */
    public static boolean checkDriverValid( String userid,String suid)
    {
        boolean isValid = true;

        String parseData = null;
        try
        {
            String param = "DriverValid/" + ServerUtil.getBASE64(userid) +
                    "/" + ServerUtil.getBASE64(suid);
            parseData = ServerUtil.getRequest(serviceCenterInfo.getAddress() + param);
            SmartLog.log("url:" + serviceCenterInfo.getAddress() + param + "       return:" + parseData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (parseData != null && !parseData.equals("-999"))
        {
            // Gson maps the reply's DriverValidResult field onto DriverValidInfo; if Gson returns
            // null, as it does for an empty body, the driver stays valid.
            Gson goson = new Gson();
            DriverValidInfo driverValidInfo = goson.fromJson(parseData, DriverValidInfo.class);
            if (driverValidInfo != null && "0".equals(driverValidInfo.getDriverValidResult()))
            {
                isValid = false;
            }
        }

        SmartLog.log("监测司机位置是否有效："+isValid);
        return isValid;
    }
    /**
     * Returns the raw DriverLastBuss reply for suid from the per-user base address. It returns
     * "-999" when the request fails, or null when an exception, such as a missing session, stops
     * it before the request.
     */
    public static String getDriverLastBuss(String suid)
    {
        String parseData = null;
        try
        {
            String param = "DriverLastBuss/" + ServerUtil.getBASE64(suid);
            parseData = ServerUtil.getRequest(serviceCenterInfo.getAddress() + param);
            SmartLog.log("url:" + serviceCenterInfo.getAddress() + param + "       return:" + parseData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return parseData;
    }

    /**
     * Returns the raw SearchUnionPayInfo reply for driverID for the caller to parse. It returns
     * "-999" on a failed request, or null when another exception occurs.
     */
    public static String getPayHistory(String driverID){
        String result = null;

        String param = "SearchUnionPayInfo/" + ServerUtil.getBASE64(driverID);
        try {
            result = getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            SmartLog.log("url:" + ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param + "       return:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Fetches notes for driverID in cityCode from the icall service; each of the four trailing
     * segments is the encoding of "-1". It returns the raw reply, "-999" on a request failure, or
     * null on other exceptions.
     */
    public static String getTopics(String driverID,String cityCode){
        String result = null;

        String param = "SearchNoteInfo/" + ServerUtil.getBASE64(driverID) + "/"
                + ServerUtil.getBASE64(cityCode) + "/"
                + ServerUtil.getBASE64("-1") + "/"
                + ServerUtil.getBASE64("-1") + "/"
                + ServerUtil.getBASE64("-1") + "/"
                + ServerUtil.getBASE64("-1");
        try {
            result = getRequest(ServerConfig.HOST + "/idatacenter/centerservice.svc/icall/v1/" + param);
            SmartLog.log("url:" + ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param + "       return:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Posts a reply to note noticeID by placing a KIND=4 parameter string, Base64-encoded and
     * escaped, into the P query parameter of a GET. Values are joined into that string unescaped
     * before encoding. It returns the raw reply, "-999" on a request failure, or null on other
     * exceptions.
     */
    public static String sendComment(String noticeID,String replyContent,String driverID,String driverName,String vName,String cityCode){
        String result = null;
        String  param = "KIND=4&noteid="+noticeID+"&rcontent="+replyContent+"&driverid="+driverID
                +"&drivername="+driverName+"&drivername="+driverName+"&vname="+vName+"&city="+cityCode+"&fromplt=0";
        try {
            result = getRequest(ServerConfig.HOST + "/idatacenter/Handler/DataHandler.ashx" + "?P="+getBASE64(param));
            SmartLog.log("url:" + ServerConfig.HOST + "/idatacenter/Handler/DataHandler.ashx" + "?P="+ param + "       return:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Returns the raw list of replies for note noticeID from the icall service, "-999" on a
     * request failure, or null on other exceptions.
     */
    public static String getComments(String noticeID){
        String result = null;
        String param = "SearchNoteReplyInfoByID/" +  ServerUtil.getBASE64(noticeID);
        try {
            result = getRequest(ServerConfig.HOST + "/idatacenter/centerservice.svc/icall/v1/" + param);
            SmartLog.log("url:" + ServerConfig.HOST + "/idatacenter/centerservice.svc/icall/v1/" + param + "       return:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Creates a note the same way sendComment posts a reply, using KIND=3 with title, content,
     * type and istop=0 in the P payload, and returns the raw reply.
     */
    public static String sendTopics(String title,String content,String type,String driverId,String driverName,String vName,String cityCode){
        String result = null;
        String  param = "KIND=3&ntitle="+title+"&ncontent="+content+"&ntype="+type+"&istop=0"+"&driverid="+driverId
                +"&drivername="+driverName+"&vname="+vName+"&city="+cityCode+"&fromplt=0";
        try {
            result = getRequest(ServerConfig.HOST + "/idatacenter/Handler/DataHandler.ashx" + "?P="+getBASE64(param));
            SmartLog.log("url:" + ServerConfig.HOST + "/idatacenter/Handler/DataHandler.ashx" + "?P="+ param + "       return:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Deletes note noticeID through the icall service and returns the raw reply; only the reply is
     * logged.
     */
    public static String deleteTopic(String noticeID){
        String result = null;
        String param = "DelNoteInfo/" +  ServerUtil.getBASE64(noticeID);
        try {
            result = getRequest(ServerConfig.HOST + "/idatacenter/centerservice.svc/icall/v1/" + param);
            SmartLog.log(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Sends card number, ID number, name and phone for userid as a Base64 payload in P to the
     * real-name check handler and returns the raw reply. The log line records only the handler
     * path and the reply, not the payload.
     */
    public static String bindBankCard(String userid,String cityCode,String creditCardNumber,String idCard, String name, String phone){
        String result = null;
        String  param = "userid="+userid+"&city="+cityCode+"&cardno="+creditCardNumber+"&idcard="+idCard
                +"&name="+name+"&phone="+phone+"&driver=1";
        try {
            result = getRequest(ServerConfig.HOST + "/UnionPay/" + "Handler/RealNameCheck.ashx?P="+getBASE64(param));
            SmartLog.log("url:" + ServerConfig.HOST + "/UnionPay/" + "Handler/RealNameCheck.ashx" + "       return:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Sends userId, cityCode, name, aliAccount and a fixed "1" as encoded path segments to
     * BindAli. It returns the raw reply, "-999" on a request failure, or null on other exceptions.
     */
    public static String bindAliAccount(String userId,String cityCode,String name, String aliAccount){
        String result = null;
        String  param = getBASE64(userId)+"/"+getBASE64(cityCode)+"/"+getBASE64(name)+"/"+getBASE64(aliAccount)+"/"+getBASE64("1") ;
        try {
            result = getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/icall/v1/" + "BindAli/"+param);
            SmartLog.log("url:" + ServerConfig.HOST + "/iDataCenter/CenterService.svc/icall/v1/" + "BindAli" + "       return:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Both wrappers share oneKeyPay and differ only in the handler they name: UnionCollect.ashx
     * here and AliCollect.ashx below.
     */
    public static String bankOneKeyPay(String orderId, String txnAmt, String userId, String userName, String remark, String city){
        return oneKeyPay("UnionCollect.ashx", orderId, txnAmt, userId, userName, remark, city);
    }
    public static String aliOneKeyPay(String orderId, String txnAmt, String userId, String userName, String remark, String city){
        return oneKeyPay("AliCollect.ashx", orderId, txnAmt, userId, userName, remark, city);
    }
    /**
     * Sends the order amount and user details as a Base64 P payload to handler under
     * UnionPay/Handler and returns the raw reply. orderId gets the same "_1" suffix as in
     * getPayUrl, and the logged URL shows the plain payload.
     */
    private static String oneKeyPay(String handler, String orderId, String txnAmt, String userId, String userName, String remark, String city){
        String result = null;
        String  param = "orderId="+orderId+ "_1&txnAmt="+txnAmt+"&userId="+userId+"&userName="+userName+"&remark="+remark+"&city="+city;
        try {
            result = getRequest(ServerConfig.HOST + "/UnionPay/" + "Handler/" + handler + "?P="+getBASE64(param));
            SmartLog.log("url:" + ServerConfig.HOST + "/UnionPay/" + "Handler/" + handler + "?P="+ param + "       return:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Looks up binding information for orderID through GetBindCard and returns the raw reply,
     * "-999" on a request failure, or null on other exceptions.
     */
    public static String getIsBindInfo(String orderID){
        String result = null;
        String  param = getBASE64(orderID);
        try {
            result = getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/icall/v1/" + "GetBindCard/"+param);
            SmartLog.log("url:" + ServerConfig.HOST + "/iDataCenter/CenterService.svc/icall/v1/" + "GetBindCard/"+param + "       return:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls the same DriverUpdateBussPay endpoint as setPayStatus, but with the status fixed at
     * "1". Success means a reply other than "-999"; exceptions are caught and return false.
     */
    public static boolean updateCashPay( String driverid,String orderID)
    {
        boolean bResult = false;

        try
        {
            String param = "DriverUpdateBussPay/"+getBASE64(driverid)+"/"+ServerConfig.MOBILETYPE+"/"+getBASE64(orderID) +"/"+getBASE64("1");
            String parseData = getRequest(ServerConfig.HOST + "/iDataCenter/CenterService.svc/iDriver/v1/" + param);
            if (!"-999".equals(parseData))
            {
                bResult = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bResult;
    }
}
