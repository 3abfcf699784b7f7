package unnamed;

/**
 * Initializer registering a command module and a broadcast handler.
 */
public class ReportHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		// Both dispatchers come from ServiceLocator2, where ComponentLoader registers them.
		// Google's registrar takes the push messaging address where ADM is not on the device.
		if (!AmazonPushRegistrar.isAdmSupported2()) {
			ServiceLocator2.get(CommandDispatcher2.class).registerModule(new GooglePushRegistrar());
		}
		ServiceLocator2.get(BroadcastDispatcher.class).registerReceiver(new GcmReceiver());
	}
}
