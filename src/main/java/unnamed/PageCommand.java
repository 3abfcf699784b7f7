package unnamed;

/**
 * A command a page of a flow gives its host, such as NEXT or SKIP. A local command is handled
 * without leaving the page.
 */
public class PageCommand {
	public static final PageCommand DEFAULT = new PageCommand("default", false);
	public static final PageCommand NEXT = new PageCommand("next", false);
	public static final PageCommand SKIP = new PageCommand("skip", false);
	public static final PageCommand CANCEL = new PageCommand("cancel", false);
	public static final PageCommand FINISH = new PageCommand("finish", false);
	public static final PageCommand CLOSE = new PageCommand("close", false);
	public static final PageCommand CONFIRM = new PageCommand("confirm", false);
	public static final PageCommand WAIT = new PageCommand("wait", true);
	public static final PageCommand WAIT_FOR_RESULT = WAIT;
	public static final PageCommand OPEN = new PageCommand("open", false);

	private final String name;
	private final boolean local;

	public PageCommand(String name, boolean local) {
		this.name = name;
		this.local = local;
	}

	public String getName() {
		return name;
	}

	public boolean isLocal() {
		return local;
	}

	@Override
	public String toString() {
		return name;
	}
}
