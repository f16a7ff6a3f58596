/*
 * Adds export entries (burn to CD/DVD, export to a folder, and export with a viewer) to the
 * context menus of viewing and search frames, and routes their actions to export controllers. The
 * constructor picks one handler per frame: WorklistExportHandler for a BaseViewerFrame,
 * SelectedExportHandler otherwise. All three actions share that handler. When an action fires, the
 * handler gathers what to export and calls startExport. startExport reads the action command and
 * either posts a burn request to the shared drive controller or posts a folder request to a new
 * folder controller. enabledItems collects the menu items that setEnabled toggles; the burn item
 * joins it only after the drive detector reports a writable drive.
 */
package com.syrobex.viewer.export.dicomdir;

import GuiUtilities.Table.MasterDetailPanel;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ActionUtil;
import MelvaVo.KeyHandler;
import MelvaVo.ScalableMenuItem;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.MultiInstanceLauncher;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.viewer.dicomsearch.SearchResultsPane;
import com.syrobex.viewer.dicomsearch.SearchMenuType;
import com.syrobex.viewer.export.dicomdir.events.DirectExportRequest;
import com.syrobex.viewer.export.dicomdir.events.ExportRequest;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;

public class ExportMenuExtender extends FrameExtender {

	/**
	 * Package-private because WorklistExportHandler reads it and casts it to ViewingFrame.
	 */
	ViewerFrame frame;
	private final boolean viewerEnabled;
	private final Action burnAction;
	private final Action exportAction;
	private final Action exportWithViewerAction;
	private final AbstractActionHandler handler;
	/**
	 * Static, so every extender instance shares one drive controller; a burn started from any
	 * frame blocks burns from all others until isWaitingToStart is true again.
	 */
	private static final DicomDirExportController exportController = DicomDirExportController.createForDrive();
	/**
	 * Raw list of Components, filled here and by MenuItemEnabler; it is cleared only when a
	 * MENU_TYPE_AD menu is rebuilt in a viewer frame.
	 */
	final List enabledItems = new ArrayList();

	public ExportMenuExtender(ViewerFrame frame, boolean viewerEnabled) {
		super(frame.getSession());
		this.frame = frame;
		this.viewerEnabled = viewerEnabled;
		// The handler must be assigned before the actions are created, because each create method
		// passes it on.
		handler = (frame instanceof BaseViewerFrame) ? createWorklistHandler() : createSearchHandler();
		burnAction = createBurnAction(frame);
		exportAction = createExportAction(frame);
		exportWithViewerAction = createExportWithViewerAction(frame);
	}

	/**
	 * Other frames get a fresh action with an empty shortcut sequence. A BaseViewerFrame reuses
	 * its registered action under "BURN-STUDY-CD", which is one of the two commands startExport
	 * treats as a burn.
	 */
	private Action createBurnAction(ViewerFrame c) {
		if(!(c instanceof BaseViewerFrame)) {
			return ActionBuilder.createAction(DicomDirExportFeature.BURN_ACTION, ShortcutKeysSequence.create(), handler);
		}
		return ((BaseViewerFrame)c).getOrCreateAction("BURN-STUDY-CD", handler);
	}

	private Action createExportAction(ViewerFrame c) {
		if(!(c instanceof BaseViewerFrame)) {
			return ActionBuilder.createAction(DicomDirExportFeature.EXPORT_ACTION, ShortcutKeysSequence.create(), handler);
		}
		return ((BaseViewerFrame)c).getOrCreateAction("EXPORT-STUDIES", handler);
	}
	
	private Action createExportWithViewerAction(ViewerFrame c) {
		if(!(c instanceof BaseViewerFrame)) {
			return ActionBuilder.createAction(DicomDirExportFeature.EXPORT_WITH_VIEWER_ACTION, ShortcutKeysSequence.create(), handler);
		}
		return ((BaseViewerFrame)c).getOrCreateAction("EXPORT-STUDIES_WITH_VIEWER", handler);
	}

