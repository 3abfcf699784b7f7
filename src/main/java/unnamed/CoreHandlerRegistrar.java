package unnamed;

/**
 * Initializer registering a command module and a broadcast handler.
 */
public class CoreHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		// The command and broadcast dispatchers come from ServiceLocator2, where ComponentLoader
		// registers them.
		// Amazon's registrar takes the push messaging address only where ADM is on the device.
		if (AmazonPushRegistrar.isAdmSupported2()) {
			ServiceLocator2.get(CommandDispatcher2.class).registerModule(new AmazonPushRegistrar());
		}
		ServiceLocator2.get(BroadcastDispatcher.class).registerReceiver(new AmazonPushReceiver());
	}
}
