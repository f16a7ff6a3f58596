/*
 * Identifies a draggable point on a measurement by a display name plus the kind of motion dragging
 * it performs, and maps that motion kind to the mouse cursor to show. Callers build instances once
 * and compare them by reference, so the name serves only for display through toString.
 */
package Viewer.Imaging.MeasurementTools;

import java.awt.Cursor;
import MelvaVo.CursorLibrary;
public class ControlPointId {

    /**
     * Aliases for the nested enum constants, so callers and the cursor lookup below can write
     * ControlPointId.ROTATE instead of ControlPointId.MotionType.ROTATE.
     */
    public static final ControlPointId.MotionType NO_CHANGE = ControlPointId.MotionType.NO_CHANGE;
    public static final ControlPointId.MotionType TRANSLATE = ControlPointId.MotionType.TRANSLATE;
    public static final ControlPointId.MotionType RESHAPE = ControlPointId.MotionType.RESHAPE;
    public static final ControlPointId.MotionType ROTATE = ControlPointId.MotionType.ROTATE;
    public static final ControlPointId.MotionType EDIT = ControlPointId.MotionType.EDIT;

    private final String name;
    private final ControlPointId.MotionType motionType;

    /**
     * Neither field is checked, so a null motion type is accepted here and only surfaces in
     * getCursor.
     */
    public ControlPointId(String name, ControlPointId.MotionType motionType) {
        this.name = name;
        this.motionType = motionType;
    }

    public ControlPointId.MotionType getMotionType() {
        return motionType;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum MotionType {
        NO_CHANGE("no change"),
        TRANSLATE("translate"),
        RESHAPE("reshape"),
        ROTATE("rotate"),
        EDIT("edit");

        private final String label;

        private MotionType(String label) {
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
         * Starts from the default arrow and overrides it for three motion kinds, so EDIT and
         * NO_CHANGE both keep the arrow; the argument must be non-null because its motion type is
         * read directly. Identity comparison is enough since enum constants are singletons.
         */
        public static Cursor getCursor(final ControlPointId controlPoint) {
            Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
            final MotionType motionType = controlPoint.getMotionType();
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
}
