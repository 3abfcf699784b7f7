/*
 * Registers the IMEI, telecom and telecom SMS activation handlers on the shared command
 * dispatcher. It also attaches SmsInterceptReceiver, which passes incoming SMS to activation.
 */
package unnamed;

public class ProtectionHandlerRegistrar2 implements Initializer {
	@Override
	public void init() {
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new ImeiActivationHandler());
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new TelecomActivationHandler());
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new TelecomSmsActivationHandler());
		ServiceLocator2.get(BroadcastDispatcher.class).registerReceiver(new SmsInterceptReceiver());
	}
}
