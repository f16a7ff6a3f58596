/*
 * Wraps one process-wide optical drive for CD burning and offers a small command-line tool over
 * it. The static initializer loads the native library and picks the drive once, and every other
 * method then acts on that shared drive. Burning goes createBurnFolder, then filling the folder,
 * then burnDisc, then deleteBurnFolder, as the burn command does. Eject, load and burn first check
 * that they are not on the event dispatch thread. processCommand either runs one command or an
 * interactive shell that loops through runCommand.
 */
package Viewer.Util;

import FileUtilities.FileOperations;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive;
import com.syrobex.tools.lib.cdburning.CdrecordOpticalDrive;
import com.syrobex.tools.lib.cdburning.OpticalDriveFactory;
import com.syrobex.tools.lib.cdburning.OpticalMedia;
import com.syrobex.tools.lib.cdburning.ValueExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;

public class CDBurningUtilities {
    /**
     * Set once by the static initializer and never reassigned; all drive operations below go
     * through it.
     */
    private static AbstractOpticalDrive opticalDrive;

    /**
     * Load the MelvaVoJNI native library and set up the optical drive
     */
    static {
        // Loaded first because getRecorderDriveLetter is native and is called a few lines down on
        // Windows.
        System.loadLibrary("MelvaVoJNI");

        // On macOS a CDROM-type drive is used with no location set; elsewhere the location is set
        // before the CDRECORD drive is requested.
        if (PlatformUtilities.isMacOSX()) {
            opticalDrive = (AbstractOpticalDrive) OpticalDriveFactory.getOpticalDrive(OpticalDriveFactory.OpticalDriveType.CDROM);
        } else {
            OpticalDriveFactory.setOpticalDriveLocation(
                    PlatformUtilities.isWindows() ? getRecorderDriveLetter() : "/dev/cdrom");

            opticalDrive = (AbstractOpticalDrive) OpticalDriveFactory.getOpticalDrive(OpticalDriveFactory.OpticalDriveType.CDRECORD);
        }
    }

    /**
     * Native; used both by the static initializer and by getCdromMountPoint on Windows.
     */
    public native static String getRecorderDriveLetter();

    public static boolean hasRecordableDrive()
            throws InterruptedException, ExecutionException {
        // Check to see if the drive exists and can burn
        return opticalDrive.isRecorder();
    }

    /**
     * Only a CdrecordOpticalDrive exposes labels; any other drive type gives an empty list, so
     * callers need no type check.
     */
    public static ImmutableList<String> getDriveLabels(){
        if (opticalDrive instanceof CdrecordOpticalDrive) {
            return ((CdrecordOpticalDrive)opticalDrive).getDriveLabels();
        } else {
            return ImmutableList.of();
        }
    }

    /**
     * Does nothing when the drive is not a CdrecordOpticalDrive.
     */
    public static void selectDrive(int index) {
        if (opticalDrive instanceof CdrecordOpticalDrive) {
            ((CdrecordOpticalDrive)opticalDrive).setCurrentDrive(index);
        }
    }

    public static AbstractOpticalDrive getOpticalDrive() {
        return opticalDrive;
    }

    /**
     * Always returns true if eject returns normally.
     */
    public static boolean ejectDisc() {
        EventQueueUtilities.ensureNotEventDispatcherThread();
        opticalDrive.eject();
        return true;
    }

    public static void loadDisc() {
        EventQueueUtilities.ensureNotEventDispatcherThread();
        opticalDrive.load();
    }

    /**
     * Blocking call, so it is kept off the event dispatch thread; the burn shell command passes
     * null as the listener.
     */
    public static void burnDisc(String discName, File burnDir,
                                AbstractOpticalDrive.BurningListener burningListener) throws IOException {
        EventQueueUtilities.ensureNotEventDispatcherThread();
        opticalDrive.burn(discName, burnDir, burningListener, 0, 0);
    }

    /**
     * Unlike eject, load and burn, this has no thread check.
     */
    public static void abortBurn() {
        opticalDrive.abort();
    }

    /**
     * Null is ignored. It also deletes the image file named by the folder path plus .iso, for
     * example /tmp/burnFolder42 pairs with /tmp/burnFolder42.iso, and only if that exists as a
     * regular file.
     */
    public static void deleteBurnFolder(File dir) {
        if (dir != null) {
            FileOperations.removeDirectory(dir);
            final File isoFile = new File(dir.getAbsolutePath() + ".iso");
            if (isoFile.exists() && isoFile.isFile()) {
                isoFile.delete();
            }
        }
    }

    public static File createBurnFolder() throws IOException {
        File burnDir = null;

        // Creates a uniquely named empty file and then swaps it for a directory of the same name,
        // so the temp directory gets a unique path; the nanoTime value is the file suffix.
        burnDir = File.createTempFile("burnFolder", Long.toString(System.nanoTime()));

        if (!burnDir.delete()) {
            throw new IOException(
                    "Could not delete temp file: " + burnDir.getAbsolutePath());
        }

        if (!burnDir.mkdir()) {
            throw new IOException(
                    "Could not create temp directory: " + burnDir.getAbsolutePath());
        }

        return burnDir;
    }
    
    /**
     * Free space minus session overhead, then doubled: free 1000 and overhead 100 give (1000 -
     * 100) * 2 = 1800, in whatever units the media reports.
     */
    public static long getAvailableBurnSpace()
    {
    	OpticalMedia opticalMedia = CDBurningUtilities.getOpticalDrive().getOpticalMediaInDrive();
        long freeMediaSpace = opticalMedia.getFreeMediaSpace() - opticalMedia.getSessionOverhead();
    	
        long nSpace = freeMediaSpace * 2L;
        
        return nSpace;
    }

