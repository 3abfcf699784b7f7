/*
 * Timer listener scheduled after repeated failed codes; on timeout it calls the handler's
 * onPasswordLockExpired.
 */
package unnamed;

class PasswordLockCallback implements Timer.TimeoutListener {

    final AntitheftHandler handler;

    PasswordLockCallback(AntitheftHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onTimeout() {
        handler.onPasswordLockExpired();
    }

}
