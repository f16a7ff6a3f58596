/*
 * Dialog to create or edit a teaching collection and send it to the PACS server. It shows the
 * collection details above its case list, and both are tied to a SendAccessPolicy that reads back
 * into this dialog. On OK the form is copied into a copy of the collection, which is then
 * submitted by a cancellable background worker. Only when that worker succeeds is the form applied
 * to the dialog's own collection and the dialog closed.
 */
package Viewer.TeachingFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.ViewerIconLoader;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class SendToPacsDialog extends CollectionDialog implements ActionListener
{
	private ViewerSession session;
	CollectionDetailsPanel detailsPanel;
	CaseListPanel casesPanel;
	private AccessLevelEditor accessPolicy;
	private boolean creatingNew;

	/**
	 * The superclass constructor calls setCollection before session and accessPolicy are set here.
	 * accessPolicy must be assigned before layoutDialog, which passes it to both panels. setSize
	 * then replaces the packed size, so the window is centred again.
	 */
	public SendToPacsDialog(Frame parent, TeachingFileContext viewerContext, TeachingCollection collection) {
		super(parent, collection, viewerContext);
		this.session = viewerContext.getSession();
		this.accessPolicy = new SendAccessPolicy(this);
		layoutDialog(parent);
		setSize(900, 550);
		GuiUtilities.centerWindowOnParent(parent, this);
	}
	
	public SendToPacsDialog(Frame parent, TeachingFileContext viewerContext) {
		this(parent, viewerContext, null);
	}

	@Override
	protected void setCollection(TeachingCollection newCollection) {
		this.collection = newCollection;
		creatingNew = collection == null;
		// A null collection means a new one: a blank collection with temporary id 0 and an empty
		// case list, so that createContentPanel can read its cases.
		if (creatingNew) {
			collection = new TeachingCollection();
			collection.setTemporaryId(0);
			collection.setCases(new ArrayList());
		}
		setTitle(getDialogTitle());
	}

	@Override
	protected String getOkButtonLabel() {
		return "Send to PACS";
	}
	
	@Override
	protected JPanel createContentPanel() {
		
		JPanel contentPanel = new JPanel(new BorderLayout());
		JComponent collectionsPanel = createDetailsArea();
		// The case list starts from the collection's own cases, which are empty for a new
		// collection.
		casesPanel = new CaseListPanel(viewerContext, collection.getCases(), accessPolicy);
		contentPanel.add("North", collectionsPanel);
		contentPanel.add("Center", casesPanel);
		
		return contentPanel;
	}
	
	private JComponent createDetailsArea() {
		JComponent detailsArea = new JPanel(new BorderLayout());
		JPanel header = createHeader();
		detailsPanel = createDetailsPanel();
		detailsArea.add(header, BorderLayout.NORTH);
		detailsArea.add(detailsPanel, BorderLayout.CENTER);
		return detailsArea;
	}
	
	private JPanel createHeader() {

		JLabel headerLabel = new JLabel(getDialogTitle(), ViewerIconLoader.loadIcon("collection.png"), SwingConstants.CENTER);
		headerLabel.setFont(new Font("Default", Font.BOLD, 20));
		headerLabel.setAlignmentX(0);
		JPanel header = new JPanel(new BorderLayout());
		header.setBorder(new EmptyBorder(3, 3, 3, 3));
		header.add(headerLabel, BorderLayout.WEST);
		
		return header;
	}
	
	private CollectionDetailsPanel createDetailsPanel() {
		
		// A new collection shows the session's user name as creator, while an existing one shows
		// its recorded creator and date.
		return creatingNew? 
			new CollectionDetailsPanel("New Collection Details", collection.getCollectionId(), session.getUsername(), accessPolicy)
			: new CollectionDetailsPanel("Collection Details", collection, session.getUsername(), accessPolicy);
	}
	
	private String getDialogTitle() {
		return creatingNew? "Create Teaching Collection" : "Edit Teaching Collection";
	}


	@Override
	public void ok() {
		submit();
	}
	
	/**
	 * Copies the form's description, access level and cases onto the given collection and stamps
	 * it with the session user and the current time.
	 */
	final void applyTo(TeachingCollection collection) {
		collection.setDescription(detailsPanel.getDescription());
		collection.setAccessLevel(detailsPanel.getAccessLevel());
		collection.setLastModifiedBy(session.getUsername());
		collection.setLastModifiedOn(new Date());
		collection.setCases(casesPanel.getCases());
	}
	
	private void submit() {
		// The edit goes onto a copy, so the dialog's collection is left untouched if the submit
		// fails or is cancelled.
		final TeachingCollection updatedCollection = new TeachingCollection(collection);
		applyTo(updatedCollection);
		WorkerControllerUtilities.createCancellableController(
			new SubmitCollectionWorker(this, session, updatedCollection),
			this,
			ViewerIconLoader.loadIcon("connect-to-server.png"),
			"Searching Teaching Files"
		).start();
	}

	/**
	 * The given message goes only to the log; the user sees a fixed error text.
	 */
	final void showSubmitError(String message, Throwable t) {
    	Log.exception(message, t);
    	MultiMonitorOptionDialog.showConfirmDialog(
    		this, 
    		"Error sending teaching collection to PACS server", 
    		"Error sending teaching collection", 
    		JOptionPane.CLOSED_OPTION, 
    		JOptionPane.ERROR_MESSAGE
    	);
	}
	
}
