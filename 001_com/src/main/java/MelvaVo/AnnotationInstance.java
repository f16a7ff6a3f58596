package MelvaVo;

/**
 * A stored annotation waiting for the image it belongs to, under the name the presentation code
 * uses; it is made into a tool by {@link MeasurementCreator#create}.
 */
public interface AnnotationInstance extends MeasurementCreator {
}
