/*
 * Adapts a Swing JTabbedPane so that transcription panels open as tabs placed after the last
 * non-transcription tab, and forwards user selection and removal of those tabs to one registered
 * listener. The pane's change and container listeners ignore events while mDoNotFireEvent is set,
 * and showPanel and removePanel set it around their own edits, so changes made by this class are
 * not echoed back. Closing confirmation is also passed on to the listener. Open panels are found
 * by scanning the tabs for TranscriptionPanel instances, which gives the panel count and the
 * traced list of open item ids.
 */
package com.syrobex.twl.workflow.transcription;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.tab.CloseableTabHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedTranscriptionContainer implements TranscriptionContainer  {
	TabbedTranscriptionContainerListener mTranscriptionContainerListener;
	JTabbedPane mTabbedPane;
	/**
	 * True while showPanel or removePanel is changing the pane; both pane listeners return early,
	 * and showPanel treats an already set flag as a nested call.
	 */
	boolean mDoNotFireEvent;

	public TabbedTranscriptionContainer(JTabbedPane tabbedPane)
	{
		mTabbedPane = tabbedPane;
		mTabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				if (mDoNotFireEvent) {
					return;
				}
				
				if (mTranscriptionContainerListener == null)
				{
					return;
				}
				
				Component selectedComponent = mTabbedPane.getSelectedComponent();
				// Tabs holding other components are skipped, as is a pane with no selection, since
				// a null selected component fails the instanceof test.
				if (!(selectedComponent instanceof TranscriptionPanel))
				{
					return;
				}
				
				TranscriptionPanel selectedTranscriptionPanel = (TranscriptionPanel)selectedComponent;
				DebugManager.getDefault().printTrace("Transcription tab selected: " + selectedTranscriptionPanel.getAssociatedTranscriptionistItemId());
				mTranscriptionContainerListener.tabSelected(selectedTranscriptionPanel);
			}
		});
		mTabbedPane.addContainerListener(new ContainerAdapter() {			
			@Override
			public void componentRemoved(ContainerEvent containerEvent) {
				if (mDoNotFireEvent) {
					return;
				}
				
				Component component = containerEvent.getChild();
				if (!(component instanceof TranscriptionPanel))
				{
					return;
				}
				
				if (mTranscriptionContainerListener != null)
				{
					mTranscriptionContainerListener.tabRemoved((TranscriptionPanel)component);
				}
			}
		});
	}

	@Override
	public void removePanel(TranscriptionPanel panel) {
		mDoNotFireEvent = true;
		mTabbedPane.remove(panel);
		mDoNotFireEvent = false;
		DebugManager.getDefault().printTrace("Patient record tab removed: " + panel.getAssociatedTranscriptionistItemId());
		printOpenedTabs();
	}

	@Override
	public void showPanel(TranscriptionPanel panel) {
		// The flag is set here only while another showPanel or removePanel call is still running
		// on this container.
		if (mDoNotFireEvent) {
			throw new IllegalStateException("Recursive call to showPanel() detected. Are you calling viewOrder from within a viewOrder call?");
		}
		mDoNotFireEvent = true;
				
		int indexOfTranscription = mTabbedPane.indexOfComponent(panel);
		if (indexOfTranscription == -1)
		{
			// A new panel goes after the last non-transcription tab rather than simply at the end.
			int insertionIndex = getTranscriptionPanelInsertionIndex();
			mTabbedPane.insertTab(panel.getIntialTabName(), null, panel, null, insertionIndex);
			// highlightPanel later reads this header back as a CloseableTabHeader.
			mTabbedPane.setTabComponentAt(mTabbedPane.indexOfComponent(panel), new TranscriptionTabHeader(panel, panel.getIntialTabName(), null));
			DebugManager.getDefault().printTrace("Patient record tab created: " + panel.getAssociatedTranscriptionistItemId());
			printOpenedTabs();
			
			// Add frame to taskbar
			Window parentWindow = SwingUtilities.getWindowAncestor(mTabbedPane);
			if (parentWindow != null && !parentWindow.isVisible())
			{
				parentWindow.setVisible(true);
			}
		}
		// Because the flag is still set, this selection is not reported through tabSelected.
		mTabbedPane.setSelectedComponent(panel);
		panel.setFocusInEditor();
		
		mDoNotFireEvent = false;
	}

	private int getTranscriptionPanelInsertionIndex() {
		if (mTabbedPane.getTabCount() == 0)
		{
			return 0;
		}
		else
		{
			// Example: with tabs [A, T1, B, T2], where only T1 and T2 are transcription panels,
			// this ends at 2 and the method returns 3, just before T2. With tabs [T1, T2] it stays
			// 0 and returns 1.
			int lastNonTranscriptionPanelIndex = 0;
			for (int tabNumber=0; tabNumber < mTabbedPane.getTabCount(); tabNumber++)
			{
				Component componentAt = mTabbedPane.getComponentAt(tabNumber);
				if (!(componentAt instanceof TranscriptionPanel))
				{
					lastNonTranscriptionPanelIndex = tabNumber;
				}
			}
			
			// Must be lower than this point if no other transcription panels
			return lastNonTranscriptionPanelIndex + 1;
		}
	}

	@Override
	public void setTabbedTranscriptionContainerListener(TabbedTranscriptionContainerListener listener) {
		mTranscriptionContainerListener = listener;
	}
	
	@Override
	public List confirmTranscriptionClosing(UniversalTranscriptionItemId transcriptionistItemId) {		
		// A listener must be set before this is called, or the call throws NullPointerException.
		return mTranscriptionContainerListener.confirmTranscriptionClosing(transcriptionistItemId);
	}
	
	@Override
	public void highlightPanel(TranscriptionPanel panel) {
		// A panel not in the pane changes nothing; otherwise its tab is highlighted and every
		// other transcription tab is cleared.
		int indexOfPanel = mTabbedPane.indexOfComponent(panel);
		if (indexOfPanel == -1)
		{
			return;
		}
		
		for (int tabIndex=0; tabIndex < mTabbedPane.getTabCount(); tabIndex++)
		{
			if (mTabbedPane.getComponentAt(tabIndex) instanceof TranscriptionPanel)
			{
				CloseableTabHeader tabHeader = (CloseableTabHeader) mTabbedPane.getTabComponentAt(tabIndex);
				boolean highlightedState = (tabIndex == indexOfPanel);
				tabHeader.setHighlighted(highlightedState);
				tabHeader.revalidate();
			}
		}
	}
	
	@Override
	public int getNumberOfOpenPanels() {
		// Counts only tabs holding a TranscriptionPanel, not every tab in the pane.
		return getAllTranscriptionistItemIds().size();
	}

	private void printOpenedTabs() {
		// showPanel and removePanel both reach this check, so they must run on the event dispatch
		// thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		List allTranscriptionistItemIds = getAllTranscriptionistItemIds();
		DebugManager.getDefault().printTrace("Number of transcription tabs opened: " + allTranscriptionistItemIds.size() + (allTranscriptionistItemIds.isEmpty() ? "" : " -> " + allTranscriptionistItemIds));
	}
	
	/**
	 * Returns the item ids in tab order; this is a fresh list built on each call.
	 */
	private List getAllTranscriptionistItemIds() {
		List<TranscriptionistItemId> openTabs = new ArrayList<TranscriptionistItemId>();
		for (int tabIndex=0; tabIndex < mTabbedPane.getTabCount(); tabIndex++)
		{
			Component component = mTabbedPane.getComponentAt(tabIndex);
			if (component instanceof TranscriptionPanel)
			{
				TranscriptionPanel transcriptionPanel = (TranscriptionPanel)component;
				TranscriptionistItemId itemId = transcriptionPanel.getAssociatedTranscriptionistItemId();
				openTabs.add(itemId);
			}
		}
		return openTabs;
	}

	/**
	 * Receives the user's tab closes and selections, and answers closing confirmation for the
	 * container.
	 */
	public interface TabbedTranscriptionContainerListener {
		void tabRemoved(TranscriptionPanel panel);
		void tabSelected(TranscriptionPanel selectedTranscriptionPanel);
		List confirmTranscriptionClosing(UniversalTranscriptionItemId item);
	}
}
