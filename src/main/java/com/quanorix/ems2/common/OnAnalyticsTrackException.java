package com.quanorix.ems2.common;

/**
 * Receives the text of each error that the Logger reports, for the analytics tracker.
 */
public interface OnAnalyticsTrackException {
	void trackException(String exceptionText);
}
