/*
 * Passes each sample the sampling timer delivers straight to the owning module's recordSample,
 * which buffers and classifies it.
 */
package unnamed;

/**
 * Forwards data to the {@link ActivityRecognitionModule}.
 */
class ActivitySamplingCallback implements SamplingTimer.Callback {

    final ActivityRecognitionModule module;

    ActivitySamplingCallback(ActivityRecognitionModule module) {
        this.module = module;
    }

    @Override
    public void onSample(ActivitySample accelData) {
        module.recordSample(accelData);
    }
}
