/*
 * Stand-in for the center server's MQTT side (with CenterServer): an embedded moquette broker on 127.0.0.1 (its port goes into the
 * login reply's MqttAddress) and the dispatcher, an interceptor that reads what the app publishes and pushes
 * the center's events back through the broker.
 *
 * App -> center (payloads '|'-separated, first field the UserID):
 *   AA/A1 uid|iswork (0 on duty, 1 off)      AC/A1 uid|lat|lon|time|speed|1 (kept on the driver)
 *   AE/A1 uid|businessid (grab)              AF/A1 uid|businessid (grab acknowledged)
 *   AJ/A1 uid|businessid|0 done, 1 not done  AL/A1 uid|msgid|已收到 (read receipt)
 * Center -> driver, topic "iDriver/<UserID>", one UTF-8 text, the first field naming the event:
 *   1|businessid|from|to|calltype|playinfo|calltime   new order offered to on-duty drivers (admin order)
 *   2|businessid|businessid|calltype|fromlon|fromlat|from|to|passengerid|name|phone|calltime   grab won
 *   3|code|name   reply to AA: 0 = signed on, co-driver name was on duty and is signed off; 2 = the co-driver
 *                 name signed on, you are signed off; 1 = ack
 *   5|businessid  grab lost             6|msgid|receipt wanted (1)|title|text   notice (admin msg)
 *   7|businessid  "order done?" (admin done)              9|reason   forced logout (admin kick)
 * The app's side of the same format: service/PushService.java.
 */
package center;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Dispatcher extends AbstractInterceptHandler
{
    final CenterServer s;
    final Server broker = new Server();
    final Set<String> topics = Collections.synchronizedSet(new HashSet<String>());

    Dispatcher(CenterServer s) throws IOException
    {
        this.s = s;
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        if (s.mqttPort == 0)
        {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
            {
                s.mqttPort = free.getLocalPort(); // moquette reports a port 0 binding only later, racily
            }
        }
        p.setProperty("port", "" + s.mqttPort);
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        broker.startServer(new MemoryConfig(p), Collections.singletonList(this));
    }

    /** Whether the driver's app listens on its topic (for the tests). */
    public boolean online(String uid)
    {
        return topics.contains("iDriver/" + uid);
    }

    @Override
    public void onSubscribe(InterceptSubscribeMessage m)
    {
        topics.add(m.getTopicFilter());
    }

    public String getID()
    {
        return "center";
    }

    public void onSessionLoopError(Throwable error)
    {
        error.printStackTrace();
    }

    @Override
    public void onPublish(InterceptPublishMessage m)
    {
        String[] v = m.getPayload().toString(StandardCharsets.UTF_8).split("\\|", -1);
        m.getPayload().release();
        System.out.println("center mqtt " + m.getTopicName() + " " + String.join("|", v));
        synchronized (s)
        {
            Map<String, String> d = s.find("driver", "UserID", v[0]);
            Map<String, String> o = v.length > 1 ? s.find("order", "BusinessID", v[1]) : null;
            if (d == null)
            {
                return;
            }
            switch (m.getTopicName())
            {
                case "AA/A1":
                    String code = "1", name = d.get("Name");
                    if ("0".equals(v[1]) && d.get("Suid").length() > 0)
                    {
                        for (Map<String, String> x : s.all("driver", "Suid", d.get("Suid"), "Work", "0"))
                        {
                            if (x != d)
                            {
                                x.put("Work", "1");
                                push(x.get("UserID"), "3|2|" + d.get("Name"));
                                code = "0";
                                name = x.get("Name");
                            }
                        }
                    }
                    d.put("Work", v[1]);
                    push(v[0], "3|" + code + "|" + name);
                    break;
                case "AC/A1":
                    d.put("Lat", v[1]);
                    d.put("Lon", v[2]);
                    d.put("PosTime", v[3]);
                    break;
                case "AE/A1":
                    if (o != null && o.get("Driver").length() == 0)
                    {
                        o.put("Driver", v[0]);
                        o.put("BusinessType", "1");
                        push(v[0], "2|" + o.get("BusinessID") + "|" + o.get("BusinessID") + "|" + o.get("CallType") + "|"
                                + o.get("FromLon") + "|" + o.get("FromLat") + "|" + o.get("FromAddress") + "|" + o.get("ToAddress")
                                + "|" + o.get("UserID") + "|" + o.get("UserName") + "|" + o.get("UserPhone") + "|" + o.get("CallTime"));
                    }
                    else
                    {
                        push(v[0], "5|" + v[1]);
                    }
                    break;
                case "AF/A1":
                    o.put("Acked", "1");
                    break;
                case "AJ/A1":
                    o.put("Done", v[2]);
                    break;
                case "AL/A1":
                    s.find("msg", "ID", v[1]).put("Read", v[2]);
                    break;
            }
        }
    }

    /** Event 1 to every on-duty driver; the app drops it in do-not-disturb. */
    void offer(Map<String, String> o)
    {
        for (Map<String, String> d : s.all("driver", "Work", "0"))
        {
            push(d.get("UserID"), "1|" + o.get("BusinessID") + "|" + o.get("FromAddress") + "|" + o.get("ToAddress") + "|"
                    + o.get("CallType") + "|" + ("1".equals(o.get("CallType")) ? "预约订单，" : "新订单，") + o.get("FromAddress")
                    + "到" + o.get("ToAddress") + "|" + o.get("CallTime"));
        }
    }

    void push(String uid, String text)
    {
        broker.internalPublish(MqttMessageBuilders.publish().topicName("iDriver/" + uid).retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(text, StandardCharsets.UTF_8)).build(), "center");
    }
}
