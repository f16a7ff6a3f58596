/*
 * Builds a scrollable grid with one thumbnail panel per available model, in the model's sorted
 * order, laid out by ProportionalThumbnailLayout with a gap of 10. Each thumbnail panel receives
 * the controller. A map from model to panel lets setSelectedDocumentModel give the selected model
 * the selected border and every other model the plain one.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import GuiUtilities.Panel.ScrollablePanel;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout;

import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DocumentModelSelectorThumbnailContainer {

	private final JComponent mScrollable;
	private final JPanel mPanel;
	/**
	 * Keys rely on TemplateDocumentModel equals and hashCode; for two equal models both panels are
	 * added to the grid, but the map keeps only the later one.
	 */
	private final HashMap mModelsAndThumbnails = Maps.newHashMap(); //TemplateDocumentModel to thumbnail panels

	public DocumentModelSelectorThumbnailContainer(DocumentModelSelectorController controller,
			DocumentModelSelectorModel model) {
		List possibleModels = model.getListOfAvailableDocumentModels();

		mPanel = new ScrollablePanel(10, 10, true, false);
		mPanel.setLayout(ProportionalThumbnailLayout.create(10));
		mPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (Object possibleModel1 : possibleModels) {
			TemplateDocumentModel possibleModel = (TemplateDocumentModel)possibleModel1;
			DocumentModelThumbnailPanel thumbnailPanel = new DocumentModelThumbnailPanel(controller, possibleModel);
			mModelsAndThumbnails.put(possibleModel, thumbnailPanel);
			mPanel.add(thumbnailPanel.getComponent());

		}

		mScrollable = new JScrollPane(mPanel);
	}

	public JComponent getComponent() {
		return mScrollable;
	}

	/**
	 * Visits every thumbnail on each call. A null argument matches no model, so all thumbnails get
	 * the unselected border.
	 */
	public void setSelectedDocumentModel(TemplateDocumentModel selectedDocumentModel) {
		for (Object o : mModelsAndThumbnails.keySet()) {
			TemplateDocumentModel documentModel = (TemplateDocumentModel)o;
			DocumentModelThumbnailPanel thumbnailPanel = (DocumentModelThumbnailPanel)mModelsAndThumbnails
					.get(documentModel);
			if (documentModel.equals(selectedDocumentModel)) {
				thumbnailPanel.setSelectedBorder();
			} else {
				thumbnailPanel.setNotSelectedBorder();
			}
		}
	}

}
