package Viewer.Util;

import static org.junit.Assert.assertEquals;

import com.syrobex.viewer.dicomstorage.MonitorCalibration;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Tools > Monitor Calibration: the pixel pitch entered for a monitor is saved in workstation.config
 * (MonitorCalibrationDialog.ok) and read back on the next load as that screen's calibration
 * (ScreenCalibrationManager's source: its dot pitch and the active size in millimetres); a monitor
 * left at 0 stays uncalibrated.
 */
public class MonitorCalibrationTest
{
    @Test
    public void enteredPixelPitchIsTheScreensCalibrationAfterReload() throws Exception
    {
        String userDir = System.getProperty("user.dir");
        Field loaded = WorkstationPreferences.class.getDeclaredField("instance");
        loaded.setAccessible(true);
        Object preferences = loaded.get(null);
        File installDir = Files.createTempDirectory("calibration").toFile();
        System.setProperty("user.dir", installDir.getPath());
        try
        {
            WorkstationPreferences.reset();
            MonitorCalibration first = new MonitorCalibration(":0.0", "Monitor 1", 0, 0, 1600, 1000, 0);
            first.setGamma(0.25);
            MonitorCalibration second = new MonitorCalibration(":0.1", "Monitor 2", 1600, 0, 1280, 1024, 0);
            WorkstationPreferences.getInstance().setMonitorCalibrations(Arrays.asList(first, second));
            WorkstationPreferences.getInstance().save();
            WorkstationPreferences.reset();

            List<ScreenCalibration> calibrations = new DicomCalibrationSource(
                WorkstationPreferences.getInstance().getMonitorCalibrations()).getCalibrations();
            assertEquals(1, calibrations.size());
            ScreenCalibration calibration = calibrations.get(0);
            assertEquals(new Rectangle(0, 0, 1600, 1000), calibration.getBounds());
            assertEquals(0.25, calibration.getDotPitch(), 1e-9);
            assertEquals(400.0, calibration.getActiveSize().getWidth(), 1e-9);
            assertEquals(250.0, calibration.getActiveSize().getHeight(), 1e-9);
        }
        finally
        {
            // the JVM's tests get back the preferences they had (or none loaded yet)
            System.setProperty("user.dir", userDir);
            loaded.set(null, preferences);
            new File(installDir, WorkstationPreferences.CONFIG_FILE_NAME).delete();
            installDir.delete();
        }
    }
}
