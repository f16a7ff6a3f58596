/*
 * A string handler that discards every message it receives.
 */
package Viewer.Preferences;

final class NoOpMessageSink implements StringHandler {
  @Override
  public void handle(String msg) {}
}
