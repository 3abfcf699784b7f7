package com.quanorix.ems2.common;

/**
 * Marks a class whose names native code or reflection looks up, so they must stay as written.
 */
public interface NotObfuscable {
}
