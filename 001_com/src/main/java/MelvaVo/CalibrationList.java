/*
 * Builds one row per screen device that MonitorCalibration can describe, seeds each row's value
 * from the stored calibrations, and shows the rows in a table where only the pixel pitch column
 * can be edited. The table and its model share one list, so edits made through setValueAt are what
 * getCalibrations later returns.
 */
package MelvaVo;

import com.syrobex.viewer.dicomstorage.MonitorCalibration;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table of the workstation's monitors with the pixel pitch entered for each. A monitor starts with
 * the pitch stored for it, as long as its position and size still match the stored entry; a pitch
 * of 0 leaves it uncalibrated.
 */
class CalibrationList extends JTable {
    /**
     * The same list instance the model edits; rows are never added or removed after construction.
     */
    private final List calibrations;

    private CalibrationList(List calibrations) {
        super(new CalibrationTableModel(calibrations));
        this.calibrations = calibrations;
    }

    static CalibrationList create() {
        Map stored = WorkstationPreferences.getInstance().getMonitorCalibrations();
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        List calibrations = new ArrayList();
        for (int i = 0; i < devices.length; i++) {
            // Monitor numbers start at 1; a device for which fromDevice returns null gets no row,
            // so if device 0 is skipped, row 0 holds monitor number 2.
            MonitorCalibration calibration = MonitorCalibration.fromDevice(devices[i], i + 1);
            if (calibration == null) {
                continue;
            }
            MonitorCalibration previous = (MonitorCalibration) stored.get(calibration.getMonitorId());
            // The stored value is copied only when matchesGeometry accepts the stored entry;
            // otherwise the row keeps the value fromDevice gave it.
            if (calibration.matchesGeometry(previous)) {
                calibration.setGamma(previous.getGamma());
            }
            calibrations.add(calibration);
        }
        return new CalibrationList(calibrations);
    }

    /**
     * The monitors with the pitch now shown; a value still being typed is taken in first.
     */
    List getCalibrations() {
        if (isEditing()) {
            // Stopping the editor commits the typed text through setValueAt, so the returned list
            // includes it.
            getCellEditor().stopCellEditing();
        }
        // Callers cannot add or remove rows, but the MonitorCalibration objects are the same ones
        // the table edits.
        return Collections.unmodifiableList(calibrations);
    }

    static final class CalibrationTableModel extends AbstractTableModel {
        private static final String[] COLUMNS = {"Monitor", "Size", "Pixel Pitch (mm)"};
        private final List calibrations;

        CalibrationTableModel(List calibrations) {
            this.calibrations = calibrations;
        }

        @Override
        public int getRowCount() {
            return calibrations.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class getColumnClass(int column) {
            // Declaring Double for the pitch column makes JTable use its numeric editor and
            // renderer for it.
            return column == 2 ? Double.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 2;
        }

        @Override
        public Object getValueAt(int row, int column) {
            MonitorCalibration calibration = (MonitorCalibration) calibrations.get(row);
            switch (column) {
            case 0:
                return calibration.getName();
            case 1:
                // A monitor 1920 pixels wide and 1080 high shows "1920 x 1080".
                return calibration.getBounds().width + " x " + calibration.getBounds().height;
            default:
                return Double.valueOf(calibration.getGamma());
            }
        }

        /**
         * A negative or missing pitch is taken as 0, which leaves the monitor uncalibrated.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
            // A non-number value gives 0, and a negative one such as -0.3 is raised to 0 by
            // Math.max.
            double pitch = value instanceof Number ? ((Number) value).doubleValue() : 0;
            ((MonitorCalibration) calibrations.get(row)).setGamma(Math.max(pitch, 0));
            // Tells the table to repaint just this cell with the stored value.
            fireTableCellUpdated(row, column);
        }
    }
}
