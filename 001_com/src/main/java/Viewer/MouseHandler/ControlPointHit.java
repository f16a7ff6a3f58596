/*
 * Pairs a grabbed control point's interactor with the point's id, so later drags can move it and
 * query its cursor.
 */
package Viewer.MouseHandler;

import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.ControlPointInteractor;

class ControlPointHit {

    public final ControlPointInteractor feature;
    public final ControlPointId controlPointId;

    public ControlPointHit(ControlPointInteractor feature, ControlPointId controlPointId) {
        this.feature = feature;
        this.controlPointId = controlPointId;
    }
}
