/*
 * Callback that receives one string value for handling.
 */
package Viewer.Preferences;

public interface StringHandler {
   void handle(String value);
}
