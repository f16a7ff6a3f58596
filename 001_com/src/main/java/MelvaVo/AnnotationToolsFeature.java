/*
 * Defines the annotation actions as constant descriptors and hands them to the session when the
 * feature is created. Six MeasurementTool constants and one cycle descriptor are grouped by
 * category into a multimap when the class initializes. createFeature registers that multimap with
 * the session's action registry and then delegates to the base factory. createExtender attaches an
 * AnnotationToolsMenu to each BaseViewerFrame, and the feature reports itself as disabled.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Markup.MeasurementTool;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableListMultimap.Builder;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

public class AnnotationToolsFeature extends FrameExtenderFactory {
    private static final String cycleAnnotationsLabel = "Cycle Through Annotation Tools";
    static final String cycleAnnotationsId = "CYCLE-ANNOTATIONS";
    /**
     * Bound to the A key through its shortcut sequence; every tool below passes
     * ShortcutKeysSequence.create() with no keys added.
     */
    private static final ActionDescriptor cycleDescriptor = new ActionDescriptor(cycleAnnotationsId, cycleAnnotationsLabel, null, cycleAnnotationsLabel, 0, false, ShortcutKeysSequence.create().add(KeyEvent.VK_A));

    /**
     * The tools differ mainly in their frame-type and modality lists: the plain tools pass an
     * empty modality list, while the series-text and spine-labeling tools list CT, MR and PT.
     */
    static final MeasurementTool textAnnotationTool = new MeasurementTool("TEXT-ANNOTATION",
            "Text Annotation",
            "simple-annotation.png",
            "Text Annotation",
            0,
            ShortcutKeysSequence.create(),
            "Text Annotation Tool",
            ImmutableList.copyOf(FrameType.values()),
            ImmutableList.<Modality>of());

    static final MeasurementTool arrowAnnotationTool = new MeasurementTool("ARROW-ANNOTATION",
            "Arrow Annotation",
            "arrow-annotation.png",
            "Arrow Annotation",
            0,
            ShortcutKeysSequence.create(),
            "Arrow Annotation Tool",
            ImmutableList.copyOf(FrameType.values()),
            ImmutableList.<Modality>of());

    static final MeasurementTool ellipseAnnotationTool = new MeasurementTool("ELLIPSE-ANNOTATION",
            "Ellipse Annotation",
            "ellipse-annotation.png",
            "Ellipse Annotation",
            0,
            ShortcutKeysSequence.create(),
            "Ellipse Annotation Tool",
            ImmutableList.copyOf(FrameType.values()),
            ImmutableList.<Modality>of());

    static final MeasurementTool seriesTextAnnotationTool = new MeasurementTool("SERIES-TEXT-ANNOTATION",
            "Series Text Annotation",
            "series-simple-annotation.png",
            "Series Text Annotation",
            0,
            ShortcutKeysSequence.create(),
            "Series Text Annotation Tool",
            ImmutableList.copyOf(FrameType.values()),
            ImmutableList.<Modality>of(Modality.CT, Modality.MR, Modality.PT));

    /**
     * Unlike the other tools here, it lists only the VIEWER frame type instead of all FrameType
     * values.
     */
    static final MeasurementTool spineLabelingTool = new MeasurementTool("SPINE-LABELING-ANNOTATION",
            "Spine Labeling Annotation",
            "spine-labeling-tool.png",
            "Spine Labeling Annotation",
            0,
            ShortcutKeysSequence.create(),
            "Spine Labeling Annotation Tool",
            ImmutableList.<FrameType>of(FrameType.VIEWER),
            ImmutableList.<Modality>of(Modality.CT, Modality.MR, Modality.PT));

    /**
     * Passes null where the other tools pass a descriptive tool string.
     */
    static final MeasurementTool clearAnnotationsTool = new MeasurementTool("CLEAR-ANNOTATION",
			"Clear Annotations",
            "clear-annotations_24x24.png",
			"Clear Annotations",
			0,
			ShortcutKeysSequence.create(),
			null,
			ImmutableList.copyOf(FrameType.values()),
			ImmutableList.<Modality>of());

    /**
     * Must stay below the tool constants, because static fields initialize in textual order; moved
     * higher, it would call getDescriptor on tool fields that are still null.
     */
    static final ImmutableListMultimap annotationDescriptors = buildAnnotationDescriptors();

    /**
     * Groups descriptors by category in insertion order, which the list multimap keeps per key:
     * cycle then clear under ANNOTATIONS, and the five drawing tools under ANNOTATION_TOOLS.
     */
    private static ImmutableListMultimap buildAnnotationDescriptors() {
        Builder multimapBuilder = ImmutableListMultimap.builder();
        multimapBuilder.put(ActionCategories.ANNOTATIONS, cycleDescriptor);
        multimapBuilder.put(ActionCategories.ANNOTATION_TOOLS, textAnnotationTool.getDescriptor());
        multimapBuilder.put(ActionCategories.ANNOTATION_TOOLS, arrowAnnotationTool.getDescriptor());
        multimapBuilder.put(ActionCategories.ANNOTATION_TOOLS, ellipseAnnotationTool.getDescriptor());
        multimapBuilder.put(ActionCategories.ANNOTATION_TOOLS, seriesTextAnnotationTool.getDescriptor());
        multimapBuilder.put(ActionCategories.ANNOTATION_TOOLS, spineLabelingTool.getDescriptor());
        multimapBuilder.put(ActionCategories.ANNOTATIONS, clearAnnotationsTool.getDescriptor());

        return multimapBuilder.build();
    }

    @Override
    public boolean isEnabled() {
        // Returns false whatever the session or frame state.
        return (false);
    }

    @Override
    public FrameExtender createExtender(ViewerFrame c) {
        // Only BaseViewerFrame instances get the annotation menu; any other frame gets null,
        // meaning no extender.
        if (c instanceof BaseViewerFrame) {
            return new AnnotationToolsMenu((BaseViewerFrame) c);
        }
        return null;
    }

    @Override
    public String getName() {
        return "Annotations";
    }

    @Override
    public ViewerFeature createFeature(ViewerSession p) throws FeatureException {

        // The descriptors are registered on the session before the base factory creates the
        // feature.
        p.getActionRegistry().registerDescriptors(annotationDescriptors);
        return super.createFeature(p);
    }
}
