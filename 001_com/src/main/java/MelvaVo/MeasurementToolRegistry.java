/*
 * Keeps one shared registry that maps stored type names to descriptors for reading and tool
 * classes to descriptors for writing. The static block fills it when the class is first loaded,
 * one register call per supported tool, and getReader and getWriter then ask the matching
 * descriptor for a new reader or writer. Both lookups return null for an unknown name or class.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.CobbAngleTool;
import Viewer.Imaging.MeasurementTools.EllipseMeasurementTool;
import Viewer.Imaging.MeasurementTools.FreehandMeasurementTool;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.OrthogonalMeasurementTool;
import Viewer.Imaging.MeasurementTools.SimpleAngleTool;
import Viewer.Imaging.MeasurementTools.VolumeSnapshotTool;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A map of the private element string identification found in the DICOM format for each image annotation and the instantiation of the
 * corresponding handler.
 */
public class MeasurementToolRegistry {

	/**
	 * Must stay above the static block: static initializers run in source order, so register needs
	 * INSTANCE already set, or getInstance would return null there.
	 */
	private static final MeasurementToolRegistry INSTANCE = new MeasurementToolRegistry();

	static {
		register(LinearMeasurementTool.class, LinearMeasurementSerializer.createFactory());
		register(OrthogonalMeasurementTool.class, OrthogonalMeasurementSerializer.createFactory());
		register(ArrowAnnotation.class, ArrowAnnotationHandler.createDescriptor());
		register(ArrowTextAnnotation.class, ArrowTextAnnotationHandler.createDescriptor());
		register(EllipticalAnnotation.class, EllipseAnnotationHandler.createDescriptor());
		register(EllipseMeasurementTool.class, EllipseMeasurementHandler.createDescriptor());
		register(CobbAngleTool.class, CobbAngleCodec.createDescriptor());
		register(SimpleAngleTool.class, SimpleAngleMeasurementSerializer.createProvider());
		register(TextAnnotation.class, TextAnnotationSerializer.createProvider());
		register(SeriesTextAnnotation.class, SeriesTextAnnotationSerializer.createProvider());
		register(FreehandMeasurementTool.class, PolygonalMeasurementSerializer.createProvider());
		register(VolumeSnapshotTool.class, VolumeOfInterestSerializer.createProvider());
		register(AxialSpineAnnotation.class, AxialSpineAnnotationCodec.createDescriptor());
    register(SpineLabelAnnotation.class, SpineLabelHandler.createDescriptor());
    register(LabelOnlySpineAnnotation.class, SpineLabelTextAnnotationHandler.createDescriptor());
	}

	/**
	 * Both maps are synchronized, so single get and put calls from different threads are
	 * serialized; writersByClass matches the exact Class object, so a subclass of a registered
	 * tool finds no writer.
	 */
	private final Map readersByName = Collections.synchronizedMap(new HashMap());
	private final Map writersByClass = Collections.synchronizedMap(new HashMap());

	private MeasurementToolRegistry() {
	}

	/**
	 * Returns null when no descriptor carries this name, leaving the caller to handle an
	 * unrecognized stored type.
	 */
	public MeasurementReader getReader(final String DESCRIPTION) {
		if (!this.readersByName.containsKey(DESCRIPTION)) {
			return null;
		}
		return ((MeasurementToolDescriptor) this.readersByName.get(DESCRIPTION)).getReader();
	}

	public MeasurementWriter getWriter(final Class TOOL_CLASS) {
		final MeasurementToolDescriptor DESCRIPTOR = (MeasurementToolDescriptor) this.writersByClass.get(TOOL_CLASS);
		if (DESCRIPTOR == null) {
			return null;
		}
		return DESCRIPTOR.getWriter();
	}

	public static MeasurementToolRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * A later call with the same name or class replaces the earlier entry; the reader key comes
	 * from the descriptor's getName, not from TOOL_CLASS.
	 */
	public static void register(final Class TOOL_CLASS, final MeasurementToolDescriptor DESCRIPTOR) {
		final MeasurementToolRegistry INSTANCE = getInstance();
		INSTANCE.readersByName.put(DESCRIPTOR.getName(), DESCRIPTOR);
		INSTANCE.writersByClass.put(TOOL_CLASS, DESCRIPTOR);
	}

}
