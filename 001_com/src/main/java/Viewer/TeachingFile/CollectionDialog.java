/*
 * Base for collection dialogs. Subclasses supply the content panel, the OK label and the OK
 * action, then call layoutDialog once they are ready. layoutDialog builds the content first and
 * then the OK/Cancel row, and both buttons route back through actionPerformed.
 */
package Viewer.TeachingFile;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class CollectionDialog extends EnhancedDialog implements ActionListener
{
	protected JButton okButton;
	protected JButton cancelButton;
	protected TeachingCollection collection;
	protected TeachingFileContext viewerContext;

	public CollectionDialog(Frame parent, String title, TeachingFileContext viewerContext) {
		super(parent, title, true);
		this.viewerContext = viewerContext;
	}
	
	/**
	 * setCollection runs here, inside the superclass constructor, so an override must not rely on
	 * state that the subclass constructor sets later.
	 */
	public CollectionDialog(Frame parent, TeachingCollection collection, TeachingFileContext viewerContext) {
		super(parent, "", true);
		this.viewerContext = viewerContext;
		setCollection(collection);
	}
	
	protected abstract JPanel createContentPanel();
	
	protected abstract String getOkButtonLabel();

	@Override
	public abstract void ok();
	
	protected void setCollection(TeachingCollection newCollection) {
		
	}
	
	protected void layoutDialog(Frame parent) {
		
		getContentPane().setLayout(new BorderLayout());
		JPanel contentPanel = createContentPanel();
		Box buttons = createButtonBox();
		// Must follow createButtonBox, because that is what creates okButton; any earlier and the
		// default button would be null.
		getRootPane().setDefaultButton(okButton);

        getContentPane().add("Center", contentPanel);
        getContentPane().add("South", buttons);

		pack();
		GuiUtilities.centerWindowOnParent(parent, this);
	}
	
	@Override
	public void cancel() {
		dispose();
	}
	
	/**
	 * Returns whatever the collection field holds after show returns. It stays null unless a
	 * subclass sets it.
	 */
	public TeachingCollection showAndGetCollection() {
		show();
		return collection;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		// Any other source, the Cancel button included, cancels the dialog.
		if (event.getSource() == okButton) {
			ok();
		} else {
			cancel();
		}
	}

	protected Box createButtonBox()
	{
		okButton = new JButton(getOkButtonLabel());
		okButton.addActionListener(this);
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		Box buttons = new Box(BoxLayout.X_AXIS);
		buttons.setBorder(new EmptyBorder(8, 8, 8, 8));
		buttons.add(Box.createGlue());
		buttons.add(okButton);
		buttons.add(Box.createGlue());
		buttons.add(cancelButton);
		buttons.add(Box.createGlue());
		return buttons;
	}


}
