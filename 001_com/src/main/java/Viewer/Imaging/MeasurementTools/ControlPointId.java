package Viewer.Imaging.MeasurementTools;

/**
 * Names a handle on a measurement tool together with the kind of motion dragging it causes.
 */
public class ControlPointId {

    /**
     * Shortcuts to the motion types, so callers can write ControlPointId.TRANSLATE.
     */
    public static final ControlPointId$MotionType NO_CHANGE = ControlPointId$MotionType.NO_CHANGE;
    public static final ControlPointId$MotionType TRANSLATE = ControlPointId$MotionType.TRANSLATE;
    public static final ControlPointId$MotionType RESHAPE = ControlPointId$MotionType.RESHAPE;
    public static final ControlPointId$MotionType ROTATE = ControlPointId$MotionType.ROTATE;
    public static final ControlPointId$MotionType EDIT = ControlPointId$MotionType.EDIT;

    private final String name;
    private final ControlPointId$MotionType motionType;

    /**
     * Instances are compared by identity in this package, so each point should be one shared
     * constant.
     */
    public ControlPointId(String name, ControlPointId$MotionType motionType) {
        this.name = name;
        this.motionType = motionType;
    }

    public ControlPointId$MotionType getMotionType() {
        return motionType;
    }

    @Override
    public String toString() {
        return name;
    }
}
