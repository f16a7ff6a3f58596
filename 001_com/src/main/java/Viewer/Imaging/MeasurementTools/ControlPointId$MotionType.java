package Viewer.Imaging.MeasurementTools;

import MelvaVo.CursorLibrary;

import java.awt.Cursor;

/**
 * Kind of motion a control point drives; it also decides the mouse cursor shown over it.
 */
public enum ControlPointId$MotionType {
    NO_CHANGE("no change"),
    TRANSLATE("translate"),
    RESHAPE("reshape"),
    ROTATE("rotate"),
    EDIT("edit");

    private final String label;

    private ControlPointId$MotionType(String label) {
        this.label = label;
    }

    public String getMotionTypeName() {
        return label;
    }

    @Override
    public String toString() {
        return getMotionTypeName();
    }

    /**
     * Rotate, reshape and translate points get their own cursors; NO_CHANGE and EDIT fall back to
     * the default cursor.
     */
    public static Cursor getCursor(final ControlPointId controlPoint) {
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        final ControlPointId$MotionType motionType = controlPoint.getMotionType();
        if (motionType == ControlPointId.ROTATE) {
            cursor = CursorLibrary.ROTATE_CURSOR;
        } else if (motionType == ControlPointId.RESHAPE) {
            cursor = CursorLibrary.RESHAPE_CURSOR;
        } else if (motionType == ControlPointId.TRANSLATE) {
            cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        }

        return cursor;
    }
}
