package unnamed;

/**
 * A node without a page: once its actions have run it gives its command.
 */
public class SimpleController extends Controller {

	private final PageCommand key;

	public SimpleController() {
		this(PageCommand.DEFAULT);
	}

	public SimpleController(PageCommand key) {
		this.key = key;
	}

	public PageCommand getKey() {
		return key;
	}

	@Override
	void enter(FlowHost host) {
		host.onCommand(key);
	}
}
