package Viewer.Gui.Mainframe;

/**
 * isAsync false means only the newest queued command of its class is kept.
 */
interface Command {
   void execute();

   boolean isAsync();

   String describe();
}
