/*
 * Edits which teaching collections a case belongs to, keeping the server's list separate from the
 * user's pending changes. Collections are tracked in four sets: unchanged server ones, newly
 * associated existing ones, removed server ones and newly created ones. After every change the
 * table is rebuilt from all of these except the removed set. setCollections starts a fresh edit,
 * and callers read the pending changes back through the three getters and hasChanges.
 */
package Viewer.TeachingFile;

import GuiUtilities.Table.DataModelTableModel;

import MelvaVo.ViewerIconLoader;
import MelvaVo.MasterDetailSelectionDialog;
import MelvaVo.TeachingCollectionSearchPanel;

import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class CollectionsPanel extends AbstractItemListPanel {
	
	/**
	 * Uses the same columns as the collection search panel.
	 */
	public static final ModelProperty[] modelProperties = TeachingCollectionSearchPanel.collectionProperties;
	
	private JButton createButton;
	private Set addedModels = new HashSet(); // collections from the server, whose associations have not changed
	private Set associatedModels = new HashSet(); // collections associated by the user from data already on the server
	private Set removedModels = new HashSet(); // collections from the server that were removed from this case	
	private Set createdCollections = new HashSet(); // if the user creates a new collection, this is used to hold it
	private TeachingFileContext viewerContext;

	public CollectionsPanel(final TeachingFileContext viewerContext, AccessLevelEditor accessLevelEditor) {
		super(modelProperties, accessLevelEditor);
		this.viewerContext = viewerContext;
		// The table starts empty until setCollections supplies the case's collections.
		this.tableModel = new DataModelTableModel(new ArrayList(), properties);
		initLayout("Collections to which this case belongs");
		addSelectionListener();
	}

	@Override
	protected void initComponents() {
		addButton = new JButton("Add to existing collections...", ViewerIconLoader.loadScaledIcon("associate.png", 24, 24));
		addButton.addActionListener(this);
		actionButton = new JButton("Remove from collections", ViewerIconLoader.loadScaledIcon("del-collection.png", 24, 24));
		actionButton.addActionListener(this);
		createButton = new JButton("Create new collection...", ViewerIconLoader.loadScaledIcon("collection.png", 24, 24));
		createButton.addActionListener(this);
		addButton(addButton);
		addButton(actionButton);
		addButton(createButton);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == createButton) {
			createNewCollection();
		} else {
			super.actionPerformed(e);
		}
	}
	
	/**
	 * Loading a case's collections this way wipes any unsaved associations, removals and created
	 * collections.
	 */
	public void setCollections(List collections) {
		resetCollections(collections);
		refreshTable(getAllCollections());
	}
	
	private void refreshTable(List collections) {
		this.tableModel = new DataModelTableModel(collections, properties);
		table.setModel(tableModel);
	}
	
	/**
	 * Discards every pending change and treats the given list as the unchanged server state.
	 */
	private void resetCollections(List collections) {
		createdCollections.clear();
		addedModels.clear();
		associatedModels.clear();
		removedModels.clear();
		addedModels.addAll(collections);
	}
	
	@Override
	protected MasterDetailSelectionDialog createData(Set excludedIds) {
		return MasterDetailSelectionDialog.create(
			(Window)SwingUtilities.getRoot(this), 
			new TeachingCollectionSearchPanel(viewerContext, excludedIds, true), 
			"Add Case to Collections", 
			ViewerIconLoader.loadIcon("associate.png"), 
			"Add Case to Collections"
		);
	}
	
	/**
	 * Removed collections are left out, so a removed server collection disappears from the table
	 * while getRemovedModels still reports it.
	 */
	List getAllCollections() {
		List collections = new ArrayList();
		collections.addAll(addedModels);
		collections.addAll(associatedModels);
		collections.addAll(createdCollections);
		return collections;
	}
	
	private void createNewCollection() {
		ViewerFrame viewer = (ViewerFrame) SwingUtilities.getRoot(this);
		AccessLevelEditor accessPolicy = new CollectionAccessPolicy(this);
		TeachingCollection collection = new NewCollectionDialog(
			viewer, 
			viewerContext,
			accessPolicy
		).showAndGetCollection();
		// A null result means the dialog gave back no collection, so nothing is added.
		if (collection != null) {
			addCollection(collection);
		}
	}
	
	void addCollection(TeachingCollection collection) {
		createdCollections.add(collection);
		refreshTable(getAllCollections());
	}
	
	/**
	 * Returns read-only views over the live sets, so they reflect later edits rather than a
	 * snapshot.
	 */
	public Collection getAssociatedModels() {
		return Collections.unmodifiableCollection(associatedModels);
	}
	
	public Collection getRemovedModels() {
		return Collections.unmodifiableCollection(removedModels);
	}
	
	public Collection getCreatedCollections() {
		return Collections.unmodifiableCollection(createdCollections);
	}
	
	public void setCase(TeachingCase aCase) {
		// nothing to update for a new case
	}

	/**
	 * Example: a server collection A that is removed and then added again returns to addedModels,
	 * so hasChanges reports false if nothing else changed.
	 */
	@Override
	protected void addModel(AbstractDataModel collection) {
		// the user has associated the selected collections. restore them if they had been removed, otherwise record them as newly associated
		if (removedModels.remove(collection)) {
			addedModels.add(collection);
		} else {
			associatedModels.add(collection);
		}
		refreshTable(getAllCollections());
	}

	@Override
	protected void onRemoveClicked() {
		// Removes each selected row separately, so the table is rebuilt once per removal.
		for (AbstractDataModel model : (Set<AbstractDataModel>)getSelectedRowSet()) {
			removeModel(model);
		}
	}
	
	@Override
	protected void removeModel(AbstractDataModel collection) {
		// Example: a collection created in this session is simply dropped from createdCollections,
		// while a server collection B moves from addedModels to removedModels and stays pending
		// until it is added back.
		if (!createdCollections.remove(collection) && !associatedModels.remove(collection)) {
			// created or newly associated collections are simply dropped; collections that came from the server move to the removed list
			addedModels.remove(collection);
			removedModels.add(collection);
		}
		refreshTable(getAllCollections());
	}
	
	public void clearCollections() {
		setCollections(new ArrayList());
	}
	
	/**
	 * Unchanged server collections alone never count as a change.
	 */
	boolean hasChanges() {
		return !this.associatedModels.isEmpty() || !this.removedModels.isEmpty() || !this.createdCollections.isEmpty();
	}

	private void addSelectionListener() {
		table.getSelectionModel().addListSelectionListener(new CollectionSelectionListener(this));
	}

	/**
	 * An empty selection returns true, so the remove button is enabled even with nothing selected.
	 */
	final boolean canModifyAll() {

		for (TeachingCollection collection : (Set<TeachingCollection>)getSelectedRowSet()) {
			final String user = viewerContext.getSession().getUsername();
			if (!collection.isModifiableBy(user)) {
				return false;
			}
		}

		return true;
	}
}
