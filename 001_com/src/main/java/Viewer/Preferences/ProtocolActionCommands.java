/*
 * Holds the action command strings, with the same values LayoutProtocolsPane assigns to its
 * buttons; the private constructor prevents instantiation.
 */
package Viewer.Preferences;

final class ProtocolActionCommands
{
  private ProtocolActionCommands()
  {}

  private static final String UP = "up";
  private static final String DOWN = "down";
  private static final String ADD = "add";
  private static final String COPY = "copy";
  private static final String EDIT = "edit";
  private static final String REMOVE = "remove";
  private static final String IMPORT = "import";
  private static final String EXPORT = "export";
}
