/*
 * Spine-labeling annotation layer for a series view. It creates label annotations from the
 * labeling model's coordinates, and it either finds the axial spine line among the series'
 * measurement tools or creates one. Each change returns a list of repaint graphics. Most of these
 * lists collect graphics for the line and the affected annotation both before and after the
 * change, so the old and the new appearance are both covered. The base class's hooks for creating,
 * relabeling, removing and updating annotations are routed to the matching helpers here.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.RepaintRegion;
import Viewer.Imaging.Annotation.SpineLabeling.SpineAnnotationBase;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelGeometry;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ParametricLine;

import java.util.Iterator;
import java.util.List;

public class SpineLabelingLayer extends SpineAnnotationBase {

	public SpineLabelingLayer(SeriesView viewingArea, SpineLabelAndMarkerManager manager) {
		super(viewingArea, manager);
	}

	@Override
	protected ImmutableList createSliceAnnotations(SliceViewport viewport) {
		ImmutableList.Builder builder = ImmutableList.builder();
		builder.addAll(buildAnnotations(viewport));
		builder.addAll(getPendingGraphics(viewport));
		return builder.build();
	}

	private ImmutableList getPendingGraphics(SliceViewport viewport) {
		ImmutableList.Builder builder = ImmutableList.builder();
		// With no line tool yet, a new line is created, added to the viewport, and its graphics
		// are returned. Otherwise the existing line processes its area and the returned list stays
		// empty.
		if (!hasLine()) {
			AxialSpineAnnotation line = createLine(viewport);
			builder.addAll(findAnnotations(line));
		} else {
			SpineLabelAndMarkerManager ds = (SpineLabelAndMarkerManager) getManager();
			findLineTool().processArea(ds.getSchemeHandler(), ds.chooseLabel(), this, ds.getLabelingHandler());
		}
		return builder.build();
	}

	@Override
	protected ImmutableList getAnnotations() {
		// Only SpineLabelAnnotation instances in the viewing area count.
		return SpineLabelGeometry.filterByClass(getViewingArea(), SpineLabelAnnotation.class);
	}

	@Override
	protected void clearAnnotations() {
		for (Iterator i = getAnnotations().iterator(); i.hasNext();) {
			SpineLabelAnnotation annotation = (SpineLabelAnnotation) i.next();
			SpineLabelAndMarkerManager ds = (SpineLabelAndMarkerManager) getManager();
			annotation.processArea(ds.getSchemeHandler(), ds.chooseLabel(), this, ds.getLabelingHandler());
		}
	}
	
	private boolean hasLine() {
		return findLineTool() != null;	
	}

	@Override
	protected ImmutableList createAnnotations(SpineLabel label, SliceViewport viewport) {
		ImmutableList.Builder builder = ImmutableList.builder();
		// When no line exists, one is created first and its repaint regions lead the list.
		if (!hasLine()) { 
			builder.addAll(RepaintRegion.regionsOf(createLine(viewport), getViewingArea()));
		}		
		builder.addAll(findSliceAnnotations(viewport));
		builder.addAll(findAnnotations(createLabel(label, viewport)));
		builder.addAll(findAnnotations(findLineTool()));
		return builder.build();
	}

	/**
	 * Graphics are gathered before and after setLabel, so both the old and the new label
	 * appearance are repainted.
	 */
	protected ImmutableList getLabelUpdateGraphics(SpineLabel label, SpineLabelAnnotation annotation) {
		ImmutableList.Builder builder = ImmutableList.builder();
		AxialSpineAnnotation line = findLineTool();
		builder.addAll(findAnnotations(line));
		builder.addAll(findAnnotations(annotation));
		annotation.setLabel(label);
		builder.addAll(findAnnotations(annotation));
		builder.addAll(findAnnotations(line));
		return builder.build();
	}

	protected ImmutableList getLabelResetGraphics(SpineLabelAnnotation annotation, SpineLabel label) {
		ImmutableList.Builder builder = ImmutableList.builder();
		AxialSpineAnnotation line = findLineTool();
		builder.addAll(findAnnotations(line));
		builder.addAll(findAnnotations(annotation));
		LabelingModel geometry = getLabelGeometry();
		// Moves the annotation back to the model's position and two coordinates for this label.
		annotation.setAnchorAndOffsets(geometry.getPosition(label), geometry.getFirstCoordinate(label), geometry
				.getSecondCoordinate(label));
		builder.addAll(findAnnotations(line));
		builder.addAll(findAnnotations(annotation));
		return builder.build();
	}

	public void setLabelsEnabled(boolean enabled) {
		ImmutableList.Builder builder = ImmutableList.builder();
		for (Iterator i = getAnnotations().iterator(); i.hasNext();) {
			SpineLabelAnnotation annotation = (SpineLabelAnnotation) i.next();
			// Each annotation's auto-reset flag is changed, and all of their repaint regions are
			// applied together as one batch.
			annotation.setAutoReset(enabled);
			builder.addAll(RepaintRegion.regionsOf(annotation, getViewingArea()));
		}
		applyAll(builder.build());
	}

	protected ImmutableList getLabelRenderGraphics(SpineLabelAnnotation annotation, SliceViewport viewport) {		
		ImmutableList.Builder builder = ImmutableList.builder();
		AxialSpineAnnotation line = findLineTool();
		builder.addAll(findAnnotations(line));
		builder.addAll(findAnnotations(annotation));
		// The annotation is removed from the viewport's measurement tool before the slice
		// annotations are collected again, so it is absent from that second list.
		viewport.getMeasurementTool().removeAnnotation(annotation);
		builder.addAll(findSliceAnnotations(viewport));
		builder.addAll(findAnnotations(line));
		return builder.build();
	}

	/**
	 * Returns the first AxialSpineAnnotation among the series' measurement tools, or null if there
	 * is none. Any other tool type is skipped.
	 */
	private AxialSpineAnnotation findLineTool() {
		List tools = getViewingArea().getDisplayedDataset().getSeries().getMeasurementTools();
		for (Iterator i = tools.iterator(); i.hasNext();) {
			MeasurementTool candidate = (MeasurementTool) i.next();
			if (candidate instanceof AxialSpineAnnotation) {
				return (AxialSpineAnnotation) candidate;
			}
		}
		return null;
	}

	protected SpineLabelAnnotation createLabel(SpineLabel label, SliceViewport viewport) {
		Coordinate4D anchor = getLabelGeometry().getPosition(label);
		Coordinate4D first = getLabelGeometry().getFirstCoordinate(label);
		Coordinate4D second = getLabelGeometry().getSecondCoordinate(label);
		SpineLabelAndMarkerManager ds = (SpineLabelAndMarkerManager) getManager();
		// The new annotation is registered with the viewport's measurement tool before it is
		// returned.
		SpineLabelAnnotation annotation = new SpineLabelAnnotation(anchor, label, first, second, ds.getSchemeHandler(), ds.chooseLabel(), this, ds.isEnabled());
		viewport.getMeasurementTool().addAnnotation(annotation);
		return annotation;
	}

	protected LabelingModel getLabelGeometry() {
		return ((SpineLabelAndMarkerManager) getManager()).getModel();
	}

	private static Coordinate4D computeLineAnchor(SliceViewport viewport) {
		BoundedPlane outline = viewport.getImagePlane();
		// Line through the plane's midpoint along its column vector; take the point at 3/4 of the way to corner 0
		ParametricLine vector = new ParametricLine(outline.getMidpoint(), outline.getColumnVector());
		// If computeDisplacement gives 200 for corner 0, the anchor lies at parameter 150 along
		// the line.
		return vector.computeLocation(0.75 * vector.computeDisplacement(outline.getCornerPoint(0)));
	}

	private AxialSpineAnnotation createLine(SliceViewport viewport) {
		AxialSpineAnnotation annotation = new AxialSpineAnnotation(computeLineAnchor(viewport), ((SpineLabelAndMarkerManager) getManager()).getLabelingHandler());
		viewport.getMeasurementTool().addAnnotation(annotation);
		return annotation;
	}

	public void updateLabel(SpineLabel label) {
		ImmutableList.Builder cache = ImmutableList.builder();
		// Repaints only the area of this label's annotation; the annotation itself is not changed
		// here.
		SpineLabelAnnotation annotation = (SpineLabelAnnotation) findAnnotation(label);
		cache.addAll(RepaintRegion.regionsOf(annotation, getViewingArea()));
		applyAll(cache.build());
	}

	@Override
	protected ImmutableList createRelabels(FixedLayoutAnnotation label, SliceViewport viewport) {
		return getLabelRenderGraphics((SpineLabelAnnotation) label, viewport);
	}

	@Override
	protected ImmutableList createRemovals(FixedLayoutAnnotation annotation, SpineLabel label) {
		return getLabelResetGraphics((SpineLabelAnnotation) annotation, label);
	}

	@Override
	protected ImmutableList createUpdates(SpineLabel label, FixedLayoutAnnotation annotation) {
		return getLabelUpdateGraphics(label, (SpineLabelAnnotation) annotation);
	}

	/**
	 * Besides building the label annotation, this also adds it to the viewport's measurement tool.
	 */
	@Override
	protected FixedLayoutAnnotation createAnnotation(SpineLabel label, SliceViewport viewport) {
		return createLabel(label, viewport);
	}

	/**
	 * The labeling model also serves as the label store.
	 */
	@Override
	protected LabelStore getSpines() {
		return getLabelGeometry();
	}


}
