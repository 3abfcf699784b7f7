package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Worker sounding the siren: an alarm tone at full alarm volume, repeated until stopped or until
 * its time is up. The alarm volume is put back afterwards.
 */
public class SirenTask extends BillingCallbacks {

	private static final long DURATION_MS = 3 * 60 * 1000L;
	private static final long STEP_MS = 1000L;

	@Override
	public void execute() {
		AudioManager audio = (AudioManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.AUDIO_SERVICE);
		int volume = audio != null ? audio.getStreamVolume(AudioManager.STREAM_ALARM) : 0;
		if (audio != null) {
			audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
		}
		ToneGenerator tone = null;
		try {
			tone = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
		} catch (RuntimeException e) {
			Logger.log(16, SirenTask.class, new Object[]{"execute(): no tone generator", e});
		}
		try {
			long end = System.currentTimeMillis() + DURATION_MS;
			while (!isStopped() && System.currentTimeMillis() < end) {
				if (tone != null) {
					tone.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, (int) STEP_MS);
				}
				sleep(STEP_MS);
			}
		} finally {
			if (tone != null) {
				tone.release();
			}
			if (audio != null) {
				audio.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0);
			}
		}
	}
}
