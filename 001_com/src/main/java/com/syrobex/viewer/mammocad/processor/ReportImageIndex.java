/*
 * Prepares everything needed to build per-image CAD results from one report. It builds and filters
 * the report's finding tree, cuts a subtree per referenced image and picks a render provider from
 * the manufacturer. It also inverts the operating points into per-image sets of codes that
 * succeeded (operating points) or failed (alternate operating points). Lookups for images the
 * report does not index fall back to empty sets or the shared root node.
 */
package com.syrobex.viewer.mammocad.processor;

import DataStructures.CollectionUtilities;

import MelvaVo.ImageReferenceFilter;
import MelvaVo.MammoCadTreeBuilder;
import MelvaVo.ModelTreeNode;
import MelvaVo.OperationPointFilter;
import MelvaVo.ReferencedImageFilter;

import Viewer.Util.Log;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.AnalysisSummary;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.model.ImageCadResult;
import com.syrobex.viewer.mammocad.model.ImageReference;
import com.syrobex.viewer.mammocad.model.OperatingPointResult;
import com.syrobex.viewer.mammocad.rendering.DefaultProvider;
import com.syrobex.viewer.mammocad.rendering.FindingRenderProvider;
import com.syrobex.viewer.mammocad.rendering.HighlightProvider;
import com.syrobex.viewer.mammocad.rendering.MassProvider;
import com.syrobex.viewer.mammocad.rendering.R2LicenseDetector;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ReportImageIndex {

	/**
	 * Static fallback for images without an indexed group, so every instance hands out this same
	 * node for them.
	 */
	private static final ModelTreeNode rootGroup = new ModelTreeNode("root");
	private final Map groupByImage;
	private final Map detectedByImage;
	private final Map failedByImage;
	private final FindingRenderProvider renderer;
	private final DeviceManufacturer manufacturer;

	ReportImageIndex(ImageCadResult report) {
		// The tree must be built and filtered first, because indexGroups and createRenderer both
		// read it, so the per-image subtrees and the license detection see the filtered tree.
		ModelTreeNode masterTree = createRootGroup(report);
		groupByImage = indexGroups(report, masterTree);
		renderer = createRenderer(report, masterTree);
		AnalysisSummary summary = report.getAnalysisSummary();
		detectedByImage = indexByImage(summary.getOperatingPoints());
		failedByImage = indexByImage(summary.getAlternateOperatingPoints());
		manufacturer = report.getManufacturer();
	}

	private static Map indexByImage(List operationPoints) {
		Map resultMap = new HashMap();
		for (Object operationPointObj : operationPoints) {
			OperatingPointResult operationPoint = (OperatingPointResult) operationPointObj;
			for (Object imageObj : operationPoint.getReferencedImages()) {
				ReferencedImageIdentifier image = (ReferencedImageIdentifier) imageObj;
				// Inverts point-to-images into image-to-codes: an image named by two operating
				// points with codes A and B maps to {A, B}, and a repeated code collapses in the
				// set.
				Set uids = (Set) resultMap.get(image);
				if (uids == null) {
					uids = new HashSet();
					resultMap.put(image, uids);
				}
				uids.add(operationPoint.getCode());
			}
		}
		return CollectionUtilities.finalMap(resultMap);
	}

	Set getDetected(ReferencedImageIdentifier image) {
		Set result = (Set) detectedByImage.get(image);
		return result == null ? Collections.emptySet() : result;
	}

	Set getFailed(ReferencedImageIdentifier image) {
		Set result = (Set) failedByImage.get(image);
		return result == null ? Collections.emptySet() : result;
	}

	ModelTreeNode getGroup(ReferencedImageIdentifier image) {
		ModelTreeNode group = (ModelTreeNode) groupByImage.get(image);
		return group == null ? rootGroup : group;
	}

	FindingRenderProvider getRenderer() {
		return renderer;
	}

	DeviceManufacturer getManufacturer() {
		return manufacturer;
	}

	private static ModelTreeNode createRootGroup(ImageCadResult report) {
		// builds model tree
		ModelTreeNode masterTree = MammoCadTreeBuilder.buildTree(report);
		// The filters' return values are unused, so any effect they have lands on masterTree
		// itself, alternate points first and then the operating points.
		ReferencedImageFilter.filter(report.getAnalysisSummary().getAlternateOperatingPoints(), masterTree);
		OperationPointFilter.filter(report.getAnalysisSummary().getOperatingPoints(), masterTree);
		return masterTree;
	}

	private static Map indexGroups(ImageCadResult report, ModelTreeNode masterTree) {
		Map groupByImage = new HashMap();
		for (Object imageObj : report.getImageReferences()) {
			ImageReference image = (ImageReference) imageObj;
			// An image listed twice in the report keeps the subtree from its last occurrence.
			groupByImage.put(image.getIdentifier(), ImageReferenceFilter.filterByIdentifier(masterTree, image.getIdentifier()));
		}
		return CollectionUtilities.finalMap(groupByImage);
	}

	private static FindingRenderProvider createRenderer(ImageCadResult report, ModelTreeNode masterNode) {
		// iCAD and Siemens share the highlight provider, while R2 depends on the license read from
		// the tree. An unrecognized license or manufacturer yields null, which CadResult turns
		// into an empty overlay list.
		switch (report.getManufacturer()) {
			case iCAD:
				return new HighlightProvider();
			case R2_Technology:
				R2LicenseDetector.R2License result = R2LicenseDetector.detect(masterNode);
				switch (result) {
					case PEER_VIEW:
						return new DefaultProvider();
					case RIGHT_ON:
						return new MassProvider();
					default:
						return null;
				}

			case Siemens:
				return new HighlightProvider();
			default:
				Log.warning("Cannot detect Cad Mark Factory of manufacturer " + report.getManufacturer().getIdString() + " for report " + report.getSopInstanceUid());
				return null;
		}
	}
}
