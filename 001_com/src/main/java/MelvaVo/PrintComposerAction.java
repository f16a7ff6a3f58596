/*
 * Opens the print composer frame for the current viewer session, then prints the selected items,
 * in preview mode or not as fixed at construction.
 */
package MelvaVo;

import Viewer.DicomPrint.Composer.PrintComposerFrame;
import Viewer.DicomPrint.DicomPrintLauncher;
import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintComposerAction implements ActionListener {
    final boolean previewMode;
    final PrintToFilmExtender owner;

    PrintComposerAction(PrintToFilmExtender printtofilmextender, boolean flag) {
        owner = printtofilmextender;
        previewMode = flag;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        ViewerSession sessionAPI = owner.mainframe.getSession();
        PrintFeature printfeature = owner.printService;
        // The composer feature is looked up from the session on each action, so the frame shown
        // belongs to the owner's current session.
        PrintComposerFeature printcomposerfeature = (PrintComposerFeature) PrintFeature.getSessionFeature(sessionAPI);
        PrintComposerFrame printcomposerframe = (PrintComposerFrame) printcomposerfeature.getFrame();
        DicomPrintLauncher dicomprintlauncher = new DicomPrintLauncher(printcomposerframe);
        // The frame is shown before printing starts; the launcher is built around that same frame.
        printcomposerframe.show();
        PrintToFilmExtender.printSelectedItems(dicomprintlauncher, actionevent, sessionAPI, previewMode);
    }
}
