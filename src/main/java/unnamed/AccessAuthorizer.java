package unnamed;

/**
 * Interface of objects that are able to authorize access.
 */
public interface AccessAuthorizer
{
	/**
	 * Callback to be called when access is granted.
	 */
	public interface Callback
	{
		/**
		 * Access is granted.
		 */
		void onAccessGranted();
	}

	/** Authorize access. */
	void authorizeAccess(AccessLevel request, Callback callback);
}
