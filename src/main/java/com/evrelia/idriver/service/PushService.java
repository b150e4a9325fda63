/*
 * Background service that keeps one MQTT client to the dispatch center, subscribes to the driver's
 * own topic and turns each pushed text into a screen or a message to a running activity.
 * actionStart and actionStop both reach onStartCommand. connect runs on a worker thread, needs
 * ServerUtil.serviceCenterInfo, and on success starts a timer for position reports and validity
 * checks. Incoming texts move to the main thread before onEvent parses them. The client is static,
 * so publish works from any screen while it is set.
 */
package com.evrelia.idriver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evrelia.idriver.CheckDriverActivity;
import com.evrelia.idriver.DispatchActivity;
import com.evrelia.idriver.LastOrderActivity;
import com.evrelia.idriver.MQTTMessageActivity;
import com.evrelia.idriver.MainActivity;
import com.evrelia.idriver.RunActivity;
import com.evrelia.idriver.WaitPhoneActivity;
import com.evrelia.idriver.baseconfigure.SmartLog;
import com.evrelia.idriver.util.ServerConfig;
import com.evrelia.idriver.util.ServerUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送服务：与调度中心的MQTT连接。
 * The center sends each event to the driver's own topic "iDriver/<UserID>" as one UTF-8 text,
 * fields separated by "|", the first field naming the event:
 * 1|bussinessid|onaddress|offaddress|busstype|playinfo|busstime  new order or booking offer
 * 2|f0|businessid|type|lon|lat|from|to|f7|name|phone|time        grab won (the rest goes to RunActivity flag 2)
 * 3|code|name                                                    reply to a sign on/off (RunActivity flag 3): 0 signed on,
 *                                                                co-driver name signed off; 2 co-driver name signed on, you
 *                                                                are signed off; else ack
 * 4                                                              position request (RunActivity flag 4)
 * 5|businessid                                                   grab lost
 * 6|mesid|receipt(1 = wanted)|title|message                      a notice from the center
 * 7|bussid                                                       "order done?" question
 * 8|count                                                        number of open bookings
 * 9|reason                                                       logged in elsewhere or no longer valid
 */
