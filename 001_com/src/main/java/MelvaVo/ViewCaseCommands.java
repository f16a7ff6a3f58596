/*
 * Action command strings for opening the selected case, here or in a new window.
 */
package MelvaVo;

public class ViewCaseCommands {
    public static final String VIEW_CASE_COMMAND = "VIEW_CASE";
    public static final String VIEW_CASE_NEW_WINDOW_COMMAND = "VIEW_CASE_IN_NEW_WINDOW";
}
