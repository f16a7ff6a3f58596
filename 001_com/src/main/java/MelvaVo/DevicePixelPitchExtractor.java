/*
 * Gives the pixel-pitch table column its value by reading the MonitorCalibration's gamma and
 * returning it as a Double; rows must be MonitorCalibration objects.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class DevicePixelPitchExtractor implements ComparableExtractor {

    public Double getPixelPitch(MonitorCalibration d) {
        return d.getGamma();
    }

    @Override
    public Comparable extractValue(Object o) {
        return getPixelPitch((MonitorCalibration) o);
    }

}
