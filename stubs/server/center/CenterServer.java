/*
 * Stand-in for the center server of the iDriver app: the CenterService.svc calls, the .ashx handlers,
 * the payer's pages and the document downloads, answered from the requests in util/ServerUtil.java.
 * State is kept in memory and seeded from seed.txt; GET /admin/<op>?k=v plays what no app here plays.
 * HTTP on a plain ServerSocket: com.sun.net.httpserver flushes the headers before the body, and the
 * photo upload reads only what available() reports right after the headers, so every reply goes out
 * in one write (one request a connection).
 * MQTT: the broker and the dispatcher are in Dispatcher.java, with the wire format of both directions.
 */
package center;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CenterServer
{
    static final String V1 = "/iDataCenter/CenterService.svc/iDriver/v1/";
    static final String[] LOGIN = {"UserID", "Name", "Sex", "Phone", "Mail", "MailState", "City", "CityPY", "CityCode",
            "Address", "VerState", "UserState", "UnFreeMoney", "FreeMoney", "AccontID", "GoodAssess", "BadAssess", "Failure",
            "Alipay", "CarType", "Picture1", "Picture2", "SignContext", "Vname", "PictureState", "TrackTime", "ShowTime",
            "AcceptTime", "Suid", "ReservationNumber", "MerID", "MqttAddress", "Operating", "PttChannel", "DriverPackge",
            "Points", "OpenValid", "CustomerInfo", "AliInfo"};
    static final String DRIVER = "Mail=;MailState=0;UserState=3;UnFreeMoney=0;FreeMoney=0;GoodAssess=0;BadAssess=0;"
            + "Failure=0;Alipay=;MerID=;CarType=1;Picture1=;Picture2=;SignContext=;Vname=;PictureState=11;Suid=;"
            + "Operating=;PttChannel=0;DriverPackge=0;Points=1;CustomerInfo=;AliInfo=;Sex=男;Lat=0;Lon=0;Ver=";
    static final String[] ORDER = {"BusinessID", "UserID", "FromAddress", "ToAddress", "CallTime", "CallType", "Price",
            "City", "DriverRemark", "DriverAssess", "UserRemark", "UserAssess", "UserName", "UserPhone", "BusinessType",
            "Lon", "Lat", "BusinessPrice", "FromLat", "FromLon", "CarType", "Opid", "Trano", "PayStatus", "BindCard"};
    static final String[] TRIP = {"assess", "distance", "emptyDistance", "isBdispatch", "offAddress", "offDate", "offLat",
            "offLon", "oilPrice", "onAddress", "onDate", "onLat", "onLon", "payType", "price", "runTime", "totalDistance",
            "wiatTime"};
    static final String[] NOTICE = {"NOTEID", "NTITLE", "NCONTENT", "NTYPE", "PUBLISHTIME", "PUBLISHID", "PUBLISHNAME",
            "PUBLISHVNAME", "CITY", "ISTOP", "REPLYNUM"};
    static final String[] REPLY = {"NOTEID", "RCONTENT", "REPLYERID", "REPLYID", "REPLYNAME", "REPLYTIME", "REPLYVNAME"};
    static final String[] TRADE = {"AccNo", "CreateTime", "Money", "QueryId", "Remark", "Status", "OrderId"};
    static final String[] NTYPES = {"帖子", "广告", "优惠", "招聘", "买卖"};
    static final String[] TSTATE = {"等待支付", "支付成功", "支付失败"};
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** Broker port sent in MqttAddress; set by whoever starts the broker. */
    public int mqttPort = Integer.getInteger("center.mqtt.port", 0);
    public Dispatcher mqtt;
    final Map<String, String> cfg = new HashMap<String, String>();
    /** Records by kind: driver, city, order, trip, violation, fee, recharge, trade, notice, reply, msg, feedback, sms. */
    final Map<String, List<Map<String, String>>> db = new HashMap<String, List<Map<String, String>>>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Random rnd = new Random();
    File docDir;
    ServerSocket http;
    int seq = 1000;
    int code;
    String type;

    public static void main(String[] args) throws IOException
    {
        CenterServer s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("center.port", "8082")));
        System.out.println("center server at " + s.base());
    }

    public static CenterServer start(int port) throws IOException
    {
        final CenterServer s = new CenterServer();
        s.load(new File(System.getProperty("center.seed", "stubs/server/center/seed.txt")));
        s.mqtt = new Dispatcher(s);
        s.http = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(new Runnable()
        {
            public void run()
            {
                while (!s.http.isClosed())
                {
                    try
                    {
                        final Socket c = s.http.accept();
                        new Thread(new Runnable()
                        {
                            public void run()
                            {
                                s.serve(c);
                            }
                        }).start();
                    }
                    catch (IOException e)
                    {
                        // closed by stop()
                    }
                }
            }
        }, "center").start();
        return s;
    }

    public void stop() throws IOException
    {
        http.close();
        mqtt.broker.stopServer();
    }

    public int port()
    {
        return http.getLocalPort();
    }

    public String base()
    {
        return "http://127.0.0.1:" + port();
    }

    void load(File seed) throws IOException
    {
        for (String k : "driver city order trip violation fee recharge trade notice reply msg feedback sms".split(" "))
        {
            db.put(k, new ArrayList<Map<String, String>>());
        }
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8))
        {
            if (line.trim().length() == 0 || line.startsWith("#"))
            {
                continue;
            }
            String kind = line.substring(0, line.indexOf(' '));
            Map<String, String> r = rec(line.substring(kind.length() + 1));
            if (kind.equals("config"))
            {
                cfg.putAll(r);
            }
            else if (kind.equals("driver"))
            {
                Map<String, String> d = rec(DRIVER);
                d.putAll(r);
                db.get(kind).add(d);
            }
            else
            {
                db.get(kind).add(r);
            }
        }
        docDir = new File(seed.getParentFile(), "documents");
        files.put("idriver.apk", zip("AndroidManifest.xml", "idriver " + cfg.get("NewVersion")));
        files.put("iPTT.apk", zip("AndroidManifest.xml", "iPTT"));
        for (Map<String, String> c : db.get("city"))
        {
            files.put(c.get("Map"), zip("vmp/" + c.get("CityPY") + ".dat", "offline map " + c.get("City")));
        }
    }

    static Map<String, String> rec(String text)
    {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (String kv : text.split(";"))
        {
            int i = kv.indexOf('=');
            r.put(kv.substring(0, i).trim(), kv.substring(i + 1));
        }
        return r;
    }

    /** A record from pairs: key, value, key, value ... */
    static Map<String, String> map(String... kv)
    {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2)
        {
            r.put(kv[i], kv[i + 1]);
        }
        return r;
    }

    static Map<String, String> row(String[] keys, String[] vals)
    {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (int i = 0; i < keys.length; i++)
        {
            r.put(keys[i], vals[i]);
        }
        return r;
    }

    static byte[] zip(String entry, String text) throws IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(b);
        z.putNextEntry(new ZipEntry(entry));
        z.write(text.getBytes(StandardCharsets.UTF_8));
        z.close();
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- plumbing

    void serve(Socket c)
    {
        try
        {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] req = line(in).split(" ");
            int len = 0;
            for (String h = line(in); h.length() > 0; h = line(in))
            {
                len = h.toLowerCase().startsWith("content-length:") ? Integer.parseInt(h.substring(15).trim()) : len;
            }
            byte[] body = new byte[len];
            // Only a Content-Length header sets the body size here. A request sent with chunked
            // transfer coding therefore reaches route with an empty body, and its chunks are never
            // read, whereas a full HTTP/1.1 server must also accept chunked request bodies. If the
            // stream ends early, r turns -1 and the loop stops, leaving the rest of the array as
            // zero bytes.
            for (int n = 0, r = 0; n < len && r >= 0; n += r)
            {
                r = in.read(body, n, len - n);
            }
            int q = req[1].indexOf('?');
            Object out;
            synchronized (this)
            {
                try
                {
                    code = 200;
                    type = "application/json; charset=utf-8";
                    out = route(req[0], q < 0 ? req[1] : req[1].substring(0, q), q < 0 ? null : req[1].substring(q + 1),
                            new String(body, StandardCharsets.UTF_8));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    out = fail(500);
                }
            }
            byte[] b = out instanceof byte[] ? (byte[]) out : ((String) out).getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            // Every status other than 200 goes out with the reason phrase Error, as in "404 Error"
            // or "500 Error", where standard HTTP uses a phrase for each code, such as Not Found.
            // HTTP clients are meant to go by the number and ignore the phrase.
            o.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                    + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            o.write(b);
            c.getOutputStream().write(o.toByteArray());
            c.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static String line(InputStream in) throws IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read())
        {
            b.write(ch);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    String fail(int c)
    {
        code = c;
        type = "text/plain; charset=utf-8";
        return "failed";
    }

    String text(String s)
    {
        type = "text/plain; charset=utf-8";
        return s;
    }

    /** Percent-decoding without the form rule for '+'. */
    static String pct(String s)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length())
            {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            }
            else
            {
                byte[] x = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                b.write(x, 0, x.length);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** One getBASE64 segment: percent-decode, '@' back to '/', Base64, UTF-8. */
    static String dec(String s)
    {
        return new String(Base64.getDecoder().decode(pct(s).replace('@', '/')), StandardCharsets.UTF_8);
    }

    /** The value of P in a raw query or form body. */
    static String param(String q, String name)
    {
        for (String kv : (q == null ? "" : q).split("&"))
        {
            if (kv.startsWith(name + "="))
            {
                return kv.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** Values of "k1=v1&k2=v2..." by the known key order, searched from the end so '&' and '=' in a text survive. */
    static String[] kv(String s, String... keys)
    {
        String t = "&" + s;
        String[] v = new String[keys.length];
        int end = t.length();
        for (int i = keys.length - 1; i >= 0; i--)
        {
            int p = t.lastIndexOf("&" + keys[i] + "=", end - 1);
            if (p < 0)
            {
                v[i] = "";
                continue;
            }
            v[i] = t.substring(p + keys[i].length() + 2, end);
            end = p;
        }
        return v;
    }

    static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Hand-parsed replies: no ',', '{', '}' or '"' inside a value. */
    static String cln(String v)
    {
        return v == null ? "" : v.replace(",", "，").replace("{", "｛").replace("}", "｝").replace("\"", "“");
    }

    static String obj(Map<String, String> m, String[] keys)
    {
        StringBuilder b = new StringBuilder("{");
        for (String k : keys)
        {
            b.append(b.length() > 1 ? "," : "").append('"').append(k).append("\":\"").append(cln(m.get(k))).append('"');
        }
        return b.append('}').toString();
    }

    static String arr(List<Map<String, String>> l, String[] keys)
    {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, String> m : l)
        {
            b.append(b.length() > 1 ? "," : "").append(obj(m, keys));
        }
        return b.append(']').toString();
    }

    static String result(String op, String payload)
    {
        return "{\"" + op + "Result\":" + payload + "}";
    }

    static String verCode(String op, String v)
    {
        return result(op, "{\"VerCode\":\"" + cln(v) + "\"}");
    }

    static String jsonResult(String op, Object v)
    {
        return GSON.toJson(Collections.singletonMap(op + "Result", v));
    }

    static Map<String, String> pick(Map<String, String> m, String[] keys)
    {
        Map<String, String> r = new LinkedHashMap<String, String>();
        for (String k : keys)
        {
            r.put(k, m.get(k) == null ? "" : m.get(k));
        }
        return r;
    }

    Map<String, String> find(String kind, String key, String val)
    {
        for (Map<String, String> r : db.get(kind))
        {
            if (val != null && val.equals(r.get(key)))
            {
                return r;
            }
        }
        return null;
    }

    /** Records of a kind whose fields equal the given pairs (key, value, ...); newest first. */
    List<Map<String, String>> all(String kind, String... kvs)
    {
        List<Map<String, String>> l = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : db.get(kind))
        {
            boolean ok = true;
            for (int i = 0; i < kvs.length; i += 2)
            {
                ok &= kvs[i + 1].equals(r.get(kvs[i]));
            }
            if (ok)
            {
                l.add(0, r);
            }
        }
        return l;
    }

    int openBookings(String uid)
    {
        int n = 0;
        for (Map<String, String> o : all("order", "Driver", uid, "CallType", "1"))
        {
            n += "0".equals(o.get("BusinessType")) || "1".equals(o.get("BusinessType")) ? 1 : 0;
        }
        return n;
    }

    static boolean newer(String newest, String ver)
    {
        String[] a = newest.split("\\."), b = ver.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++)
        {
            int x = i < a.length ? Integer.parseInt("0" + a[i].replaceAll("\\D", "")) : 0;
            int y = i < b.length ? Integer.parseInt("0" + b[i].replaceAll("\\D", "")) : 0;
            if (x != y)
            {
                return x > y;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- routing

    Object route(String method, String path, String query, String body) throws Exception
    {
        String low = path.toLowerCase();
        System.out.println("center " + method + " " + path + (query == null ? "" : "?" + query));
        if (low.startsWith("/admin/"))
        {
            return admin(low.substring(7), query);
        }
        if (low.contains("/documents/"))
        {
            String name = pct(path.substring(path.lastIndexOf('/') + 1));
            File f = new File(docDir, name);
            byte[] b = files.containsKey(name) ? files.get(name)
                    : !name.contains("..") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            if (b == null)
            {
                return fail(404);
            }
            type = name.endsWith(".html") ? "text/html; charset=utf-8"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            return b;
        }
        if (low.endsWith(".ashx"))
        {
            String h = low.substring(low.lastIndexOf('/') + 1);
            if (h.equals("datahandler.ashx") && body.contains("&photo="))
            {
                return text(photo(body));
            }
            return text(ashx(h, dec(param(query, "P"))));
        }
        if (low.endsWith("/pay.aspx") || low.endsWith("/payali.aspx"))
        {
            type = "text/html; charset=utf-8";
            return payPage(low.endsWith("payali.aspx"), method.equals("POST") ? param(body, "r") : "", dec(param(query, "P")));
        }
        int v = low.indexOf("/v1/");
        if (v < 0)
        {
            return fail(404);
        }
        String[] seg = path.substring(v + 4).split("/", -1);
        String[] a = new String[seg.length - 1];
        System.arraycopy(seg, 1, a, 0, a.length);
        return call(seg[0].toLowerCase(), a);
    }

    Object call(String op, String[] a) throws Exception
    {
        Map<String, String> d;
        Map<String, String> o;
        switch (op)
        {
            case "getdriveruserinfo":
                d = find("driver", "Phone", dec(a[0]));
                if (d == null || !d.get("Pwd").equals(dec(a[1])))
                {
                    return result("GetDriverUserInfo", "null");
                }
                d.put("Lat", dec(a[3]));
                d.put("Lon", dec(a[4]));
                d.put("Ver", dec(a[5]));
                return result("GetDriverUserInfo", obj(profile(d), LOGIN));
            case "encryptpoint":
                o = new HashMap<String, String>();
                o.put("Lon", dec(a[0]));
                o.put("Lat", dec(a[1]));
                return result("EncryptPoint", obj(o, new String[]{"Lat", "Lon"}));
            case "getmap":
                o = find("city", "CityPY", dec(a[0]));
                return verCode("GetMap", o != null ? o.get("Map") : dec(a[0]) + "_h.zip");
            case "driversms":
            {
                String phone = dec(a[0]);
                boolean known = find("driver", "Phone", phone) != null;
                String sms = "1".equals(dec(a[2])) == known ? "0000" : String.format("%06d", rnd.nextInt(1000000));
                db.get("sms").add(map("Phone", phone, "Code", sms, "Time", now()));
                System.out.println("center SMS to " + phone + ": " + sms);
                return verCode("DriverSMS", sms);
            }
            case "driverregister":
            {
                if (find("driver", "Phone", dec(a[0])) != null)
                {
                    return fail(409);
                }
                int id = 10000;
                for (Map<String, String> x : db.get("driver"))
                {
                    id = Math.max(id, Integer.parseInt(x.get("UserID")));
                }
                d = rec(DRIVER);
                d.putAll(map("UserID", "" + (id + 1), "Phone", dec(a[0]), "Pwd", dec(a[1]), "Name", dec(a[2]), "Sex", dec(a[3]),
                        "Ver", dec(a[4]), "UserState", "0", "PictureState", "00", "CityCode", db.get("city").get(0).get("CityCode")));
                db.get("driver").add(d);
                return result("DriverRegister", "\"" + (id + 1) + "\"");
            }
            case "drivercheck":
            {
                d = find("driver", "Phone", dec(a[0]));
                if (d == null)
                {
                    return fail(404);
                }
                String plate = dec(a[3]);
                String suid = plate.equals(d.get("Vname")) && d.get("Suid").length() > 0 ? d.get("Suid") : "" + (++seq);
                for (Map<String, String> x : all("driver", "Vname", plate))
                {
                    suid = x != d && x.get("Suid").length() > 0 ? x.get("Suid") : suid;
                }
                d.putAll(map("CarType", dec(a[2]), "Vname", plate, "Operating", dec(a[4]), "Suid", suid, "UserState", "1"));
                return result("DriverCheck", "\"1\"");
            }
            case "driverfeedback":
                if (find("driver", "UserID", dec(a[0])) == null)
                {
                    return fail(404);
                }
                db.get("feedback").add(map("UserID", dec(a[0]), "Time", now(), "Text", dec(a[2])));
                return result("DriverFeedBack", "\"1\"");
            case "driverupdatepwd":
                d = find("driver", "Phone", dec(a[0]));
                if (d != null)
                {
                    d.put("Pwd", dec(a[2]));
                }
                return verCode("DriverUpdatePwd", d == null ? "0" : "1");
            case "driverupdateinfo":
            {
                d = find("driver", "UserID", dec(a[0]));
                Map<String, String> other = find("driver", "Phone", dec(a[2]));
                if (d == null || other != null && other != d)
                {
                    return fail(d == null ? 404 : 409);
                }
                String[] keys = {"Phone", "Name", "Sex", "SignContext", "EngineNo", "FrameNo", "Alipay"};
                for (int i = 0; i < keys.length; i++)
                {
                    String x = dec(a[i + 2]);
                    if (!x.equals("-1") || keys[i].equals("SignContext"))
                    {
                        d.put(keys[i], x.equals("-1") ? "" : x);
                    }
                }
                return result("DriverUpdateInfo", "\"1\"");
            }
            case "driveractive":
                d = find("driver", "UserID", dec(a[0]));
                return verCode("DriverActive", d == null ? "" : d.get("MailState"));
            case "drivermail":
            {
                d = find("driver", "UserID", dec(a[0]));
                String mail = dec(a[2]), st = dec(a[3]);
                Map<String, String> other = find("driver", "Mail", mail);
                if (d == null || !st.matches("[123]"))
                {
                    return verCode("DriverMail", "-1");
                }
                if (st.equals("1") && other != null && other != d)
                {
                    return verCode("DriverMail", "0");
                }
                if (!st.equals("2"))
                {
                    d.put("Mail", st.equals("1") ? mail : "");
                    d.put("MailState", st.equals("1") ? "1" : "0");
                }
                return verCode("DriverMail", "1");
            }
            case "driverbusslist":
                return result("DriverBussList", arr("1".equals(dec(a[2])) ? all("order", "Driver", dec(a[0]), "CallType", "1")
                        : all("order", "Driver", dec(a[0])), ORDER));
            case "driverbussfrist":
                o = null;
                for (Map<String, String> x : all("order", "Driver", dec(a[0]), "CallType", "1", "BusinessType", "1"))
                {
                    o = o == null || x.get("CallTime").compareTo(o.get("CallTime")) < 0 ? x : o;
                }
                return result("DriverBussFrist", o == null ? "null" : obj(o, java.util.Arrays.copyOf(ORDER, 23)));
            case "drivercancelbuss":
                o = find("order", "BusinessID", dec(a[2]));
                if (o == null || !dec(a[0]).equals(o.get("Driver")))
                {
                    return result("DriverCancelBuss", "null");
                }
                o.put("BusinessType", "3");
                return result("DriverCancelBuss", "{\"ReservationNumber\":\"" + openBookings(dec(a[0])) + "\"}");
            case "driverbussassess":
                o = find("order", "BusinessID", dec(a[2]));
                if (o == null)
                {
                    return fail(404);
                }
                o.put("DriverRemark", dec(a[3]));
                o.put("DriverAssess", dec(a[4]));
                return result("DriverBussAssess", "\"1\"");
            case "feeday":
            {
                List<Map<String, String>> l = all("trip", "Suid", pct(a[2]), "Day", pct(a[1]));
                for (Map<String, String> t : new ArrayList<Map<String, String>>(l))
                {
                    if (t.get("Driver").length() > 0 && !t.get("Driver").equals(pct(a[3])))
                    {
                        l.remove(t);
                    }
                }
                return result("iDriverFeeDayBySuid", arr(l, TRIP));
            }
            case "traffic":
                return result("iDriverTraffic", arr(all("violation", "Suid", pct(a[1])), new String[]{"Act", "Address", "Amount", "ProcessDate"}));
            case "feeplan":
            {
                List<Map<String, String>> l = new ArrayList<Map<String, String>>();
                for (Map<String, String> f : all("fee"))
                {
                    if (f.get("PlanDate").startsWith(pct(a[1]).substring(0, 7)))
                    {
                        l.add(f);
                    }
                }
                return result("iDriverFeePlan", arr(l, new String[]{"Fee", "FromType", "ItemName", "PlanDate", "Status"}));
            }
            case "driverdetailinfo":
                return result("DriverDetailInfo", arr(dec(a[2]).length() == 0 ? all("driver", "UserID", dec(a[0]))
                        : all("driver", "Suid", dec(a[2])), new String[]{"Name", "Phone"}));
            case "city":
                return result("City", arr(db.get("city"), new String[]{"CityCode", "City"}));
            case "pay":
            {
                String id = "R" + (++seq), fee = dec(a[3]);
                db.get("recharge").add(map("ID", id, "UserID", dec(a[0]), "Status", "0", "IEAccount", dec(a[2]), "IEDate", now(),
                        "IEMode", "支付宝", "IEMoney", fee));
                String order = "partner=\\\"" + cfg.get("Partner") + "\\\"&seller=\\\"" + cfg.get("Seller")
                        + "\\\"&out_trade_no=\\\"" + id + "\\\"&subject=\\\"魔豆充值\\\"&body=\\\"" + dec(a[2]) + "充值" + fee
                        + "魔豆\\\"&total_fee=\\\"" + fee + "\\\"&notify_url=\\\"" + base() + "/admin/recharge?id=" + id + "\\\"";
                byte[] md5 = MessageDigest.getInstance("MD5").digest(order.getBytes(StandardCharsets.UTF_8));
                StringBuilder sign = new StringBuilder();
                for (byte b : md5)
                {
                    sign.append(String.format("%02x", b & 0xff));
                }
                // The sign field carries the lowercase hex MD5 of the order string, yet sign_type
                // names RSA. Alipay itself expects an RSA signature made with the merchant's
                // private key, which this stub never produces. The notify_url also points back at
                // this server's /admin/recharge route rather than at an endpoint Alipay would call
                // after a payment.
                return result("Pay", "{\"VerCode\":\"" + order + "&sign=\\\"" + sign + "\\\"&sign_type=\\\"RSA\\\"\"}");
            }
            case "consumelist":
                return result("ConsumeList", arr(all("recharge", "UserID", dec(a[0]), "Status", "1"),
                        new String[]{"IEAccount", "IEDate", "IEMode", "IEMoney"}));
            case "driverupdatebusspay":
            {
                String id = find("order", "BusinessID", pct(a[2])) != null ? pct(a[2]) : dec(a[2]);
                o = find("order", "BusinessID", id);
                o = o != null ? o : find("trip", "ID", id); // a taxi order is the vehicle's last meter trip
                if (o == null)
                {
                    return fail(404);
                }
                o.put("PayStatus", a[3].equals("1") ? "1" : dec(a[3]));
                return result("DriverUpdateBussPay", "\"1\"");
            }
            case "drivervalid":
                d = find("driver", "UserID", dec(a[0]));
                return jsonResult("DriverValid", d != null && d.get("Suid").equals(dec(a[1])) && "3".equals(d.get("UserState")) ? "1" : "0");
            case "driverlastbuss":
            {
                List<Map<String, String>> l = all("trip", "Suid", dec(a[0]));
                if (l.isEmpty())
                {
                    return jsonResult("DriverLastBuss", null);
                }
                Map<String, String> t = l.get(0);
                return jsonResult("DriverLastBuss", map("OrderId", t.get("ID"), "OnAdd", t.get("onAddress"), "OnTime", t.get("onDate"),
                        "OffAdd", t.get("offAddress"), "OffTime", t.get("offDate"), "Price", t.get("price"), "Suid", t.get("Suid")));
            }
            case "searchunionpayinfo":
            {
                List<Map<String, String>> l = new ArrayList<Map<String, String>>();
                for (Map<String, String> t : all("trade", "UserId", dec(a[0])))
                {
                    l.add(pick(t, TRADE));
                }
                return jsonResult("SearchUnionPayInfo", l);
            }
            case "searchnoteinfo":
            {
                String who = dec(a[0]);
                List<Map<String, String>> l = who.equals("-1") ? all("notice", "CITY", dec(a[1])) : all("notice", "PUBLISHID", who);
                List<Map<String, String>> r = new ArrayList<Map<String, String>>();
                for (Map<String, String> n : l)
                {
                    r.add("是".equals(n.get("ISTOP")) ? countTop(r) : r.size(), pick(n, NOTICE));
                }
                return jsonResult("SearchNoteInfo", r);
            }
            case "searchnotereplyinfobyid":
            {
                List<Map<String, String>> l = new ArrayList<Map<String, String>>();
                for (Map<String, String> r : all("reply", "NOTEID", dec(a[0])))
                {
                    l.add(pick(r, REPLY));
                }
                return jsonResult("SearchNoteReplyInfoByID", l);
            }
            case "delnoteinfo":
                o = find("notice", "NOTEID", dec(a[0]));
                db.get("notice").remove(o);
                db.get("reply").removeAll(all("reply", "NOTEID", dec(a[0])));
                return jsonResult("DelNoteInfo", o == null ? "0" : "1");
            case "bindali":
                d = find("driver", "UserID", dec(a[0]));
                if (d != null)
                {
                    d.put("AliInfo", dec(a[2]) + "|" + dec(a[3]));
                }
                return jsonResult("BindAli", d == null ? "0" : "1");
            case "getbindcard":
                o = find("order", "BusinessID", dec(a[0]).replaceAll("_1$", ""));
                return jsonResult("GetBindCard", o == null ? "0" : o.get("BindCard"));
            default:
                return fail(404);
        }
    }

    static int countTop(List<Map<String, String>> l)
    {
        int n = 0;
        while (n < l.size() && "是".equals(l.get(n).get("ISTOP")))
        {
            n++;
        }
        return n;
    }

    /** The login profile: the stored driver plus the values computed for this reply. */
    Map<String, String> profile(Map<String, String> d)
    {
        Map<String, String> m = new HashMap<String, String>(d);
        Map<String, String> c = find("city", "CityCode", d.get("CityCode"));
        m.put("City", c == null ? "" : c.get("City"));
        m.put("CityPY", c == null ? "" : c.get("CityPY"));
        m.put("Address", base() + V1);
        m.put("VerState", newer(cfg.get("NewVersion"), d.get("Ver")) ? "0" : "1");
        m.put("AccontID", d.get("UserID"));
        for (String k : new String[]{"TrackTime", "ShowTime", "AcceptTime", "OpenValid"})
        {
            m.put(k, cfg.get(k));
        }
        m.put("ReservationNumber", "" + openBookings(d.get("UserID")));
        m.put("MqttAddress", "127.0.0.1:" + mqttPort);
        return m;
    }

    // ---------------------------------------------------------------- handlers and pages

    /** Photo upload: P is encodeUrl'd twice; the photo is comma-separated hex bytes. */
    String photo(String body)
    {
        String p = body.substring(body.indexOf("P=") + 2, body.indexOf("&photo="));
        String[] v = kv(new String(Base64.getDecoder().decode(pct(pct(p)).replace('@', '/')), StandardCharsets.UTF_8),
                "KIND", "phone", "phototype");
        Map<String, String> d = find("driver", "Phone", dec(v[1]));
        String pt = dec(v[2]);
        if (!v[0].equals("1") || d == null || !pt.matches("[12]"))
        {
            return "0";
        }
        String hex = body.substring(body.indexOf("&photo=") + 7).trim();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (String h : hex.length() == 0 ? new String[0] : hex.split(","))
        {
            b.write(Integer.parseInt(h, 16));
        }
        String name = "photo_" + d.get("UserID") + "_" + pt + ".jpg";
        files.put(name, b.toByteArray());
        d.put("Picture" + pt, name);
        String ps = d.get("PictureState");
        d.put("PictureState", pt.equals("1") ? "0" + ps.charAt(1) : ps.charAt(0) + "0");
        return "1";
    }

    String ashx(String h, String p)
    {
        String[] v;
        Map<String, String> t;
        switch (h)
        {
            case "datahandler.ashx":
                if (p.startsWith("KIND=3&"))
                {
                    v = kv(p.substring(7), "ntitle", "ncontent", "ntype", "istop", "driverid", "drivername", "vname", "city", "fromplt");
                    if (!v[2].matches("[0-4]"))
                    {
                        return "0";
                    }
                    db.get("notice").add(row(NOTICE, new String[]{"" + (++seq), v[0], v[1], NTYPES[Integer.parseInt(v[2])], now(),
                            v[4], v[5], v[6], v[7], "1".equals(v[3]) ? "是" : "否", "0"}));
                    return "1";
                }
                v = kv(p.substring(7), "noteid", "rcontent", "driverid", "drivername", "drivername", "vname", "city", "fromplt");
                Map<String, String> n = find("notice", "NOTEID", v[0]);
                if (!p.startsWith("KIND=4&") || n == null)
                {
                    return "0";
                }
                db.get("reply").add(row(REPLY, new String[]{v[0], v[1], v[2], "" + (++seq), v[3], now(), v[5]}));
                n.put("REPLYNUM", "" + (Integer.parseInt(n.get("REPLYNUM")) + 1));
                return "1";
            case "querytrade.ashx":
            case "querytradeali.ashx":
                t = find("trade", "OrderId", kv(p, "merId", "orderId")[1]);
                return t == null || t.get("State").equals("0") ? "0" : t.get("State").equals("1") ? "1|" + t.get("Fen") : "2";
            case "realnamecheck.ashx":
            {
                v = kv(p, "userid", "city", "cardno", "idcard", "name", "phone", "driver");
                Map<String, String> d = find("driver", "UserID", v[0]);
                if (d == null)
                {
                    return "0";
                }
                d.put("CustomerInfo", v[4] + "|" + v[3] + "|" + v[5] + "|" + v[2]);
                return "1";
            }
            case "unioncollect.ashx":
            case "alicollect.ashx":
            {
                boolean ali = h.equals("alicollect.ashx");
                v = kv(p, "orderId", "txnAmt", "userId", "userName", "remark", "city");
                Map<String, String> d = find("driver", "UserID", v[2]);
                String[] bound = d == null ? new String[0] : d.get(ali ? "AliInfo" : "CustomerInfo").split("\\|");
                String acc = ali ? (bound.length > 1 ? bound[1] : "")
                        : bound.length > 3 && bound[3].length() > 8 ? bound[3].substring(0, 4) + "****" + bound[3].substring(bound[3].length() - 4) : "";
                paid(trade("", v[0], v[1], v[2], v[3], v[4], v[5], ali ? "支付宝代扣" : "银联代扣", acc), "1");
                return "1";
            }
            default:
                return fail(404);
        }
    }

    Map<String, String> trade(String merId, String orderId, String fen, String userId, String userName, String remark,
                              String city, String channel, String acc)
    {
        Map<String, String> t = find("trade", "OrderId", orderId);
        if (t == null)
        {
            t = new LinkedHashMap<String, String>();
            db.get("trade").add(t);
        }
        String[] keys = {"OrderId", "MerId", "Fen", "UserId", "UserName", "Remark", "City", "Channel", "AccNo", "QueryId", "CreateTime", "Money"};
        String[] vals = {orderId, merId, fen, userId, userName, remark, city, channel, acc, "Q" + (++seq), now(),
                String.format("%.2f", Integer.parseInt(fen) / 100.0)};
        t.putAll(row(keys, vals));
        if (!"1".equals(t.get("State")))
        {
            t.put("State", "0");
            t.put("Status", TSTATE[0]);
        }
        return t;
    }

    void paid(Map<String, String> t, String state)
    {
        t.put("State", state);
        t.put("Status", TSTATE[Integer.parseInt(state)]);
        t.put("CreateTime", now());
        Map<String, String> o = find("order", "BusinessID", t.get("OrderId").replaceAll("_1$", ""));
        if (o != null && state.equals("1"))
        {
            o.put("PayStatus", "1");
        }
    }

    /** The page the payer's phone opens from the QR code; its buttons post r=1 (pay) or r=2 (cancel). */
    String payPage(boolean ali, String r, String p)
    {
        String[] v = kv(p, "merId", "orderId", "txnAmt", "userId", "userName", "remark", "city");
        Map<String, String> t = find("trade", "OrderId", v[1]);
        if (r.length() == 0 && (t == null || !"1".equals(t.get("State"))))
        {
            t = trade(v[0], v[1], v[2], v[3], v[4], v[5], v[6], ali ? "支付宝扫码" : "银联扫码", v[0]);
        }
        else if (t != null && r.matches("[12]") && !"1".equals(t.get("State")))
        {
            paid(t, r);
        }
        String money = String.format("%.2f", Integer.parseInt(v[2]) / 100.0);
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + (ali ? "支付宝" : "银联") + "支付</title></head><body>"
                + "<p>收款方：" + v[4] + "（" + v[0] + "）</p><p>订单号：" + v[1] + "</p><p>金额：<b id=\"amount\">" + money + "</b> 元</p>"
                + "<p id=\"state\">" + (t == null ? TSTATE[0] : t.get("Status")) + "</p>"
                + (t == null || !t.get("State").equals("0") ? ""
                : "<form method=\"post\"><button name=\"r\" value=\"1\">确认支付</button> <button name=\"r\" value=\"2\">取消</button></form>")
                + "</body></html>";
    }

    // ---------------------------------------------------------------- admin

    /** GET /admin/<op>?k=v&...: plain-text replies. */
    String admin(String op, String query) throws Exception
    {
        type = "text/plain; charset=utf-8";
        Map<String, String> q = new HashMap<String, String>();
        for (String kv : (query == null ? "" : query).split("&"))
        {
            if (kv.contains("="))
            {
                q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
            }
        }
        Map<String, String> d = q.containsKey("phone") ? find("driver", "Phone", q.get("phone")) : null;
        if (q.containsKey("phone") && d == null)
        {
            code = 404;
            return "no driver " + q.get("phone");
        }
        String suid = d != null ? d.get("Suid") : q.containsKey("suid") ? q.get("suid") : "";
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> r;
        switch (op)
        {
            case "order":
            {
                String[] lat = {or(q, "lat", d == null ? "0" : d.get("Lat")), or(q, "lon", d == null ? "0" : d.get("Lon"))};
                Map<String, String> c = find("city", "CityCode", d == null ? or(q, "city", "") : d.get("CityCode"));
                String id = "" + (++seq);
                String[] vals = {id, or(q, "pid", "0"), or(q, "from", "未填写"), or(q, "to", "未填写"), or(q, "time", now()),
                        or(q, "type", "0"), or(q, "tip", "0"), c == null ? "" : c.get("City"), "", "-1", or(q, "remark", ""), or(q, "uassess", "-1"),
                        or(q, "name", "乘客"), or(q, "uphone", "13900000000"), or(q, "state", d == null ? "0" : "1"), lat[1], lat[0],
                        or(q, "price", "0"), lat[0], lat[1], d == null ? or(q, "cartype", "1") : d.get("CarType"), "-1", "-1", "0",
                        or(q, "bindcard", "0")};
                r = row(ORDER, vals);
                r.put("Driver", d == null ? "" : d.get("UserID"));
                r.put("CityCode", c == null ? "" : c.get("CityCode"));
                db.get("order").add(r);
                if (d == null)
                {
                    mqtt.offer(r);
                }
                return id;
            }
            case "review":
                if (d == null)
                {
                    return fail(400);
                }
                d.put("UserState", or(q, "state", "0".equals(q.get("ok")) ? "4" : "3"));
                d.put("PictureState", or(q, "pics", "0".equals(q.get("ok")) ? "00" : "11"));
                return "ok";
            case "mail":
                if (d == null)
                {
                    return fail(400);
                }
                d.put("MailState", "2");
                return "ok";
            case "trip":
            {
                String on = or(q, "on", new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() - 1200000)));
                String off = or(q, "off", new SimpleDateFormat("HH:mm").format(new Date()));
                SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
                long min = (hm.parse(off).getTime() - hm.parse(on).getTime()) / 60000;
                String id = "" + (++seq);
                r = map("ID", id, "Suid", suid, "Driver", d == null ? "" : d.get("UserID"), "Day", or(q, "day", day));
                r.putAll(row(TRIP, new String[]{or(q, "assess", "1"), or(q, "distance", "5.0"), or(q, "empty", "0"),
                        or(q, "dispatch", "0"), or(q, "to", ""), off, or(q, "offlat", "0"), or(q, "offlon", "0"), or(q, "oil", "0"),
                        or(q, "from", ""), on, or(q, "onlat", "0"), or(q, "onlon", "0"), or(q, "paytype", "0"), or(q, "price", "10"),
                        "" + (min < 0 ? min + 1440 : min), or(q, "total", or(q, "distance", "5.0")), or(q, "wait", "0")}));
                db.get("trip").add(r);
                return id;
            }
            case "violation":
                db.get("violation").add(map("ID", "" + (++seq), "Suid", suid, "Act", or(q, "act", "闯红灯"), "Address", or(q, "addr", ""),
                        "Amount", or(q, "amount", "200"), "ProcessDate", or(q, "date", day)));
                return "" + seq;
            case "fee":
                db.get("fee").add(map("ID", "" + (++seq), "Suid", suid, "Fee", or(q, "fee", "300"), "FromType", or(q, "type", "管理费"),
                        "ItemName", or(q, "item", "月费"), "PlanDate", or(q, "date", day), "Status", or(q, "status", "0")));
                return "" + seq;
            case "recharge":
            {
                r = null;
                for (Map<String, String> x : all("recharge", "Status", "0"))
                {
                    r = r == null && (x.get("ID").equals(q.get("id")) || d != null && x.get("UserID").equals(d.get("UserID"))) ? x : r;
                }
                if (r == null)
                {
                    return fail(404);
                }
                r.put("Status", "1");
                r.put("IEDate", now());
                d = find("driver", "UserID", r.get("UserID"));
                d.put("FreeMoney", "" + (Integer.parseInt(d.get("FreeMoney")) + Integer.parseInt(r.get("IEMoney"))));
                return d.get("FreeMoney");
            }
            case "msg":
                db.get("msg").add(map("ID", "" + (++seq), "UserID", d == null ? "" : d.get("UserID"), "Title", or(q, "title", "通知"),
                        "Text", or(q, "text", ""), "Receipt", or(q, "receipt", "0"), "Time", now()));
                for (Map<String, String> x : d == null ? db.get("driver") : Collections.singletonList(d))
                {
                    mqtt.push(x.get("UserID"), "6|" + seq + "|" + or(q, "receipt", "0") + "|" + or(q, "title", "通知") + "|" + or(q, "text", ""));
                }
                return "" + seq;
            case "done":
                mqtt.push(find("order", "BusinessID", q.get("id")).get("Driver"), "7|" + q.get("id"));
                return "ok";
            case "kick":
                mqtt.push(d.get("UserID"), "9|" + or(q, "reason", "在其他设备登录"));
                return "ok";
            case "config":
                cfg.putAll(q);
                return "ok";
            case "show":
            {
                StringBuilder b = new StringBuilder();
                for (Map<String, String> x : "config".equals(q.get("kind")) ? Collections.singletonList(cfg) : db.get(q.get("kind")))
                {
                    b.append(x).append('\n');
                }
                return b.toString();
            }
            default:
                return fail(404);
        }
    }

    static String or(Map<String, String> q, String k, String dflt)
    {
        return q.containsKey(k) ? q.get(k) : dflt;
    }
}
