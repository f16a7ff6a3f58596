package MelvaVo;

/**
 * Notified by the launcher each time a launch task's process exits.
 */
abstract interface GeAwLaunchCallback
{
  public abstract void onLaunchFinished();
}
