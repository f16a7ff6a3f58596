/*
 * Loads the presentation-state objects of a key image series as a cancellable task. load resolves
 * the series location and fetches wavelet connection parameters for its host. It then retrieves
 * the series DICOM objects, sorts them by item number and wraps each one in a PresentationState.
 * The first sorted object supplies the image id and a single map entry covering all objects. A
 * volatile flag is checked between steps, and a cancelled run returns null instead of throwing.
 */
package MelvaVo;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessorWrapper;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

public class KeyImageLoader implements CancellableCallable {

	private static final int ZERO_INDEX = 0;

	private final DataSet series;
	private final WaveletParametersSource thumbnailProvider;
	/**
	 * Holds the location search while it runs so that cancel can stop it. After that phase it
	 * still points to the finished search.
	 */
	private volatile Cancellable activeCancellable = Cancellable.NULL_INSTANCE;
	private volatile boolean cancelled = false;

	public KeyImageLoader(DataSet series, WaveletParametersSource thumbnailProvider) {
		this.series = series;
		this.thumbnailProvider = thumbnailProvider;
	}

	public KeyImageResult load() throws Exception {
		PacsSeriesLocation pacsSeriesLocation = loadParameters(series);

		if (cancelled) {
			return null;
		}

		WaveletConnectionParameters parameters = thumbnailProvider.getParameters(pacsSeriesLocation.getHostName());
		WaveletSeriesRetriever retriever = new WaveletSeriesRetriever(parameters);
		ImmutableList dicoms = retriever.retrieveSeries(series.getSeriesInstanceUid());
		dicoms = sortByItemNumber(dicoms);

		if (cancelled) {
			return null;
		}

		// An empty series makes get(0) throw IndexOutOfBoundsException, so the code assumes at
		// least one object.
		PersistentImageId id = readImageId((DicomObject) dicoms.get(ZERO_INDEX));
		// The entry is built from index 0, the object count and true; five sorted objects give a
		// count of 5.
		ImageMapEntry imageEntry = new ImageMapEntry(ZERO_INDEX, dicoms.size(), true);
		ImmutableList.Builder builder = ImmutableList.builder();

		for (Object object : dicoms) {
			if (cancelled) {
				return null;
			}
			DicomPresentationStateParser parser = new DicomPresentationStateParser((DicomObject) object, true);
			builder.add(new PresentationState(parser));
		}

		return new KeyImageResult(builder.build(), id, imageEntry);
	}

	private PacsSeriesLocation loadParameters(DataSet dataSet) throws Exception {
		CancellableCallable callable = SeriesLocationHelper.createSearchCallable(dataSet);
		this.activeCancellable = callable;
		return SeriesLocationHelper.resolveOnlineLocation(dataSet, callable);
	}

	private static PersistentImageId readImageId(DicomObject object) {
		ImageDicomValueAccessor wrapper = ImageDicomValueAccessorWrapper.of(new DicomObjectValueAccessor(object), ZERO_INDEX);

		return new PersistentImageId(wrapper.getElementValueString(426, null),
				wrapper.getElementValueString(63, null), wrapper.getFrameNumber());
	}

	private static ImmutableList sortByItemNumber(ImmutableList dicoms) {
		return Ordering.natural().onResultOf(new ItemNumberFunction()).immutableSortedCopy(dicoms);
	}

static int readItemNumber(DicomObject object) {
	Integer itemNumber = (Integer) object.get(430);
	// Objects without this element sort as item number 0, ahead of every positive number.
	return itemNumber == null ? 0 : itemNumber;
		}

@Override
public void cancel() {
			// The active search is cancelled before the flag is set. load then returns null at its
			// next check.
			activeCancellable.cancel();
			cancelled = true;
		}

@Override
public Object call() throws Exception {
			return load();
		}

}
