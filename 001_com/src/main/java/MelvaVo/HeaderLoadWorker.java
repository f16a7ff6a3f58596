package MelvaVo;

import GuiUtilities.Util.SwingWorker;

import Viewer.Util.DicomHeaderLoader;

/**
 * Fetches the DICOM header dump of the dialog's image off the event thread, then shows it (or an
 * error when nothing could be read) and enables the dialog's refresh again.
 */
class HeaderLoadWorker extends SwingWorker {
	final DicomHeaderDialog dialog;
	final DicomHeaderLoader loader;

	HeaderLoadWorker(DicomHeaderDialog dialog, DicomHeaderLoader loader) {
		this.dialog = dialog;
		this.loader = loader;
	}

	@Override
	public Object construct() {
		loader.fetchHeader();
		return loader.getHeader();
	}

	@Override
	public void finished() {
		String header = (String) get();
		if (header != null) {
			dialog.showText(header);
		} else {
			dialog.showErrorText("Unable to retrieve the DICOM header of series "
					+ loader.getSeries().getSeriesInstanceUid() + ".");
		}
		dialog.setRefreshEnabled(true);
	}
}
