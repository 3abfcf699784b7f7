package com.quanorix.ems2.common;

/**
 * Replies sent back on the remote channel, one for each remote command.
 */
public enum RemoteReplyCmdCode {
	ALLOW_PHISHING_PAGE_RESULT(RemoteCmdCode.ALLOW_PHISHING_PAGE),
	BROWSER_CHECK_URL_RESULT(RemoteCmdCode.BROWSER_CHECK_URL),
	PACKAGE_INSTALLED_RESULT(RemoteCmdCode.PACKAGE_INSTALLED),
	PACKAGE_REMOVED_RESULT(RemoteCmdCode.PACKAGE_REMOVED);

	private final RemoteCmdCode command;

	private RemoteReplyCmdCode(RemoteCmdCode command) {
		this.command = command;
	}

	/**
	 * @return the reply to the command
	 */
	public static RemoteReplyCmdCode forCommand(RemoteCmdCode command) {
		for (RemoteReplyCmdCode reply : values()) {
			if (reply.command == command) {
				return reply;
			}
		}
		return null;
	}
}
