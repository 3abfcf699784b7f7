package com.quanorix.ems2.common;

/**
 * Addresses a remote command is sent to; each names the local module of the same name.
 */
public enum RemoteModuleAddress {
	ANTIPHISHING,
	PACKAGE_MONITOR;
}
