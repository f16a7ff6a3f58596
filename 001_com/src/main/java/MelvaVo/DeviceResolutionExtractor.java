/*
 * Formats a monitor's bounds size as "widthxheight", such as "1920x1080"; the value sorts as text,
 * so "1280x1024" comes before "800x600".
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class DeviceResolutionExtractor implements ComparableExtractor {

    public String getResolution(MonitorCalibration d) {
        return d.getBounds().width + "x" + d.getBounds().height;
    }

    @Override
    public Comparable extractValue(Object o) {
        return getResolution((MonitorCalibration) o);
    }

}
