/*
 * Image dataset that shows a chosen subset of another dataset's images under new ids. create
 * builds a filtered header with a random series UID, an id mapping and a factory, wraps them in a
 * delegating series reader over the source's group, and loads the result through a series set.
 * From construction until dispose the dataset holds a view reference on the source's series and a
 * listener on its event dispatcher. Buffers and parameters are fetched from the source after
 * passing each id through the mapping's getTarget.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.InternalDataSource;
import MelvaVo.SeriesSet;

import StringUtilities.StringPad;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemappedDataset extends ImageDataset {
	
	public static RemappedDataset create(final SeriesSet seriesSet, final ImageDataset source, final List selectedImageIds) {
		final FilteredSeriesHeader header = new FilteredSeriesHeader(source.getSeriesHeader(), 
				Uid.getRandomUid(), source.getSeriesHeader().getSeriesDescription(), selectedImageIds);
		ImageIdMapping indexMap = buildIndexMap(header);
		
		RemappedDatasetFactory factory = new RemappedDatasetFactory(source, indexMap);

        SeriesReader seriesDataset = new DelegatingSeriesDataset(header, source.getDatasetGroup(), factory);
        // Loading goes through the series set so the new series is registered there; the cast
        // expects the frame built by RemappedDatasetFactory.
        return (RemappedDataset) AbstractSeriesDataset.loadDataset(seriesSet, seriesDataset, InternalDataSource.INTERNAL);
	}
	
	public static ImageIdMapping buildIndexMap(FilteredSeriesHeader filteredSeriesHeader) {
		// The targets are the filtered header's own ids; each one is paired, at the same list
		// position, with the image the header maps it to.
		final List targetIds = new ArrayList(filteredSeriesHeader.getImageIds());
		final List sourceIds = new ArrayList(targetIds.size());
		for (Iterator it = targetIds.iterator(); it.hasNext();) {
			ImageId targetId = (ImageId) it.next();
			sourceIds.add(filteredSeriesHeader.getImage(targetId));	
		}
		return new ImageIdMapping(targetIds, sourceIds);
	}

	private final ImageDataset source;
	private final ImageIdMapping indexMap;
	private final ImageDatasetListener listener;
	
	public RemappedDataset(final SeriesReader series, final ImageDataset source, ImageIdMapping indexMap) {
		// Always dataset index 0, the only index the delegating series reader accepts.
		super(0, series, new CalibrationFactorMap());
		
		// Keeps the source series referenced for this dataset's lifetime; dispose gives the
		// reference back.
		source.getSeries().addViewReference();
		this.source = source;
		
		this.indexMap = indexMap;
		
		// createListener can be overridden and is called from this constructor, so an override
		// runs before any sub-class field is set.
		this.listener = createListener();
		getSource().getEventDispatcher().addListener(listener);
	}
	
	protected ImageDatasetListener createListener() {
		return new RemappedDatasetListener(this);
	}
	
	protected void onSourceImageChanged(ImageId sourceImageId) {
		getEventDispatcher().fireImageChanged(sourceImageId);
	}
	
	public ImageDataset getSource() {
		return this.source;
	}
	
	protected ImageIdMapping getIndexMap() {
		return this.indexMap;
	}
	
	@Override
	public void dispose() {
		// Stops a second dispose from removing the listener and the view reference twice.
		if (isDisposed()) {
			return;
		}
		getSource().getEventDispatcher().removeListener(listener);
		source.getSeries().removeViewReference();
		super.dispose();
	}

	@Override
	public int getImageCount() {
		// The count is the mapping size, not the source's image count.
		return indexMap.size();
	}

	@Override
	public ImageParameters getImageParameters(ImageId imageId) {
		return new RemappedImageParameters(imageId, source.getImageParameters(indexMap.getTarget(imageId)));
	}

    @Override
    public VolumeImageBuffer getImageBuffer(ImageId imageId) {
		return source.getImageBuffer(indexMap.getTarget(imageId));
	}
    
	@Override
	public void dumpTree(PrintStream stream, int tablevel) {
		String indent = StringPad.getIndentSpaces(tablevel);
		stream.println(indent + this);
		source.dumpTree(stream, tablevel + 1);
	}
}
