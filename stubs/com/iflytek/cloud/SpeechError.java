// Stand-in for iFlytek speech's SpeechError (com.iflytek.cloud): a failed synthesis. This
// stand-in never fails, so none is made; the type is what SynthesizerListener.onCompleted takes.
package com.iflytek.cloud;

public class SpeechError {
	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + code + ")" : description;
	}
}
