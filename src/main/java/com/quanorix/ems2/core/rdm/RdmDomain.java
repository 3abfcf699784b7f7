package com.quanorix.ems2.core.rdm;

/**
 * Areas of remote management a setting, command or push packet belongs to.
 */
public enum RdmDomain {
	ESET_ACCOUNT,
	ANTITHEFT,
	PARENTAL;
}
