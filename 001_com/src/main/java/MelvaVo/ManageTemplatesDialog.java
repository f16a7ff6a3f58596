/*
 * Dialog that shows the general and layout template panels above a progress bar and a Close
 * button. Showing it centres it on the owner and starts a reload of both template lists; closing
 * it cancels any load still running and disposes it. main builds a demo frame around an in-memory
 * store with a delay set and a toggle that breaks its connection.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilitiesCommon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

@SuppressWarnings("serial")
public class ManageTemplatesDialog extends EnhancedDialog
{

	private static final String TITLE = "Manage Templates";
	private final TemplateListPanel templatePanel;
	private final Frame owner;

	public ManageTemplatesDialog(Frame owner, boolean modal, TemplateStore templateStore)
	{
		super(owner, TITLE, modal);
		this.owner = owner;
		// One progress panel with range 0 to 100 is shared: the template panel reports into it,
		// and the dialog lays it out at the bottom.
		ProgressBarPanel progressPanel = new ProgressBarPanel(0, 100);
		this.templatePanel = new TemplateListPanel(templateStore, progressPanel);
		JPanel contentPanel = createContentPanel(progressPanel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(templatePanel, BorderLayout.CENTER);
		getContentPane().add(contentPanel, BorderLayout.SOUTH);
		setSize(750, 560);
	}

	private JButton createCloseButton()
	{
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new CloseDialogListener(this));
		return closeButton;
	}

	private JPanel createContentPanel(ProgressBarPanel progressPanel)
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(createCloseButton());
		contentPanel.add(progressPanel, BorderLayout.NORTH);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		return contentPanel;
	}

	@Override
	public void show() {
		GuiUtilitiesCommon.centerWindowOnParent(owner, this);
		// The reload starts before super.show(), so loading is already under way when the dialog
		// appears; for a modal dialog, super.show() blocks until the dialog closes.
		refreshTemplates();
		super.show();
	}
	
	@Override
	public void cancel() {
		this.templatePanel.cancelLoading();
		ok();
	}

	@Override
	public void ok() {
		super.dispose();
	}
	
	public void refreshTemplates() {
		this.templatePanel.reload();
	}
	
    public static void main(String[] args) {
    	JFrame frame = new JFrame();
    	JButton showTemplates = new JButton("Show Templates");
    	JToggleButton breaker = new JToggleButton("Break Communication");
    	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	frame.setSize(800, 600);
    	frame.getContentPane().setLayout(new FlowLayout());
    	frame.getContentPane().add(showTemplates);
    	frame.getContentPane().add(breaker);
    	InMemoryTemplateStore inMemoryRoaming = InMemoryTemplateStore.createDefaultStore();
    	inMemoryRoaming.setDelayMillis(500);
		final ManageTemplatesDialog dialog = new ManageTemplatesDialog(frame, false, inMemoryRoaming);
		showTemplates.addActionListener(new ShowDialogListener(dialog));
    	// The toggle switches the in-memory store between connected and broken, so failed loads
    	// can be tried in the demo.
    	breaker.addActionListener(new TemplateStoreCommunicationToggleListener(breaker, inMemoryRoaming));
    	GuiUtilitiesCommon.centerWindow(frame);
		frame.setVisible(true);
    }

}
