/*
 * Gives a table column the monitor's name as its value; extractValue casts each row to
 * MonitorCalibration, so any other row type throws ClassCastException.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class DeviceNameExtractor implements ComparableExtractor {

    public String getName(MonitorCalibration d) {
        return d.getName();
    }

    @Override
    public Comparable extractValue(Object o) {
        return getName((MonitorCalibration) o);
    }

}
