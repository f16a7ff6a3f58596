/*
 * Immutable result of evaluating a drop or move: the tooltip label, whether the drop is accepted,
 * and where the tooltip goes.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu.StatusType;

import java.awt.Point;

public class DropFeedback {
    private final String label;
    private final StatusType status;
    private final Point point;

    public DropFeedback(String label, StatusType status, Point point) {
        this.label = label;
        this.status = status;
        this.point = point;
    }

    public String getLabel() {
        return label;
    }

    public StatusType getStatus() {
        return status;
    }

    public Point getPoint() {
        return point;
    }
}
