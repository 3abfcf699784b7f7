/*
 * Accepts only file names starting with "ems", whatever their extension; the version check uses it
 * to list downloaded packages.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class EmsFileFilter implements FilenameFilter {
  final VersionCheckModule module;
  EmsFileFilter(VersionCheckModule module) {
    this.module = module;
  }
  @Override
  public boolean accept(File dir, String name) {
    return name.startsWith("ems");
  }
}
