/*
 * Builds a drop-down button that lists quick texts and inserts the chosen one through a
 * QuickTextHandler. The popup is rebuilt from the provider each time it is requested, so quick
 * texts that were added or removed show up without rebuilding the control. When a manage action is
 * given, it sits at the top of the menu, above a separator.
 */
package com.syrobex.lib.desktoputilities.quicktext;

import StringUtilities.StringTrim;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton;
import com.syrobex.lib.guiutilities.toolbar.ActionDropDownButton.PopupMenuProvider;

import java.awt.event.ActionEvent;

import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class QuickTextControl {

	public interface QuickTextProvider {
		Set<QuickText> getQuickTexts();
	}

	private static final String ICON_NAME = "quickText.png";
	private static final int MAX_QUICKTEXT_NAME_DISPLAY_LENGTH = 30;

	private final ActionDropDownButton mDropDownButton;
	/**
	 * Holds the icon and the enabled state; setEnabled works through this action.
	 */
	private final Action mDropDownButtonAction;
	/**
	 * Optional; when null the menu holds only the quick texts.
	 */
	final Action mManageQuickTextAction;
	final QuickTextProvider mQuickTextProvider;
	final QuickTextHandler mQuickTextHandler;

	/**
	 * Creates a control with no manage entry.
	 */
	public QuickTextControl(QuickTextProvider quickTextProvider, QuickTextHandler quickTextHandler) {
		this(null, quickTextProvider, quickTextHandler);
	}

	public QuickTextControl(Action manageQuickTextAction, QuickTextProvider quickTextProvider, QuickTextHandler quickTextHandler) {
		// Provider and handler are required; the manage action may be null.
		Preconditions.checkNotNull(quickTextProvider);
		Preconditions.checkNotNull(quickTextHandler);
		mManageQuickTextAction = manageQuickTextAction;
		mQuickTextProvider = quickTextProvider;
		mQuickTextHandler = quickTextHandler;
		mDropDownButtonAction = createDropDownButtonAction();
		mDropDownButton = new ActionDropDownButton(mDropDownButtonAction, createMenuProvider(), true);
		mDropDownButton.setOpaque(false);
		mDropDownButton.setToolTipText("Insert Quick Text");
	}

	public JComponent getComponent() {
		return mDropDownButton;
	}

	public void setEnabled(boolean enabled) {
		mDropDownButtonAction.setEnabled(enabled);
	}

	private PopupMenuProvider createMenuProvider() {
		return new PopupMenuProvider() {
			@Override
			public JPopupMenu getPopupMenu() {
				// Copies the provider's set, so items follow that set's iteration order.
				List<QuickText> quickTexts = Lists.newArrayList(mQuickTextProvider.getQuickTexts());

				JPopupMenu insertMenu = new JPopupMenu();
				if (mManageQuickTextAction != null) {
					JMenuItem manageItem = new JMenuItem(mManageQuickTextAction);
					insertMenu.add(manageItem);
					insertMenu.addSeparator();
				}

				for (QuickText quickText : quickTexts) {
					JMenuItem item = new JMenuItem(createInsertQuickTextAction(quickText));
					insertMenu.add(item);
				}
				return insertMenu;
			}
		};
	}

	/**
	 * Each item captures its quick text and passes it to the handler when chosen.
	 */
	final Action createInsertQuickTextAction(final QuickText quickText) {
		return new AbstractAction(getQuickTextActionName(quickText)) {
			@Override
			public void actionPerformed(ActionEvent event) {
				mQuickTextHandler.insertQuickText(quickText);
			}
		};
	}

	private static String getQuickTextActionName(QuickText quickText) {
		// Long names are cut to the display limit with an ellipsis, so menu items stay narrow.
		return StringTrim.trimWithEllipsis(quickText.getName(), MAX_QUICKTEXT_NAME_DISPLAY_LENGTH, true);
	}

	private AbstractAction createDropDownButtonAction() {
		return new AbstractAction("", DesktopUtilitiesGuiCache.loadImage(ICON_NAME)) {
			@Override
			public void actionPerformed(ActionEvent event) {
			}
		};
	}

	/**
	 * Reads the repository content on every call, so the menu reflects the current repository.
	 */
	public static QuickTextProvider createQuickTextProvider(final Repository repository) {
		return new QuickTextProvider() {
			@Override
			public Set<QuickText> getQuickTexts() {
				return repository.getContent();
			}
		};
	}

}
