/*
 * Writes an edited pixel-pitch cell back into a MonitorCalibration row by storing it as the gamma.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;

final class DevicePixelPitchMutator implements Mutator {

    public void setPixelPitch(MonitorCalibration d, Object val) {
        // Values that are not Double, including null, are ignored, and the calibration is left
        // unchanged.
        if(val instanceof Double)
            d.setGamma((Double)val);
    }

    @Override
    public void setValue(Object o, Object val) {
        setPixelPitch((MonitorCalibration) o, val);
    }
    
}
