package unnamed;

/**
 * Base class for activation pages
 * Handles notifying listener of input data validity
 */
public abstract class ActivationPage2 extends BasePage3 {
    private EnabledStateListener listener;

    public void setListener(EnabledStateListener listener) {
        this.listener = listener;
    }

    // Notify listener of validity change
    protected void notifyValidity(final Boolean isDataValid) {
        // With no listener the value is dropped, not stored. A listener set later hears nothing
        // until the next change.
        if (listener != null) {
            listener.onChanged(isDataValid);
        }
    }
}
