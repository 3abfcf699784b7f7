package unnamed;

public class NewVersionRequest
{
  private NewVersionCommand command;
  private VersionInfo versionInfo;

  public NewVersionRequest(NewVersionCommand command)
  {
    this(command, null);
  }

  public NewVersionRequest(NewVersionCommand command, VersionInfo versionInfo)
  {
    this.command = command;
    this.versionInfo = versionInfo;
  }

  public NewVersionCommand getCommand() {
    return this.command;
  }

  public VersionInfo getVersionInfo() { return this.versionInfo; }

  public static enum NewVersionCommand
  {
    TRY_NEW_VERSION, START_DOWNLOADING_NEW_VERSION
  }
}
