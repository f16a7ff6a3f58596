package Viewer.Gui.Mainframe;

/**
 * allowsDuplicates false means only the newest queued command of its class is kept.
 */
interface Command {
   void execute();

   boolean allowsDuplicates();

   String getName();
}
