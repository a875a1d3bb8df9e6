/*
 * Each call plays a short beep and vibrates for 200 ms. The tone generator is created on first use
 * and kept until close releases it. Both methods are synchronized because they share that
 * generator, and a call after close simply creates a new one.
 */
package com.talnetec.ixvaren.ui.zbar;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 扫码成功的提示音和震动
 */
public class BeepManager {

	private static final long VIBRATE_DURATION = 200L;

	private final Vibrator vibrator;
	private ToneGenerator toneGenerator;

	public BeepManager(Activity activity) {
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public synchronized void playBeepSoundAndVibrate() {
		if (toneGenerator == null) {
			try {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
			} catch (RuntimeException e) {
				// 无法获得音频输出时只震动
			}
		}
		if (toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
		}
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	public synchronized void close() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
