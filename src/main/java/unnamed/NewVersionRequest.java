/*
 * Request for the version updater. TRY_NEW_VERSION checks the server, and
 * START_DOWNLOADING_NEW_VERSION downloads the build described by the UpdateInfo, which the
 * one-argument constructor leaves null.
 */
package unnamed;

public class NewVersionRequest
{
  private NewVersionCommand command;
  private UpdateInfo versionInfo;

  public NewVersionRequest(NewVersionCommand command)
  {
    this(command, null);
  }

  public NewVersionRequest(NewVersionCommand command, UpdateInfo versionInfo)
  {
    this.command = command;
    this.versionInfo = versionInfo;
  }

  public NewVersionCommand getCommand() {
    return this.command;
  }

  public UpdateInfo getVersionInfo() { return this.versionInfo; }

  public static enum NewVersionCommand
  {
    TRY_NEW_VERSION, START_DOWNLOADING_NEW_VERSION
  }
}
