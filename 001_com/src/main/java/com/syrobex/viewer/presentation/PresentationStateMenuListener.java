/*
 * Rebuilds a presentation-state menu each time it opens, from the presentations the manager holds
 * for the active viewport's study. In selection mode the items are plain entries, enabled only
 * when the presentation applies to the active dataset, and applying targets that viewport.
 * Otherwise they are radio items marking the applied presentation, followed by the
 * apply-to-viewport entry and a clear item. The actions built here read selectionMode and manager
 * back from this listener.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.EventFrameLookup;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.DisplayDateFormatter;

import com.google.common.base.Preconditions;

import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class PresentationStateMenuListener implements MenuListener {

	private final JMenu menu;
	final boolean selectionMode;
	final PresentationStateManager manager;

	PresentationStateMenuListener(PresentationStateManager manager, boolean selectionMode, JMenu menu) {
		this.manager = manager;
		this.selectionMode = selectionMode;
		this.menu = menu;
	}

	@Override
	public void menuCanceled(MenuEvent e) {
		//do nothing
	}

	@Override
	public void menuDeselected(MenuEvent e) {
		//do nothing
	}

	@Override
	public void menuSelected(MenuEvent e) {
		BaseViewerFrame frame = EventFrameLookup.getMainframeFrame(e);
		SeriesView activeImageSet = frame.getActiveImageSet();
		// Stays empty when no viewport is active, which leads to the disabled placeholder item
		// below.
		List<StudyPresentation> presentations = Collections.emptyList();
		if (activeImageSet != null) {
			ImageDataset dataset = activeImageSet.getDataset();
			String studyUid = getStudyUid(dataset);
			presentations = manager.getPresentations(studyUid);
		}

		// Drops the items from the previous opening before adding new ones.
		menu.removeAll();

		if (presentations.isEmpty()) {
			JMenuItem noPresentaions = new JMenuItem("No Presentation States Available");
			noPresentaions.setEnabled(false);
			menu.add(noPresentaions);
			return;
		}

		// Reached only with a non-empty list, which requires an active viewport, so activeImageSet
		// is not null here.
		ImageDataset dataset = activeImageSet.getDataset();
		StudyPresentation appliedPresentation = manager.getPresentation(getStudyUid(dataset));
		DisplayDateFormatter dateFormatter2 = frame.getPreferences().getPreferenceListener();

		Map<String, Integer> labelCount = new HashMap<String, Integer>();
		JMenuItem presentationItem;
		for (StudyPresentation statePresentation : presentations) {
			String displayName = statePresentation.getDisplayName(dateFormatter2);
			
			// Repeated labels get a counter: three presentations named X become X, X ( 1 ) and X (
			// 2 ).
			if (labelCount.containsKey(displayName)) {
				int count = labelCount.get(displayName) + 1;
				labelCount.put(displayName, count);
				displayName = displayName + " ( " + labelCount.get(displayName) + " ) ";
			} else {
				labelCount.put(displayName, 0);
			}
			Action action = createPresentationAction(activeImageSet, statePresentation, displayName);
			presentationItem = selectionMode ? new JMenuItem(action) : new JRadioButtonMenuItem(action);
			if (selectionMode) {
				presentationItem.setEnabled(statePresentation.appliesTo(dataset));
			} else {
				// Identity comparison, so only the exact instance the manager reports as applied
				// is marked.
				presentationItem.setSelected(statePresentation == appliedPresentation);
			}
			presentationItem.setEnabled(presentationItem.isEnabled());
			menu.add(presentationItem);
		}

		if (!selectionMode) {
			menu.add(PresentationStatesMenu.createMenu(manager, "Apply Presentation State to Selected Viewport", KeyEvent.VK_A, true));
			JMenuItem clearPresentationItem = new JMenuItem(createClearAction(appliedPresentation));
			// appliedPresentation may be null, in which case the clear item stays disabled.
			clearPresentationItem.setEnabled(appliedPresentation != null);
			menu.add(clearPresentationItem);
		}
	}

	private String getStudyUid(ImageDataset dataset) {
		return dataset.getSeriesHeader().getStudyInstanceUid();
	}

	private Action createPresentationAction(SeriesView viewport, StudyPresentation presentation, String displayName) {
		// The viewport passed is the active one, which is non-null on this path; the check fails
		// fast otherwise.
		Preconditions.checkNotNull(viewport);
		return new ApplyPresentationStateAction(this, displayName, presentation, viewport);
	}

	private Action createClearAction(StudyPresentation presentation) {
		return new ClearPresentationStateAction(this, "Clear Presentation State", presentation);
	}
}
