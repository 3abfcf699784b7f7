package com.quanorix.ems2.common;

/**
 * Commands that a local command is paired with on the remote channel.
 */
public enum RemoteCmdCode {
	ALLOW_PHISHING_PAGE,
	BROWSER_CHECK_URL,
	PACKAGE_INSTALLED,
	PACKAGE_REMOVED;
}
