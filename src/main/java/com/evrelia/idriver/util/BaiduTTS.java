package com.evrelia.idriver.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speech prompts over the system TextToSpeech engine. Only speaks when the pref playtts is 1
 * (the 语音提示 switch in SetActivity); text spoken before the engine is ready waits for it.
 */
public class BaiduTTS {
	private static TextToSpeech tts = null;
	private static boolean ready = false;
	private static final List<String> pending = new ArrayList<String>();

	public static synchronized void initBaiduTTS(Context context) {
		if (tts != null) {
			return;
		}
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				synchronized (BaiduTTS.class) {
					if (status != TextToSpeech.SUCCESS) {
						return;
					}
					tts.setLanguage(Locale.PRC);
					ready = true;
					for (String text : pending) {
						tts.speak(text, TextToSpeech.QUEUE_ADD, null);
					}
					pending.clear();
				}
			}
		});
	}

	public static synchronized void speak(Context context, String text) {
		if (context.getSharedPreferences("idrivertzuserinfo", Context.MODE_PRIVATE).getInt("playtts", 0) != 1) {
			return;
		}
		if (tts == null) {
			initBaiduTTS(context);
		}
		if (ready) {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null);
		} else {
			pending.add(text);
		}
	}
}
