/*
 * Adds messaging to viewer frames in two places: a "Messaging" tab in search-frame tab panes, and
 * a send-study-link submenu in series and study context menus. The submenu takes its recipients
 * from collectMatchingUsers(), which builds one ChatOrder per selected search result. When the
 * messaging tab is selected, TabSelectionListener gives the shared ImController the tabbed pane.
 * Toolbars and key handling get nothing.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Util.GuiUtilitiesSupport;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.IconLoader;
import MelvaVo.KeyHandler;

import StringUtilities.StringCheck;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Session.ViewerSession;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.guiutilities.tab.SimpleTabHeader;
import com.syrobex.lib.guiutilities.tab.SimpleTabHeaderModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomsearch.DicomSearchUtils;
import com.syrobex.viewer.dicomsearch.SearchMenuType;
import com.syrobex.viewer.dicomsearch.SearchResultsPane;
import com.syrobex.viewer.im.model.ChatOrder;

import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeListener;

public class MessagingFrameExtender extends FrameExtender {

	private static final String TAB_TITLE = "Messaging";

	private final ImController tabFactory;

	public MessagingFrameExtender(ViewerSession session, ImController tabFactory) {
		super(session);
		this.tabFactory = tabFactory;
	}

	@Override
	public boolean addMenuItems(final MenuType menuId, final MinimalMenuInterface parent) {
		// Returning false tells the caller that nothing was added for any other menu type.
		if (menuId != SearchMenuType.SERIES_TYPE && menuId != SearchMenuType.STUDY_TYPE) {
			return false;
		}
		parent.addSeparator();
		JMenu popup = new MessagingMenuAction(this, tabFactory);
		parent.add(popup);
		// Called only after parent.add(), so that the lookup can find the popup menu that now
		// encloses the new submenu.
		addPopupListener(popup);
		return true;
	}

	private void addPopupListener(JMenu popup) {
		JPopupMenu popupMenu = GuiUtilitiesSupport.getAncestorOfClass(popup, JPopupMenu.class);
		popupMenu.addPopupMenuListener(new MenuPopupListener(this));
	}

	@Override
	public boolean addToolBarItems(ToolBarCategory toolBarCategory, JToolBar bar) {
		// Contributes no toolbar items.
		return false;
	}

	@Override
	public void configureKeyHandler(KeyHandler keypressMonitor) {
		// not required
	}

	@Override
	public void configureTabbedPane(TabbedPaneContext context, JTabbedPane tabPane) {
		// Only search frames get the tab; any other context leaves the pane unchanged.
		if (TabbedPaneContext.SEARCH_FRAME == context) {
			addMessagingTab(tabPane);
		}
	}

	/**
	 * Returns 1 once the tab is added, or 0 if any step throws. The exception is logged rather
	 * than rethrown, so frame setup goes on without the tab.
	 */
	private int addMessagingTab(JTabbedPane tabbedPane) {
		try {
			final ImController controller = tabFactory;
			final JPanel tabComponent = controller.getPanel();
			tabComponent.setName(TAB_TITLE);
			tabbedPane.addTab(TAB_TITLE, tabComponent);

			// setTabComponentAt() needs the tab's index. The header it installs shows the title
			// together with an icon in place of the plain text title.
			int index = tabbedPane.indexOfComponent(tabComponent);
			tabbedPane.setTabComponentAt(index,
				new SimpleTabHeader(new SimpleTabHeaderModel(TAB_TITLE), IconLoader.loadIcon("instant_messaging_20.png"))
					.getComponent());

			// The listener fires on every selection change of this pane, but it acts only when the
			// messaging tab becomes selected.
			tabbedPane.addChangeListener(createTabChangeListener(tabComponent, controller));
		} catch (Exception err) {
			DebugManager.getDefault().printException("Cannot create Instant Messaging component", err);
			return 0;
		}
		return 1;
	}

	private ChangeListener createTabChangeListener(
		JPanel tabComponent, ImController controller) {
		return new TabSelectionListener(this, tabComponent, controller);
	}

	@SuppressWarnings("unchecked")
	static java.util.Collection collectMatchingUsers(EventObject eventObject, ViewerSession session) {
		Set users = Sets.newHashSet();
		SearchResultsPane pane = DicomSearchUtils.findSearchPane(eventObject);
		if (pane == null) {
			return users;
		}
		for (Iterator itr = pane.getMasterSelections().getFirstItems().iterator(); itr.hasNext();) {
			final DataModel selection = (DataModel)itr.next();
			// Accession number and patient ID are trimmed; a null property becomes empty, as the
			// order's link and message need a value.
			String accessionNumber = (String)selection.getProperty(DicomAttribute.AccessionNumber);
			accessionNumber = accessionNumber == null ? "" : accessionNumber.trim();
			String mrn = (String)selection.getProperty(DicomAttribute.PatientID);
			mrn = mrn == null ? "" : mrn.trim();
			String first = (String)selection.getProperty(DicomAttribute.PatientName);
			// Every order built in this loop carries the same session PACS identifier.
			String fromMRN = session.getPacsIdentifier();
			// Only a non-blank name is reformatted; null and blank names go into the order as they
			// are.
			if (!StringCheck.isStringBlank(first)) {
				first = DicomTagFormatterUtilities.formatPatientName(first);
			}
			ChatOrder order = new ChatOrder(accessionNumber, mrn, first, fromMRN);
			users.add(order);
		}
		return users;
	}
}
