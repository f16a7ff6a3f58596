/*
 * Process-wide link between the viewer and Voxar 3D. A single instance owns a work queue and a
 * worker thread that starts when the instance is created. Each public job is queued to that
 * worker, and the calling thread blocks until the job ends, then rethrows any failure. In the
 * other direction, the worker calls back through the VoxarImporter and VoxarEvents methods to
 * fetch images as DICOM bytes and to report warnings, captures and exit.
 */
package MelvaVo;

import DataStructures.WorkQueue;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Session.SessionManager;
import Viewer.Util.Log;

import com.archimed.dicom.DicomObject;
import com.syrobex.integration.voxar.VoxarEvents;
import com.syrobex.integration.voxar.VoxarImporter;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Bridge to Voxar 3D
 */
public class Voxar3DBridge implements VoxarEvents, VoxarImporter {

	private static Voxar3DBridge INSTANCE = null;

	private final WorkQueue workQueue;
	private VoxarProxyWorker worker;

	private Voxar3DBridge() {
		workQueue = new WorkQueue();
		worker = new VoxarProxyWorker(this, this, workQueue);
		worker.start();
	}

	/**
	 * Creates the instance and its worker on the first call. Every call, including later ones,
	 * replaces the worker's command line with the given string.
	 */
	public static Voxar3DBridge getInstance(String commandStringIn)
	{
		if (INSTANCE == null) {
			INSTANCE = new Voxar3DBridge();
		}
		INSTANCE.worker.setCommandLine(commandStringIn);
		return INSTANCE;
	}


	public void sendOpenJob() throws Throwable {
		runJob(new StopVoxarTask());
	}

	public void sendImages(List sopInstanceUids) throws Throwable {
		runJob(new LoadImagesTask(sopInstanceUids));
	}

	public void sendCloseJob() throws Throwable {
		runJob(new ClearContentTask());
	}

	// Queues the task for the worker, waits for it and rethrows its failure.
	private void runJob(VoxarTask task) throws Throwable {
		workQueue.addWork(task);
		task.awaitCompletion();
		if (task.getFailure() != null) {
			throw task.getFailure();
		}
	}

	private Set getLoadedSopUids() {
		return SessionManager.getInstance().getAllItems();
	}

	/**
	 * Looks the image up among all items loaded in the session. An unknown UID, or any failure
	 * while building or writing it, is logged and yields null instead of an exception.
	 */
	private byte[] getImageBytes(String sopInstanceUid, int pixelDataLevel) {
		byte[] imageBytes = null;
		try {
			ImageObjectBuilder builder = ImageObjectBuilder.findInCollection(getLoadedSopUids(),
					sopInstanceUid);
			if (builder == null) {
				Log.error("Requested image (" + sopInstanceUid
						+ ") not found in current series set");
			} else {
				DicomObject dicomObj = builder.build(null, pixelDataLevel);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Serializes the built object into memory; these bytes are what the image getters
				// return.
				dicomObj.write(baos, true);
				imageBytes = baos.toByteArray();
			}
		} catch (Exception ex) {
			Log.exception("Failed to create DicomObject for SOP instance UID " + sopInstanceUid, ex);
		}
		return imageBytes;
	}

	@Override
	public byte[] getImageWithPixelData(String sopInstanceUid) throws Exception {
		// The two image getters differ only in the level handed to the builder: 2 here, 1 for the
		// getter without pixel data.
		return getImageBytes(sopInstanceUid, 2);
	}

	@Override
	public byte[] getImageWithoutPixelData(String sopInstanceUid) throws Exception {
		return getImageBytes(sopInstanceUid, 1);
	}

	@Override
	public String getImageFileName(String sopInstanceUid) {
	    Log.error("Voxar3D called getImageFileName() unexpectedly for SOP instance UID = " + sopInstanceUid);
		return null;
	}

	@Override
	public boolean onWarning(long warningId, String message) {
	    Log.error("Voxar3D sent warning (" + warningId + "): " + message);
		int answer = MultiMonitorOptionDialog.showConfirmDialog(null, message, "Voxar 3D Warning",
				JOptionPane.OK_CANCEL_OPTION);
		// Returns true only when the answer is 0, the JOptionPane OK_OPTION value; any other
		// answer gives false.
		return (answer == 0);
	}

	@Override
	public void onCapture(byte[] file, boolean isSelectionStateFile) {
		String message = "Voxar3D sent capture file (size = " + file.length
				+ ", isSelectionStateFile = " + isSelectionStateFile + ") -- ignoring.";
		MultiMonitorOptionDialog.showMessageDialog(null, message, "Ignoring Capture File",
				JOptionPane.WARNING_MESSAGE);
		Log.error(message);
	}

	@Override
	public void onExiting(int exitCode) {
		Log.trace("Voxar3D is exiting with exit code = " + exitCode);
	}
}
