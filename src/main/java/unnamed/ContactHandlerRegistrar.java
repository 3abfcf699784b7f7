package unnamed;

/**
 * Initializer registering the activation code handler.
 */
public class ContactHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		// Needs the shared dispatcher that ComponentLoader registers in ServiceLocator2.
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new KeyActivationHandler());
		ServiceLocator2.get(CommandDispatcher2.class).registerModule(new UpActivationHandler());
	}
}
