/*
 * Holds the message, progress value and active flag of a task's progress cell, and orders results
 * by their effective progress.
 */
package MelvaVo;

/**
 * Extra Task Information that we want to use in our GUI
 */
class TaskResult implements Comparable {
  public final String message;

  public final double progress;

  public final boolean active;

  public TaskResult(String message, double progress, boolean active) {
    this.message = message;
    this.progress = progress;
    this.active = active;
  }

  @Override
  public int compareTo(Object o2) {
    TaskResult other = (TaskResult) o2;
    // Inactive tasks rank as -1, so an active task at 0.3 sorts above every inactive one, and an
    // active task at -1 ties with them.
    double thisVal = (active ? progress : -1);
    double otherVal = (other.active ? other.progress : -1);
    return (thisVal > otherVal ? 1 : (thisVal < otherVal ? -1 : 0));
  }
}
