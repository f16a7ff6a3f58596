/*
 * Formats the top-left corner of a monitor's bounds as text such as "(1920, 0)"; because the value
 * is a String, the column sorts it as text, not by number.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class DevicePositionExtractor implements ComparableExtractor {

    public String getPosition(MonitorCalibration d) {
        return "(" + d.getBounds().x + ", " + d.getBounds().y + ")";
    }

    @Override
    public Comparable extractValue(Object o) {
        return getPosition((MonitorCalibration) o);
    }

}