    private static void printUsage() {
        System.out.println("Options:");
        System.out.println("  hasRecordableDrive, hasMedia");
        System.out.println("  isMediaRecordable, getBurnFolderPath");
        System.out.println("  eject, burn");
        System.out.println("Shell:");
        System.out.println("  shell, exit, help");
    }

    /**
     * Returns false only for exit, which stops the shell loop; unknown or empty commands return
     * true and do nothing. If hasRecordableDrive throws, nothing is printed and true is still
     * returned.
     */
    private static boolean runCommand(String[] args) {
        if (args == null || args.length == 0) { return true; }

        boolean value = true;
        if (args[0].equalsIgnoreCase("hasRecordableDrive")) {
            try {
                value = CDBurningUtilities.getOpticalDrive().isRecorder();

                System.out.println("hasRecordableDrive: " + value);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else if (args[0].equalsIgnoreCase("hasMedia")) {
            // Compares against the EMPTY constant by identity, so only that instance counts as no
            // media.
            value = (CDBurningUtilities.getOpticalDrive().getOpticalMediaInDrive() != OpticalMedia.EMPTY);

            System.out.println("hasMedia: " + value);
        } else if (args[0].equalsIgnoreCase("isMediaRecordable")) {
            final OpticalMedia opticalMedia =
                    CDBurningUtilities.getOpticalDrive().getOpticalMediaInDrive();

            value = opticalMedia.isMediaRecordable();

            System.out.println("isMediaRecordable: " + value);
        } else if (args[0].equalsIgnoreCase("getFreeMediaSpace")) {
            final OpticalMedia opticalMedia =
                    CDBurningUtilities.getOpticalDrive().getOpticalMediaInDrive();

            long nFreeBlocks = opticalMedia.getFreeMediaSpace();
            
            System.out.println("getFreeMediaSpace: " + nFreeBlocks);
        } else if (args[0].equalsIgnoreCase("eject")) {
            value = CDBurningUtilities.ejectDisc();

            System.out.println("eject: " + value);
        } else if (args[0].equalsIgnoreCase("burn")) {
            // Default volume name when no second word is given.
            String volumeName = "PATIENT_CD";

            if (args.length > 1) {
                volumeName = args[1];
            }

            File burnDir = null;
            try {
                // Burns a freshly created, empty folder; the finally block deletes it and any .iso
                // beside it whether or not the burn throws.
                burnDir = CDBurningUtilities.createBurnFolder();

        		System.out.println("burn: ");
        		CDBurningUtilities.burnDisc(volumeName, burnDir, null);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (burnDir != null) { CDBurningUtilities.deleteBurnFolder(burnDir); }
            }
        } else if (args[0].equalsIgnoreCase("exit")) {
            System.out.println("bye ...");
            return false;
        } else if (args[0].equalsIgnoreCase("help")) {
            printUsage();
        }

        return true;
    }

    /**
     * Reads lines until end of input or exit. Each line is split on single spaces, so double
     * spaces give empty words and a leading space makes args[0] empty, which matches no command.
     */
    private static void runShell() {
        // Read parameters
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        String line = null;

        // Run commands until exit
        System.out.print(">? ");
        try {
            while ((line = br.readLine()) != null) {
                if (!runCommand(line.split(" "))) { break; }

                System.out.print(">? ");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no arguments it prints usage; shell starts the interactive loop; anything else runs as
     * one command whose return value is ignored.
     */
    public static void processCommand(String[] args) {
        if (args == null || args.length == 0) {
            printUsage();
        } else if (args[0].equalsIgnoreCase("shell")) {
        	runShell();
        } else {
            runCommand(args);
        }
    }
    
    /**
     * On Windows the drive letter string itself becomes the path. Elsewhere the drive name is read
     * from /proc/sys/dev/cdrom/info, and /proc/mounts is then searched for that drive to find its
     * mount point.
     */
    public static File getCdromMountPoint() {
    	if (PlatformUtilities.isWindows()) {
    		return new File(getRecorderDriveLetter());
    	}
    	File cdromInfo = new File("/proc/sys/dev/cdrom/info");
    	File systemMounts = new File("/proc/mounts");
    	
    	try {
			DriveNameExtractor driveDriveExtractor = (DriveNameExtractor) ValueExtractor.getFeature(
										ValueExtractor.parse(new FileReader(cdromInfo), ImmutableList.of(new DriveNameExtractor())),
										DriveNameExtractor.class);
			// Either lookup failing, or either proc file missing, gives the same empty-path File,
			// so callers cannot tell which step failed.
			if (driveDriveExtractor == null) {
				DebugUtilities.printWarning("Did extract the cdrom drive name from " + cdromInfo.getAbsolutePath());
				return new File("");
			}
			String driveName = driveDriveExtractor.getDriveName();
			MountPointExtractor mountPointExtractor = (MountPointExtractor) ValueExtractor.getFeature(
										ValueExtractor.parse(new FileReader(systemMounts), ImmutableList.of(new MountPointExtractor(driveName))),
										MountPointExtractor.class);
			if (mountPointExtractor == null) {
				DebugUtilities.printWarning("Did extract the cdrom mount point from " + systemMounts.getAbsolutePath());
				return new File("");
			}
			DebugUtilities.printTrace("Cdrom mount point is: " + mountPointExtractor.getMountPoint());
			return new File(mountPointExtractor.getMountPoint());
		} catch (FileNotFoundException e) {
			return new File("");
		}
    }	
	
}
