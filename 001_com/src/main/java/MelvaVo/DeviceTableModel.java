/*
 * Backs the monitor table with one row per screen device, loaded once when the model is built.
 * Each row takes its gamma from the workstation preferences when the saved entry matches the
 * device's geometry. Screens added later do not appear until a new model is made. The only
 * editable column is pixel pitch.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.viewer.dicomstorage.MonitorCalibration;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceTableModel extends GenericTableModel implements GenericModel {

    private final List devices;

    public DeviceTableModel(GenericTableStructure columnProperties) {
        // No rows go to the superclass; rows come from the getRows and getRow overrides.
        super(null, columnProperties);
        devices = loadDevices();
    }

    /**
     * The row index must lie in 0..getRowCount()-1, or the list lookup throws.
     */
    protected MonitorCalibration getDevice(int rowIndex) {
        return (MonitorCalibration) devices.get(rowIndex);
    }

    @Override
    public int getRowCount() {
        return devices.size();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (columnIndex == getColumnIndex(DeviceTableColumns.pixelPitchColumn));
    }

    private static List loadDevices() {
        WorkstationPreferences c = WorkstationPreferences.getInstance();
        Map<String, MonitorCalibration> configuredDevs = c.getMonitorCalibrations();
        GraphicsDevice[] devs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        List dvds = new ArrayList<>();
        // Devices are numbered from 1 in screen order. The counter advances even when fromDevice
        // returns null, so with three screens and a null second one the rows get numbers 1 and 3.
        int indx = 1;
        for (GraphicsDevice dev : devs) {
            MonitorCalibration dvc = MonitorCalibration.fromDevice(dev, indx++);            
            if(dvc == null)
                continue;
            
            // The saved map has no entry for an unknown device ID, so null goes to
            // matchesGeometry; the saved gamma is copied only when matchesGeometry reports a
            // match.
            if(dvc.matchesGeometry(configuredDevs.get(dev.getIDstring())))
                dvc.setGamma(configuredDevs.get(dev.getIDstring()).getGamma());
            dvds.add(dvc);     
        }
        return dvds;
    }

    @Override
    protected List getRows() {
        return CollectionUtilities.finalList(devices);
    }

    @Override
    protected Object getRow(int rowIndex) {
        return getDevice(rowIndex);
    }

}