public class PushService extends Service {
	public static String MQTT_HOST = "";
	public static int MQTT_BROKER_PORT_NUM = 1883;
	private static final String ACTION_START = "com.evrelia.idriver.push.START";
	private static final String ACTION_STOP = "com.evrelia.idriver.push.STOP";
	/**
	 * Set only after a successful connect and subscribe, and cleared by disconnect; non-null also
	 * stops connect from building a second client.
	 */
	private static MqttClient client;
	private Timer timer;

	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class).setAction(ACTION_START));
	}

	public static void actionStop(Context ctx) {
		// Stop is delivered as a start command too, so onStartCommand handles both actions.
		ctx.startService(new Intent(ctx, PushService.class).setAction(ACTION_STOP));
	}

	/** 发布消息，未连接时丢弃 */
	public static void publish(String topic, String payload) {
		// A local copy, so a concurrent disconnect that nulls the field cannot cause a
		// NullPointerException between the check and the publish.
		MqttClient c = client;
		try {
			if (c != null && c.isConnected()) {
				// QoS 1 (at least once), not retained; send errors are only printed.
				c.publish(topic, payload.getBytes("UTF-8"), 1, false);
			} else {
				SmartLog.log("mqtt not connected, dropped " + topic + " " + payload);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After a restart caused by START_STICKY the intent is null, which takes the connect
		// branch.
		if (intent != null && ACTION_STOP.equals(intent.getAction())) {
			disconnect();
			stopSelf();
		} else {
			// connect does blocking network I/O, so it runs off the main thread.
			new Thread(new Runnable() {
				public void run() {
					connect();
				}
			}).start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		disconnect();
		super.onDestroy();
	}

	private synchronized void connect() {
		// a client that lost its connection is reconnected by Paho itself
		if (client != null || ServerUtil.serviceCenterInfo == null) {
			return;
		}
		try {
			final String userid = ServerUtil.serviceCenterInfo.getUserID();
			// Example: user 42 gets client id iDriver42 and topic iDriver/42; with cleanSession
			// false the broker keeps that id's session between connections.
			MqttClient c = new MqttClient("tcp://" + MQTT_HOST + ":" + MQTT_BROKER_PORT_NUM, "iDriver" + userid,
					new MemoryPersistence());
			c.setCallback(new MqttCallback() {
				public void connectionLost(Throwable cause) {
					SmartLog.log("mqtt connection lost");
				}

				public void messageArrived(String topic, MqttMessage message) throws Exception {
					final String payload = new String(message.getPayload(), "UTF-8");
					// Paho calls back on its own thread; posting to the main looper lets onEvent
					// start activities and touch screens safely.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							onEvent(payload);
						}
					});
				}

				public void deliveryComplete(IMqttDeliveryToken token) {
				}
			});
			MqttConnectOptions options = new MqttConnectOptions();
			options.setAutomaticReconnect(true);
			// the broker keeps the subscription across Paho's automatic reconnects
			options.setCleanSession(false);
			c.connect(options);
			c.subscribe("iDriver/" + userid, 1);
			// Assigned only after subscribe succeeds, so a failed attempt leaves client null and
			// the next start command retries.
			client = c;
			startTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void disconnect() {
		// The timer stops before the client closes, so no tick runs against a closed connection.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (client != null) {
			try {
				if (client.isConnected()) {
					client.disconnect();
				}
				client.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nulling lets a later connect build a fresh client.
			client = null;
		}
	}

	/** 营运中每 tracktime 秒上报位置；validposition 为 1 时检查司机是否有效 */
	private void startTimer() {
		final SharedPreferences pref = getSharedPreferences("idrivertzuserinfo", MODE_PRIVATE);
		// Example: tracktime "30" gives 30000 ms; "0" is raised to 1, giving 1000 ms. The first
		// tick comes one period after start.
		long period = 1000L * Math.max(1, Integer.parseInt(pref.getString("tracktime", "30")));
		// A daemon timer does not keep the process alive on its own.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			public void run() {
				if (pref.getInt("iswork", 1) == 0) {
					RunActivity.sendMessage(4, "");
				}
				// This runs on the timer thread, so the network check does not block the UI.
				if ("1".equals(pref.getString("validposition", "0")) && !ServerUtil.checkDriverValid(
						ServerUtil.serviceCenterInfo.getUserID(), ServerUtil.serviceCenterInfo.getSuid())) {
					show(new Intent(PushService.this, CheckDriverActivity.class));
				}
			}
		}, period, period);
	}

	private void show(Intent intent) {
		// A service is not an activity, so starting one needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	void onEvent(String payload) {
		SmartLog.log("mqtt received " + payload);
		// Limit -1 keeps trailing empty fields, so "6|1|0|t|" still yields five fields, the last
		// one empty.
		String[] s = payload.split("\\|", -1);
		SharedPreferences pref = getSharedPreferences("idrivertzuserinfo", MODE_PRIVATE);
		switch (Integer.parseInt(s[0])) {
		case 1:
			if (pref.getInt("iswork", 1) == 0 && !ServerConfig.isNoDisturbing) {
				// Any offer already on screen is closed so the newest replaces it.
				if (LastOrderActivity.instance != null) {
					LastOrderActivity.instance.finish();
				}
				show(new Intent(this, LastOrderActivity.class).putExtra("bussinessid", s[1]).putExtra("onaddress", s[2])
						.putExtra("offaddress", s[3]).putExtra("busstype", s[4]).putExtra("playinfo", s[5])
						.putExtra("busstime", s[6]));
			}
			break;
		case 2:
			DispatchActivity.sendMessage(1);
			// substring(2) drops the two-character prefix "2|", which only holds because the event
			// code is one digit.
			RunActivity.sendMessage(2, payload.substring(2));
			// Any type other than "1" also opens WaitPhoneActivity.
			if (!"1".equals(s[3])) {
				show(new Intent(this, WaitPhoneActivity.class));
			}
			break;
		case 3:
			RunActivity.sendMessage(3, payload.substring(2));
			break;
		case 4:
			RunActivity.sendMessage(4, "");
			break;
		case 5:
			DispatchActivity.sendMessage(1);
			// Example: "5|123" shows the text 订单123已被其他司机抢走.
			show(new Intent(this, MQTTMessageActivity.class).putExtra("show_message", "订单" + s[1] + "已被其他司机抢走"));
			break;
		case 6:
			// mesid packs the id and receipt flag as id|receipt for MQTTMessageActivity.
			show(new Intent(this, MQTTMessageActivity.class).putExtra("mesid", s[1] + "|" + s[2])
					.putExtra("show_title", s[3]).putExtra("show_message", s[4]));
			break;
		case 7:
			show(new Intent(this, MQTTMessageActivity.class).putExtra("bussid", s[1]).putExtra("istwo", true));
			break;
		case 8:
			// The count is stored as text, then MainActivity refreshes its displayed booking
			// number.
			ServerUtil.serviceCenterInfo.setReservationNumber(s[1]);
			MainActivity.SetBookNum();
			break;
		case 9:
			show(new Intent(this, CheckDriverActivity.class));
			break;
		}
	}
}
