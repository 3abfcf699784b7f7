package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.quanorix.ems2.core.EmsApplication;

/**
 * The ringer mode at one moment, so it can be put back after a blocked call has been ended.
 */
public class PhoneState {

    private final int ringerMode;

    private PhoneState(int ringerMode) {
        this.ringerMode = ringerMode;
    }

    public static PhoneState current() {
        AudioManager audio = getAudioManager();
        return new PhoneState(audio != null ? audio.getRingerMode() : -1);
    }

    public int getRingerMode() {
        return ringerMode;
    }

    public void restore() {
        AudioManager audio = getAudioManager();
        if (audio != null && ringerMode >= 0 && audio.getRingerMode() != ringerMode) {
            try {
                audio.setRingerMode(ringerMode);
            } catch (SecurityException e) {
                Logger.log(16, PhoneState.class, new Object[] { "ringer mode not restored: ", e });
            }
        }
    }

    private static AudioManager getAudioManager() {
        return (AudioManager) ServiceLocator2.get(EmsApplication.class).getSystemService(Context.AUDIO_SERVICE);
    }
}
