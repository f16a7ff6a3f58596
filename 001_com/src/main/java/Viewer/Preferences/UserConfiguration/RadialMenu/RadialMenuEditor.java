/*
 * Builds the preferences panel for editing radial menus. The left side is a tree of actions that
 * have icons; the right side is a modality combo box over a card panel holding one editable pie
 * menu per modality. Picking a modality shows its card and rebinds the drop handler on the tree
 * and split pane to that card's menu. Menus start from RegistryConfigurationSource, and
 * applyChanges writes modified menus back through it, while a reset goes to the store at once and
 * rebuilds only that one menu.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import DataStructures.CollectionUtilities;

import GuiUtilities.Panel.ScrollablePanel;

import BrineVik.BrineVik;

import MelvaVo.ActionCategories;
import MelvaVo.ActionTreeTransferSupport;
import MelvaVo.PatientMenuBuilder;
import MelvaVo.PieMenuRemoveDropHandler;
import MelvaVo.ShortcutEditable;
import MelvaVo.TreeUtilities;

import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.dnd.DropHandler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class RadialMenuEditor implements ShortcutEditable {
	/**
	 * Shared by all editors; it filters the registry's actions so that only those with an icon
	 * appear in the tree.
	 */
	private static final Predicate hasIconPredicate = new IconPresentPredicate();
    
	private final JSplitPane splitPane;
	private final ToolList tree;
	private final ConfigurationSource configurations;
	private final ConfigurationStore store;
	private final ActionRegistry registry;
	/**
	 * Package-private so that ResetToDefaultAction can read the selected modality.
	 */
	final LargeFontComboBox modalityCombo;
	private final JPanel cardPanel;
	private final Action resetAction;
	/**
	 * Raw map from LogicalModality to CustomPieMenu. resetModality replaces a modality's entry, so
	 * a reference kept to the old menu goes stale.
	 */
	private final Map menusByModality;

	/**
	 * The handler currently installed on the tree and the split pane. It stays null until the
	 * first showModality call, and that null check guards the removal there.
	 */
	private DropHandler dropHandler = null;

	public RadialMenuEditor(ActionRegistry registry, ConfigurationStore store) {
		this.registry = Preconditions.checkNotNull(registry);
		this.store = Preconditions.checkNotNull(store);
		configurations = new RegistryConfigurationSource(registry, store);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		tree = new ToolList(createTree());
		List modalities = loadModalities();
		menusByModality = createMenus(modalities);
		modalityCombo = new LargeFontComboBox(ImmutableList.copyOf(modalities));
		modalityCombo.addItemListener(createSelectionListener());
		// createCardPanel reads menusByModality, so it must come after createMenus;
		// layoutSplitPane in turn needs both cardPanel and modalityCombo.
		cardPanel = createCardPanel();
		resetAction = createResetAction();
		layoutSplitPane();
		ActionTreeTransferSupport.enableDragSupport(tree);

		//This line expands the Tool menu so the default view is not a collapsed Tool menu.
		TreeUtilities.expandAllRows(tree);
		// Runs last because showModality needs the card panel, the tree and the split pane to
		// exist already.
		selectFirstModality();
	}

	public Component getComponent() {
		return splitPane;
	}

	@Override
	public List getEntries() {
		return Lists.<Action> newArrayList(resetAction);
	}

	@Override
	public void applyChanges() {
		// Saves each modified menu through the registry-backed source, which stores only action
		// ids, then hands the same configuration back to that menu.
		for (LogicalModality modality : (Set<LogicalModality>) menusByModality.keySet()) {
			if (isCustomized(modality)) {
				CustomPieMenu menu = (CustomPieMenu) menusByModality.get(modality);
				RadialMenuConfiguration configuration = menu.getTools();
				configurations.setConfiguration(modality, configuration);
				menu.setTools(configuration);
			}
		}
	}

	@Override
	public boolean hasChanges() {
		// Returns true as soon as any one menu reports a modification, and false when none do,
		// including when the map is empty.
		for (LogicalModality modality : (Set<LogicalModality>) menusByModality.keySet()) {
			if (isCustomized(modality)) {
				return true;
			}
		}
		return false;
	}

	private boolean isCustomized(LogicalModality modality) {
		return ((CustomPieMenu) menusByModality.get(modality)).isModified();
	}

	private static List loadModalities() {
		List modalities = Lists.newArrayList(LogicalModalityRegistry.getInstance().getAll());
		// UNKNOWN gets no combo entry, card or menu. The combo lists modalities in the
		// priorityComparator order returned here.
		modalities.remove(LogicalModality.UNKNOWN);
		return CollectionUtilities.sort(modalities, LogicalModality.priorityComparator());
	}

	private void selectFirstModality() {
		int toolListIndex = 0;
		modalityCombo.setSelectedIndex(toolListIndex);
		// showModality is called directly instead of waiting for the listener, so the first card
		// and its drop handler are set even if setting index 0 fires no selection event.
		showModality((LogicalModality) modalityCombo.getItemAt(toolListIndex));
	}

	private Map createMenus(List modalities) {
		// A HashMap, so the card order is unspecified; cards are found by modality key, not by
		// position.
		Map menus = Maps.newHashMap();
		for (LogicalModality modality : (List<LogicalModality>) modalities) {
			menus.put(modality, new CustomPieMenu(modality.getDisplayName(), getConfiguration(modality)));
		}
		return menus;
	}

	private ActionTreeModel createTree() {
		Multimap actionDescriptors = registry.getActionDescriptors();
		//the patient menu action is added explicitly so it can be placed in the radial menu
		actionDescriptors.put(ActionCategories.PATIENT, PatientMenuBuilder.MENU_ACTION);
		// copyOf takes a snapshot of the filtered view, so the tree ignores later changes to the
		// multimap. The patient menu action is also dropped if it has no icon.
		ImmutableListMultimap actionDescriptors_filtered = ImmutableListMultimap.copyOf(Multimaps.filterValues(actionDescriptors, hasIconPredicate));
		return new ActionTreeModel(new CategoryActionMap(actionDescriptors_filtered));
	}

	private ItemListener createSelectionListener() {
		return new ModalitySelectionListener(this);
	}

	final void showModality(LogicalModality modality) {
		((CardLayout) cardPanel.getLayout()).show(cardPanel, modality.getKey());

		// The previous handler is removed from both components first, so that a drop acts only on
		// the menu now shown. The casts rely on the drop targets that enableDropSupport installed.
		if (dropHandler != null) {
			 ((DropHandler.DropHandlerProvider)tree.getDropTarget()).removeDropHandler(dropHandler);
			 ((DropHandler.DropHandlerProvider)splitPane.getDropTarget()).removeDropHandler(dropHandler);
		}
		dropHandler = new PieMenuRemoveDropHandler((CustomPieMenu) menusByModality.get(modality));
		DropSupport.enableDropSupport(tree, dropHandler);
		DropSupport.enableDropSupport(splitPane, dropHandler);
	}

	private JPanel createCardPanel() {
		JPanel panel = new JPanel(new CardLayout());
		for (LogicalModality modality : (Set<LogicalModality>) menusByModality.keySet()) {
			panel.add(createModalityPanel(modality), modality.getKey());
		}
		return panel;
	}

	private JPanel createModalityPanel(LogicalModality modality) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(((CustomPieMenu) menusByModality.get(modality)).getComponent());
		return panel;
	}

	private RadialMenuConfiguration getConfiguration(LogicalModality modality) {
		return configurations.getConfiguration(modality);
	}

	private void layoutSplitPane() {
		splitPane.setDividerLocation(0.4);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(false);
		splitPane.setLeftComponent(createTreePane());
		splitPane.setRightComponent(createInstructionsPanel());
	}

	private JPanel createInstructionsPanel() {
		JPanel instructionsPanel = new JPanel(new BorderLayout());
		instructionsPanel.add(
				new JLabel(BrineVik.addHtmlAndBodyTags("<i>To add a tool, drag it from the Tool menu to the Radial menu.")),
				BorderLayout.NORTH);
		instructionsPanel.add(
				new JLabel(BrineVik.addHtmlAndBodyTags("<i>To remove the tool, drag it outside the Radial menu.")),
				BorderLayout.SOUTH);
		instructionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel radialMenuPanel = new JPanel(new BorderLayout());
		radialMenuPanel.add(cardPanel, BorderLayout.CENTER);
		radialMenuPanel.add(instructionsPanel, BorderLayout.SOUTH);

		JPanel modalityPanel = new JPanel(new BorderLayout());
		modalityPanel.add(modalityCombo, BorderLayout.WEST);
		modalityPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 100, 10));

		JPanel result = new JPanel(new BorderLayout());
		result.add(modalityPanel, BorderLayout.NORTH);
		result.add(radialMenuPanel, BorderLayout.CENTER);
		return result;
	}

	private JComponent createTreePane() {
		ScrollablePanel treePanel = new ScrollablePanel(40, 15, false, true);
		JScrollPane ret = new JScrollPane(treePanel);
		ret.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		ret.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		treePanel.setLayout(new BorderLayout());

		treePanel.add(tree, BorderLayout.CENTER);
		treePanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));
		return ret;
	}

	private Action createResetAction() {
		return new ResetToDefaultAction(this, "Reset To Default");
	}

	/**
	 * Resets the configuration in the store right away, independent of applyChanges, then rebuilds
	 * the menu from the freshly read configuration.
	 */
	final void resetModality(LogicalModality modality) {
		Preconditions.checkNotNull(modality);
		store.resetConfiguration(modality);
		menusByModality.put(modality, new CustomPieMenu(modality.getDisplayName(), getConfiguration(modality)));
		// The new panel is added under the same key so that the card layout shows it. showModality
		// then rebinds the drop handler, which still pointed at the old menu.
		cardPanel.add(createModalityPanel(modality), modality.getKey());
		showModality(modality);
	}
}
