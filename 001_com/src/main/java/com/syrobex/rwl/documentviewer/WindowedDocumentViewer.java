/*
 * Shows rendered documents in their own frame, whose content is a tabbed pane with one CardLayout
 * panel per document type, looked up through a map keyed by type. The constructor and show must
 * run on the event dispatch thread. show replaces the panel's only card with the new component,
 * then uses the ShowType and the roaming preference to decide whether to bring the frame forward.
 * A session listener created here hides the frame before the session is invalidated and shows it
 * again on renewal.
 */
package com.syrobex.rwl.documentviewer;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.workflow.scanneddoc.ui.RenderedComponent;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class WindowedDocumentViewer implements WorklistDocumentViewer {

	private static final Dimension DEFAULT_SIZE = new Dimension(1024, 768);

	final JFrame mFrame;
	private final JTabbedPane mTabbedPane;
	/**
	 * Maps each DocumentType to its tab panel; show and clear cast the lookup to JPanel, so any
	 * type passed to them needs a tab made by createTab.
	 */
	private final Map mDocumentPanels;
	/**
	 * Kept in a field so the viewer holds a reference to the listener it registers with the
	 * tracker.
	 */
	private final SessionIdListener mSessionIdListener;
	private final SessionIdTracker mSessionIdTracker;
	private final PreferenceNodeInterface mRoamingPreferenceNode;

	public WindowedDocumentViewer(
		PreferenceNodeInterface windowPreferenceNode,
		PreferenceNodeInterface roamingPreferenceNode,
		SessionIdTracker sessionIdTracker)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		mFrame = new JFrame();
		initFrame(windowPreferenceNode);
		mRoamingPreferenceNode = roamingPreferenceNode;
		mTabbedPane = new JTabbedPane();
		mFrame.setContentPane(mTabbedPane);

		mDocumentPanels = Maps.newHashMap();

		createTab("Scanned Documents", DocumentType.SCANNED_DOC);

		mSessionIdTracker = sessionIdTracker;
		mSessionIdListener = createSessionIdListener();
		mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
	}

	@Override
	public void dispose() {
		mDocumentPanels.clear();
		mFrame.setVisible(false);
		mFrame.dispose();
	}

	@Override
	public void show(UniversalWorkflowItemId id, DocumentType type, RenderedComponent component, ShowType showType) {
		EventQueueUtilities.ensureEventDispatcherThread();
		JPanel panel = (JPanel) mDocumentPanels.get(type);
		// Removing every card first leaves only the new component in the panel, so CardLayout
		// shows it.
		panel.removeAll();
		panel.add((Component) component.getComponent(), type.toString());
		panel.revalidate();
		mTabbedPane.revalidate();

		boolean shouldShow;
		switch (showType) {
			case ALWAYS_SHOW:
				shouldShow = true;
				break;
			// Example: with the preference false, shouldShow is not settled here, and control
			// falls into FOLLOW_CURRENT_STATE, so a hidden or minimised frame stays that way.
			case FOLLOW_PREFERENCE:
				shouldShow = shouldShowDocumentViewerWindow();
				if (shouldShow) {
					break;
				}
				// otherwise fall through and keep the window's current state
			case FOLLOW_CURRENT_STATE:
				shouldShow = !GuiUtilities.isIconified(mFrame) && mFrame.isVisible();
				break;
			default:
				throw new IllegalStateException("Unkown show type " + showType);
		}

		// A false result never hides the frame; it leaves it as it is, and the repaint below still
		// draws the new content.
		if (shouldShow) {
			GuiUtilities.deiconify(mFrame);
			mFrame.setVisible(true);
		}

		mFrame.repaint();
	}

	@Override
	public void clear(DocumentType type) {
		JPanel panel = (JPanel) mDocumentPanels.get(type);
		panel.removeAll();
		panel.revalidate();
		mFrame.repaint();
	}

	public JFrame getFrame() {
		return mFrame;
	}

	private boolean shouldShowDocumentViewerWindow() {
		return DocumentViewerPreferenceUtils.shouldShowDocumentViewerWindow(mRoamingPreferenceNode);
	}

	private void createTab(String title, DocumentType type) {
		JPanel panel = new JPanel(new CardLayout());
		mDocumentPanels.put(type, panel);
		mTabbedPane.addTab(title, panel);
	}

	private void initFrame(PreferenceNodeInterface preferenceNode) {
		WindowPreferenceUtils.initAndRegister("Windowed Document Viewer", mFrame, DEFAULT_SIZE, preferenceNode);
		mFrame.setIconImage(DesktopUtilitiesGuiCache.loadImage("logo32.png").getImage());
		mFrame.setTitle("Document Viewer");
		// Closing hides the frame rather than disposing it, so later show calls can reveal it
		// again.
		mFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	}

	private SessionIdListener createSessionIdListener() {
		return new WindowedDocumentViewerSessionListener(this);
	}
}
