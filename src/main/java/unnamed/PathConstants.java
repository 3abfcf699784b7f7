/*
 * Both separators equal the platform's file separator, for example "/" on Unix-like systems.
 */
package unnamed;

import java.io.File;

public interface PathConstants
{
	String PATH_SEPARATOR = File.separator;
	String NAME_SEPARATOR = File.separator;
}
