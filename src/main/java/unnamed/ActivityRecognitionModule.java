/*
 * Tracks the current motion type in response to remote commands. START marks the session active
 * and starts the sampling timer, whose callback feeds each sample into recordSample. STOP ends the
 * session and discards sampled state. GET_LAST answers with the stored motion type. Each new
 * sample is added to the buffer, the whole buffer is classified again, and an ACTIVITY_CHANGED
 * event goes out only when the result differs from the previous one.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;

/**
 * Recognizes the current motion type while activated.
 */
public class ActivityRecognitionModule extends BaseModule implements RdmCommandListener {

    /** Collected samples ready for classification. */
    private SampleBuffer<ActivitySample> samples = new SampleBuffer<ActivitySample>(15);
    /** Analyzes data for activities and classifies the current state. */
    private ActivityClassifier classifier = new ActivityClassifier();
    /** Reported activity at the moment; defaults to unknown. */
    private MotionType currentActivity = MotionType.UNKNOWN;
    /** Tracks whether recognition was started. */
    private ActivitySession activitySession = new ActivitySession();
    /** Provides scheduled task execution. */
    private SamplingTimer samplingTimer = new SamplingTimer(30000L);
    /** Receives and processes samples from timer. */
    private SamplingTimer.Callback samplingCallback = new ActivitySamplingCallback(this);


    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ACTIVITY_RECOGNITION;
    }


    @Override
    public RdmResponse handleRequest(RdmCommand request) {
        RdmResponse result = null;

        RdmCmdCode code = request.getCode();
        // Codes other than the three below leave result null, and null is returned.
        switch (code) {
            case ACTIVITY_RECOGNITION_START:
                activitySession.start();
                notifyListeners();

                result = new RdmResponse(request, true);
                break;

            case ACTIVITY_RECOGNITION_STOP:
                activitySession.stop();
                stopSampling();

                result = new RdmResponse(request, true);
                break;

            case ACTIVITY_RECOGNITION_GET_LAST:
                result = new RdmResponse(request, currentActivity);
                break;

            default:
                break;

        }

        return result;
    }

    private void notifyListeners() {
        // The timer is started only when it is ready and idle, so a repeated START does not call
        // start again while sampling runs.
        if (samplingTimer.isReady() && !samplingTimer.isRunning()) {
            samplingTimer.start(samplingCallback);
        }
    }


    private void stopSampling() {
        // The session is checked again after stop(). Only when it reports inactive are the timer
        // stopped, the motion type reset to UNKNOWN and the buffer cleared, so the next session
        // starts without old samples.
        if (!activitySession.isActive()) {
            samplingTimer.stop();
            currentActivity = MotionType.UNKNOWN;

            // drop non-relevant data
            samples.clear();
        }
    }


    void recordSample(ActivitySample sample) {
        samples.add(sample);

        MotionType result = classifier.classify(samples);

        // The event is dispatched before currentActivity changes, and only on a change, so
        // repeated equal results produce no event. Construction and stop both leave UNKNOWN in
        // place, so the first other result reached after that is reported.
        if (currentActivity != result) {
            CommandDispatcher.dispatchEvent(RdmEventType.ACTIVITY_CHANGED, result);
            currentActivity = result;
        }
    }


}
