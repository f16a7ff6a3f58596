/*
 * Exports two shown series, one CT and one PT of three images each, through MedViewAction and
 * reads every written file back. Each file must be named after the value under index 63 plus
 * ".dcm". Its third position value must equal five times the value under index 430. The datasets
 * are built and loaded in memory, and the action's application path and selection are replaced by
 * test overrides.
 */
package MelvaVo;

import static org.junit.Assert.assertEquals;

import Viewer.Imaging.Dataset.DicomSeriesReader;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesSplittingOptions;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Launch MedView writes the shown series into its folder first: every series (only PT and NM with
 * their series header, MedViewAction.needsHeader), each image with its own SOP Instance UID and
 * position.
 */
public class MedViewExportTest
{
	@Test
	public void shownCtAndPetSeriesAreExportedEachImageWithItsOwnUidAndPosition() throws Exception
	{
		LaunchMenuTest.Frame frame = LaunchMenuTest.newFrame();
		MedViewFeature launcher = new MedViewFeature();
		SeriesSet seriesSet = new SeriesSet();
		final Set shown = new HashSet();
		shown.add(dataset(seriesSet, "CT", "1.2.3.1"));
		shown.add(dataset(seriesSet, "PT", "1.2.3.2"));
		ExternalViewerSettings settings = new ExternalViewerSettings(launcher.getLaunchPath(), frame.session, launcher.getName())
		{
			@Override
			public String getApplicationPath()
			{
				// /bin/true exits at once, so the launch step starts no real program.
				return "/bin/true";
			}
		};
		MedViewAction action = new MedViewAction(settings, frame)
		{
			@Override
			protected Set getSelectedDatasets()
			{
				// The export sees exactly the two frames built below, whatever the frame itself
				// has selected.
				return shown;
			}
		};

		action.exportFiles(true);

		List files = action.createAction();
		// Three images in each of the two series give six files.
		assertEquals(6, files.size());
		for (File file : (List<File>) files)
		{
			DicomObject image = new DicomObject();
			try (InputStream in = new FileInputStream(file))
			{
				image.read(in, false);
			}
			assertEquals(file.getName(), image.getS(63) + ".dcm");
			// Image i was written with 430 = i and a third position of 5 * i, so image 2 must read
			// back 10.0; a mismatch would mean an image was renumbered or moved.
			assertEquals(5.0 * image.getI(430), Double.parseDouble(String.valueOf(image.get(440, 2))), 0);
		}
	}

	/** Three axial 8x8 slices 5 mm apart, shown as the viewer lays a series out. */
	private static ImageDataset dataset(SeriesSet seriesSet, String modality, String series) throws Exception
	{
		List images = new ArrayList();
		// Counting from 1 gives instance values 1, 2, 3 and third positions 5, 10, 15.
		for (int i = 1; i <= 3; i++)
		{
			DicomObject image = new DicomObject();
			image.set(62, "1.2.840.10008.5.1.4.1.1.128");
			image.set(63, series + "." + i);
			image.set(81, modality);
			image.set(148, "PAT4004");
			image.set(425, "1.2.3");
			image.set(426, series);
			image.set(430, Integer.valueOf(i));
			image.set(440, "0", 0);
			image.set(440, "0", 1);
			image.set(440, String.valueOf(5 * i), 2);
			image.set(462, "MONOCHROME2");
			image.set(466, Integer.valueOf(8));
			image.set(467, Integer.valueOf(8));
			images.add(image);
		}
		DicomSeriesHeader header = new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(images));
		// The series is registered in the set before it is loaded, and the loaded series' first
		// frame is what the action later gets as a shown dataset.
		DataSet loaded = seriesSet.makeSeriesWithLocation(header, TransientSeriesLocation.INTERNAL);
		loaded.loadDataset(new DicomSeriesReader(header, new SeriesSplittingOptions(false, false, false, false)), 1, false);
		return loaded.getFrame(0);
	}
}
