package unnamed;

/**
 * Declared from EVERYONE to ADMIN; ordinal and compareTo follow this order.
 */
public enum AccessLevel {

	EVERYONE,

	USER,

	ADMIN

}
