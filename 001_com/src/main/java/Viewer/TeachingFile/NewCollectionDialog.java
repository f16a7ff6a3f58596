package Viewer.TeachingFile;

import Viewer.Gui.Mainframe.ViewerFrame;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Dialog that builds a new TeachingCollection from NewCollectionPanel when the user presses OK.
 */
public class NewCollectionDialog
    extends CollectionDialog
    implements ActionListener {

    private NewCollectionPanel detailsPanel;
    private AccessLevelEditor  owner;

    public NewCollectionDialog(
        ViewerFrame      parent,
    TeachingFileContext teachingFile,
        AccessLevelEditor accessLevelEditor) {
        super(parent, "Create New Collection", teachingFile);
        owner = accessLevelEditor;
        layoutDialog(parent);
    }
    /**
     * Creates the panel shown in the centre of the dialog.
     */
    @Override
    protected JPanel createContentPanel() {
        // This assumes the parent window is a ViewerFrame.
        String currentUser =
            ((ViewerFrame) getParent()).getSession().getUsername();
        detailsPanel = new NewCollectionPanel(currentUser, owner);
        return detailsPanel;
    }

    @Override
    protected String getOkButtonLabel() {
        return "Create";
    }

    /**
     * Override the OK button handler so that we can create a new
     * TeachingCollection using data from the details panel.
     */
    @Override
    public void ok() {
        // The built collection is kept in the inherited field so the caller can read it after the
        // dialog closes.
        collection = detailsPanel.buildCollection();
        dispose();
    }
}