	@Override
	public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi) {
		// Only ViewingFrame and SearchFrame frames get these items; any other frame adds nothing.
		if(!(frame instanceof ViewingFrame) && !(frame instanceof SearchFrame)) {
			return false;
		}

		// Series and study menus of search results get the items only in SEARCH-type frames; every
		// other frame type and menu combination returns false.
		if(type == SearchMenuType.SERIES_TYPE || type == SearchMenuType.STUDY_TYPE) {
			if(frame.getFrameType() != FrameType.SEARCH) {
				return false;
			}

			addExportMenuItems(mmi);
			return true;
		}
		// The list is cleared first so that rebuilding this menu does not keep items from earlier
		// builds.
		if(type == MenuTypes.MENU_TYPE_AD) {
			if(frame.getFrameType() == FrameType.VIEWER) {
				enabledItems.clear();
				addExportMenuItems(mmi);
				return true;
			}
		}

		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Reaches the export items and, once the drive is ready, the burn item; before that the
		// burn item stays disabled whatever is passed here.
		for(Iterator iterator = enabledItems.iterator(); iterator.hasNext();) {
			Component next = (Component) iterator.next();
			next.setEnabled(enabled);
		}
	}

	private void addExportMenuItems(MinimalMenuInterface mmi) {
		mmi.addSeparator();
		JMenuItem item;

		item = createMenuItem(burnAction);
		mmi.add(item);
		// Disabled right after being added; only MenuItemEnabler turns it on. In multi-user mode
		// no detector callback is registered, so the item stays disabled.
		item.setEnabled(false);
		if(!MultiInstanceLauncher.isMultiUserMode()) {
			((OpticalDriveWriteDetector) getSession().findFeatureHandler(OpticalDriveWriteDetector.class)).runWhenWritable(
					new MenuItemEnabler(this, item));
		}

		ScalableMenuItem exportMenuItem = createMenuItem(exportAction);
		mmi.add(exportMenuItem);
		ScalableMenuItem exportWithViewerItem = null;
		// On macOS the export-with-viewer item is not built, so only the plain export item joins
		// enabledItems.
		if(!PlatformUtilities.isMacOSX()) {
			exportWithViewerItem = createMenuItem(exportWithViewerAction);
			mmi.add(exportWithViewerItem);
		}
		enabledItems.add(exportMenuItem);
		if(exportWithViewerItem != null) {
			enabledItems.add(exportWithViewerItem);
		}
	}

	private AbstractActionHandler createWorklistHandler() {
		return new WorklistExportHandler(this);
	}

	private AbstractActionHandler createSearchHandler() {
		return new SelectedExportHandler(this);
	}

	/**
	 * studyKeys come from SelectedExportHandler with a null loader, or are null with a loader from
	 * WorklistExportHandler. Burn commands always add the viewer. Example: "EXPORT-STUDIES" gives
	 * burnRequested false and addViewer false, so a folder request is posted; "BURN-STUDY-CD" sets
	 * both flags to true.
	 */
	void startExport(ActionEvent e, List studyKeys,
			AsynchronousCallable loadSearchResults) {
		String command = e.getActionCommand();
		boolean burnRequested = command.equals("BURN-SERIES-CD") || command.equals("BURN-STUDY-CD");
		boolean addViewer = command.equals("EXPORT-SERIES_WITH_VIEWER") || command.equals("EXPORT-STUDIES_WITH_VIEWER")
				|| burnRequested;
		if(burnRequested) {
			// If the drive controller is not waiting to start, an error dialog is shown and no
			// request is posted.
			if(exportController.isWaitingToStart()) {
				exportController.postEventLater(new DirectExportRequest(frame, studyKeys, addViewer,
						viewerEnabled, loadSearchResults));
			} else {
				ExportUtilities.showOptionDialog(frame, "Error",
						"A CD/DVD burn operation is already in progress.", "Ok", true);
			}
		} else {
			// Each folder export gets its own controller, so folder exports are never held back by
			// a burn in progress.
			DicomDirExportController.createForFolder().postEventLater(new ExportRequest(frame, studyKeys, addViewer,
					viewerEnabled, loadSearchResults));
		}
	}

	/**
	 * Expects the event source to sit inside a MasterDetailPanel, a JTable and a
	 * SearchResultsPane. Returns the first item of each selected row, from the detail table when
	 * the event came from it and from the master table otherwise.
	 */
	public static List getSelectedStudies(ActionEvent e) {
		MasterDetailPanel mdp = (MasterDetailPanel)ActionUtil.findAncestorOfSource(e, MasterDetailPanel.class);
		JTable table = (JTable)ActionUtil.findAncestorOfSource(e, JTable.class);
		SearchResultsPane srp = (SearchResultsPane)ActionUtil.findAncestorOfSource(e, SearchResultsPane.class);

		List studyKeys;
		//if the event came from the detail table, apply the operation to the selected series,
		//otherwise apply it to the master selections (may be series or studies).
		if(mdp.getDetailTable() == table) {
			studyKeys = srp.getDetailSelections().getFirstItems();
		} else {
			studyKeys = srp.getMasterSelections().getFirstItems();
		}
		return studyKeys;
	}

	/**
	 * This extender contributes no toolbar items.
	 */
	@Override
	public boolean addToolBarItems(ToolBarCategory category, JToolBar toolbar) {
		return false;
	}

	/**
	 * No key bindings are registered.
	 */
	@Override
	public void configureKeyHandler(KeyHandler keyHandler) {
	}
}
