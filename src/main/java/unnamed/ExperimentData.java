/*
 * Holds one persisted record of an experiment's state: the group, purchase and button outcomes,
 * how often the user deferred, and the time spent. It is stored through the StorableItem contract.
 * writeTo packs every field except version into a fresh StorageStruct under small numeric tags,
 * and readFrom unpacks the same tags, so the two methods must keep identical tag-to-field pairs.
 * Times are long millisecond values that logExperimentData turns into GMT strings for one log
 * entry.
 */
package unnamed;

import java.util.Date;

public class ExperimentData extends SettingListItem implements StorableItem {

  private int groupId;
  private boolean licensePurchased;
  private long firstVisitTime;
  private long licensePurchasedTime;
  private boolean finalDecision;
  private boolean yesButton;
  private long buttonNoTime;
  private long totalTime;
  private int countAskMeLater;
  private boolean noButton;
  private boolean testFinished;

  /**
   * Storage version for the StorableItem contract, handled only by getVersion and setVersion;
   * neither readFrom nor writeTo stores it in the struct.
   */
  private int version;

  public int getGroupId() {
    return groupId;
  }

  public void setGroupId(int groupId) {
    this.groupId = groupId;
  }

  public long getTotalTime() {
    return totalTime;
  }

  /**
   * Adds to the running total rather than replacing it; for example, 5000 then 3000 gives 8000.
   */
  public void addTotalTime(long offsetTime) {
    totalTime =  totalTime + offsetTime;
  }

  public long getFirstVisitTime() {
    return firstVisitTime;
  }

  public void setFirstVisitTime(long firstVisitTime) {
    this.firstVisitTime = firstVisitTime;
  }

  public long getLicensePurchasedTime() {
    return licensePurchasedTime;
  }

  public void setLicensePurchasedTime(long licensePurchasedTime) {
    this.licensePurchasedTime = licensePurchasedTime;
  }

  public long getButtonNoTime() {
    return buttonNoTime;
  }

  public void setButtonNoTime(long buttonNoTime) {
    this.buttonNoTime = buttonNoTime;
  }

  public boolean isYesButton() {
    return yesButton;
  }

  /**
   * Only ever sets the flag; apart from readFrom, nothing here turns it back to false.
   */
  public void pressYesButton() {
    yesButton = true;
  }

  public boolean isLicensePurchased() {
    return licensePurchased;
  }

  public void setLicensePurchased(boolean licensePurchased) {
    this.licensePurchased = licensePurchased;
  }

  public boolean isFinalDecision() {
    return finalDecision;
  }

  public void setFinalDecision(boolean finalDecision) {
    this.finalDecision = finalDecision;
  }

  public boolean isTestFinished() {
    return testFinished;
  }

  public void setTestFinished(boolean testFinished) {
    this.testFinished = testFinished;
  }

  public int getCountAskMeLater() {
    return countAskMeLater;
  }

  public void setCountAskMeLater(int countAskMeLater) {
    this.countAskMeLater = countAskMeLater;
  }

  public boolean isNoButton() {
    return noButton;
  }

  /**
   * Like pressYesButton, this only sets the flag; loading from storage is the one way it can
   * become false again.
   */
  public void pressNoButton() {
    noButton = true;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public void setVersion(int version) {
    this.version = version;
  }

  @Override
  public void readFrom(StorageReader reader) {
    // Each tag must match the one writeTo uses for the same field, or values land in the wrong
    // fields. Tags 1 and 2 are used by neither method.
    StorageStruct struct = reader.readStruct();

    groupId = struct.getInt((short) 0);
    noButton = struct.getBoolean((short) 8);
    yesButton = struct.getBoolean((short) 7);
    countAskMeLater = struct.getInt((short) 9);
    finalDecision = struct.getBoolean((short) 11);
    firstVisitTime = struct.getLong((short) 4);
    licensePurchased = struct.getBoolean((short) 10);
    licensePurchasedTime = struct.getLong((short) 5);
    buttonNoTime = struct.getLong((short) 6);
    testFinished = struct.getBoolean((short) 12);
    totalTime = struct.getLong((short) 3);

  }

  @Override
  public void writeTo(StorageWriter writer) {
    // A new struct is built on each write, so nothing from an earlier write is carried over.
    StorageStruct struct = new StorageStruct();

    struct.putInt((short) 0, groupId);
    struct.putBoolean((short) 8, noButton);
    struct.putBoolean((short) 7, yesButton);
    struct.putInt((short) 9, countAskMeLater);
    struct.putBoolean((short) 11, finalDecision);
    struct.putLong((short) 4, firstVisitTime);
    struct.putBoolean((short) 10, licensePurchased);
    struct.putLong((short) 5, licensePurchasedTime);
    struct.putLong((short) 6, buttonNoTime);
    struct.putBoolean((short) 12, testFinished);
    struct.putLong((short) 3, totalTime);

    writer.writeStruct(struct);
  }

  public void logExperimentData(){

    StringBuilder sBuilder = new StringBuilder();
    sBuilder.append("GroupId: ").append(groupId).append("\n");
    sBuilder.append("License Purchased: ").append(licensePurchased).append("\n");

    // A time of zero or less counts as never set, and its line is left out of the log.
    if (licensePurchasedTime > 0){
      sBuilder.append("License purchased time: ")
              .append((new Date(licensePurchasedTime)).toGMTString())
              .append("\n");
    }

    sBuilder.append("Yes button: ").append(yesButton).append("\n");
    sBuilder.append("No button: ").append(noButton).append("\n");

    if (buttonNoTime > 0){
      sBuilder.append("Button no time: ")
              .append((new Date(buttonNoTime)).toGMTString())
              .append("\n");
    }

    // Unlike the two optional times, the first visit is always printed, even when it is still
    // zero.
    sBuilder.append("First visit: ").append((new Date(firstVisitTime)).toGMTString()).append("\n");
    sBuilder.append("Final decision: ").append(finalDecision).append("\n");
    sBuilder.append("Count ask me later: ").append(countAskMeLater).append("\n");
    // The total is shown in whole seconds, truncated; for example, 12345 ms logs as 12.
    sBuilder.append("Total time: ").append((totalTime/1000)).append("\n");
    sBuilder.append("Test finished: ").append(testFinished).append("\n");

    Logger.log(4, ExperimentData.class, new Object[]{"Experiment data:\n", sBuilder.toString()});

  }

}
