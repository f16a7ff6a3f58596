/*
 * Writes a range of slices from a viewer stack to one image file each, as JPEG or TIFF. The
 * constructor stores the range, target directory, name pattern and format, and asks the subclass
 * to build the view it renders from; the subclass also gives the image size for each slice.
 * export() resets the flags and counter, times the run, and calls exportAll. exportAll seeks the
 * stack to the first index, then writes a file and steps the loader one slice forward, over and
 * over. The volatile cancelled flag lets cancel() from another thread stop the loop before the
 * next slice.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.imageexport.ImageExportFormat;
import com.syrobex.viewer.imageexport.ImagePrintSize;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;

public abstract class AbstractImageExporter
{
	private static final String EXPORT_KEY_PREFIX = "IMAGE_EXPORT_";

	private final int firstIndex;
	private final int lastIndex;
	private final File outputDirectory;
	private final String fileNamePattern;

	private final boolean includeOverlays;

	private final ImageExportFormat format;
	private final ImageView view;
	private volatile boolean cancelled;
	private volatile boolean finished;

	private int exportedCount;

	/**
	 * Shared by all exporters and bumped once per construction, so each one gets its own timer
	 * name, e.g. IMAGE_EXPORT_0, then IMAGE_EXPORT_1.
	 */
	private static int instanceCounter = 0;
	private final String timerName;
	private ProgressMeter progressMeter;

	public AbstractImageExporter(final BaseViewerFrame frame,
		final boolean includeOverlays, final int firstIndex,
		final int lastIndex, final File outputDirectory,
		final String fileNamePattern, final ImageExportFormat format)
	{
		this.includeOverlays = includeOverlays;
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
		this.outputDirectory = outputDirectory;
		this.fileNamePattern = fileNamePattern;
		this.format = format;

		this.exportedCount = 0;
		this.finished = false;
		this.cancelled = false;
		this.timerName = EXPORT_KEY_PREFIX + instanceCounter++;
		// createView runs before the subclass constructor body, so an override must not rely on
		// the subclass's own fields.
		this.view = createView(frame);
	}

	protected abstract Dimension getImageSize(ImageView view);

	protected abstract ImageView createView(BaseViewerFrame frame);

	public int getFirstIndex()
	{
		return firstIndex;
	}

	public int getLastIndex()
	{
		return lastIndex;
	}

	public int getExportedCount()
	{
		return exportedCount;
	}

	protected File getOutputDirectory()
	{
		return outputDirectory;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * True once an export ran to its end without being cancelled.
	 */
	public boolean isSuccessful()
	{
		return finished && !cancelled;
	}

	protected ImagePrintSize getPrintSize()
	{
		// Default of no print size; subclasses may override, and the value is passed to both the
		// JPEG and the TIFF writer.
		return null;
	}

	public void cancel()
	{
		cancelled = true;
	}

	public void setProgressMeter(final ProgressMeter meter)
	{
		progressMeter = meter;
	}

	public void export()
	{
		final Debug debugManager = DebugManager.getDefault();
		debugManager.startTimer(timerName);

		// Resetting here lets the same exporter run again, and it also discards a cancel() that
		// came before export() started.
		finished = false;
		cancelled = false;
		exportedCount = 0;

		exportAll();

		// Set even after a cancel, so callers use isSuccessful to tell a full run from a cancelled
		// one.
		finished = true;
		debugManager.printElapsedTimeAndRemove(timerName, MessageFormat.format(
			"Exported {0} images to {1}", exportedCount, outputDirectory
				.getAbsolutePath()));
	}

	protected final boolean isIncludeOverlays()
	{
		return includeOverlays;
	}

	String getMessage()
	{
		return MessageFormat.format(ViewerLocalization
			.getLocalizedString("AbstractImageExporter.ExportingImages.Message"),
			format);
	}

	private void exportImage(final BufferedImage buffer, final File file,
		final ImageView view)
	{
		// Overlays are drawn into the shared buffer before it is written; includeOverlays decides
		// whether they appear.
		ViewerUtilities.drawOverlays(buffer, view, isIncludeOverlays());

		// Any format other than JPEG is written as TIFF.
		if (format == ImageExportFormat.JPEG)
		{
			ImageExportUtil.writeJpegWithPrintSize(buffer, 1f, file,
				getPrintSize());
		} else
		{
			ImageExportUtil.writeTiff(buffer, file, 1, getPrintSize());
		}
	}

	private void exportAll()
	{
		final ViewerStack stack = view.getSliceLayout();
		final int firstSliceIndex = view.getSliceDisplay()
			.getSliceDisplayModel().getIndex();
		// The seek offset is relative to the slice the view shows now: with the view at slice 4
		// and firstIndex 10, it seeks 6 forward.
		stack.getLoader().seek(firstIndex - firstSliceIndex, true);

		// One name per slice, inclusive: firstIndex 10 and lastIndex 14 give 5 files.
		final File[] fileNames = ViewerUtilities.createFileNames(
			outputDirectory, fileNamePattern, lastIndex - firstIndex + 1,
			format.getExtension());

		BufferedImage buffer = null;
		for (int i = 0; i < fileNames.length && !cancelled; ++i)
		{
			final Dimension size = getImageSize(view);
			// The buffer is reused while the slice size stays the same and made anew only when the
			// width or height changes.
			if (buffer == null || buffer.getWidth() != size.width
				|| buffer.getHeight() != size.height)
			{
				buffer = new BufferedImage(size.width, size.height,
					BufferedImage.TYPE_INT_RGB);
			}

			exportImage(buffer, fileNames[i], view);
			// Steps one slice forward so the next pass renders the next index.
			stack.getLoader().seek(1.0, true);

			exportedCount++;

			if (progressMeter != null)
			{
				// Fraction of the files done, e.g. 3 of 5 gives 0.6.
				progressMeter.advanceMeter(exportedCount
					/ (double) fileNames.length);
			}
		}

		// The view is disposed after the loop, also when it stopped on a cancel.
		view.dispose();
	}
}
