/*
 * Speaks a string aloud with the iFlytek cloud speech synthesizer and prints status and errors to
 * standard output. Speed builds a new synthesizer on each call with the shared init listener and
 * sets the voice, rate, pitch, volume and stream parameters. It then starts speaking with the
 * shared playback listener, which reports completion, pause and resume. Both listeners are static
 * and hold no state, so every call shares them.
 */
package com.melritix.way;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

@SuppressLint("SimpleDateFormat")
public class SpeedTTS {
	private static SynthesizerListener mTtsListener = new SynthesizerListener() {

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// A null error means playback finished normally; otherwise the error's plain
			// description is printed.
			if (null == error) {
				System.out.print("播放完成");
			} else {
				System.out.print(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
			System.out.print("暂停播放");
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onSpeakResumed() {
			System.out.print("继续播放");
		}
	};

	private static InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != 0) {
				System.out.print("初始化失败,错误码：" + code);
			}
		}
	};

	public static void Speed(Context context, String str) {
		SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
		mTts.setParameter("engine_type", "cloud");
		mTts.setParameter("voice_name", "xiaoyan");
		mTts.setParameter("speed", "50");
		mTts.setParameter("pitch", "50");
		mTts.setParameter("volume", "80");
		mTts.setParameter("stream_type", "3");
		// A nonzero return means speaking did not start; the code is only printed, never returned
		// to the caller.
		int code = mTts.startSpeaking(str, mTtsListener);
		if (code != 0) {
			// 21001: speech component not installed
			if (code == 21001) {
				System.out.print("未安装则跳转到提示安装页面");
			} else {
				System.out.print("语音合成失败,错误码: " + code);
			}
		}
	}
}
