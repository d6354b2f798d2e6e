// Stand-in for iFlytek speech's SpeechSynthesizer (com.iflytek.cloud, the text-to-speech engine):
// keeps the parameters; "speaks" a text by writing it to the log (Log.i, tag "SpeechSynthesizer")
// and reporting begin, progress and completion to the listener on the main thread.
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		synthesizer.handler.post(new Runnable() {
			public void run() {
				listener.onInit(0);
			}
		});
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onSpeakBegin();
				Log.i("SpeechSynthesizer", text);
				listener.onSpeakProgress(100, 0, text.length());
				listener.onCompleted(null);
			}
		});
		return 0;
	}
}
