package unnamed;

/**
 * Initializer registering the Google tags module.
 */
public class DataHandlerRegistrar implements Initializer {
	@Override
	public void init() {
		// A new CommandDispatcher2 instance, not the one held by ServiceLocator2.
		CommandDispatcher2 commandDispatcher = new CommandDispatcher2();
		commandDispatcher.registerModule(new GoogleTagsModule());
	}
}
