/*
 * Tracks which key image of a series the thumbnail shows and loads that image in the background.
 * The current index starts in the middle of the item list and moves by steps, clamped to the ends
 * of the list. A move that changes the index requests a load, and the request is skipped while
 * pendingIndex is present. A load runs a series task on the bounded executor, with a callback that
 * renders and delivers the thumbnail. pendingCall holds the running call so exit() can cancel it.
 * getThumbnailDescriptor and both reject methods check that they run on the dispatch thread.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.math.RangeUtilities;
import com.syrobex.viewer.thumbnails.provider.SeriesFinder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

public class ThumbnailLoader implements ThumbnailGenerationState
{
	private static final String RUNNING_NAME = "Running";

	private final String seriesId;
	private final SeriesFinder imageLocator;
	private final WaveletParametersSource sourceFactory;
	private final BoundedExecutor executor;

	final UiDispatcher viewerContext;
	final ThumbnailDescriptor descriptor;
	final ThumbnailProviderListener errorHandler;
	final ImmutableList items;
	int currentIndex;

	Optional pendingIndex = Optional.absent();
	Cancellable pendingCall = Cancellable.NULL_INSTANCE;

	public ThumbnailLoader(final UiDispatcher viewerContext,
		final String seriesId, final SeriesFinder imageLoader,
		final ThumbnailDescriptor descriptor,
		final ThumbnailProviderListener errorHandler,
		final ImmutableList items,
		final WaveletParametersSource sourceFactory,
		final BoundedExecutor executor)
	{
		this.viewerContext = viewerContext;
		this.seriesId = seriesId;
		this.imageLocator = imageLoader;
		this.descriptor = descriptor;
		this.errorHandler = errorHandler;
		this.items = items;
		this.sourceFactory = sourceFactory;
		this.executor = executor;
		// Middle item, rounding down: 5 items give 2 and 4 items give 1; with an empty list (0 -
		// 1) / 2 truncates to 0.
		currentIndex = (this.items.size() - 1) / 2;
	}

	@Override
	public String getName()
	{
		return RUNNING_NAME;
	}

	@Override
	public Optional getThumbnailDescriptor()
	{
		viewerContext.ensureDispatchThread();
		return Optional.of(descriptor);
	}

	@Override
	public void rejectThumbnailRequest()
	{
		viewerContext.ensureDispatchThread();

		// Once a load has been recorded, further requests return without starting another.
		if (pendingIndex.isPresent())
		{
			return;
		}

		// The index is recorded before the call starts, so a request that comes in while this one
		// runs is skipped.
		pendingIndex = Optional.of(currentIndex);
		final KeyImagePresentation item 
		= (KeyImagePresentation) items.get(currentIndex);//Get the Key Image Presentation Object from the list
		final String seriesInstanceUid = item.getSeriesInstanceUid();//Get the Series Uid of the Key Image Presentation Object.

		pendingCall = CallableUtilities.execute(
			SeriesLoadTask.create(
				imageLocator.findSeries(seriesInstanceUid),
				sourceFactory),
				createCallListener(item), viewerContext, executor);
	}

	private CallListener createCallListener(final KeyImagePresentation item)
	{
		return new ThumbnailLoadCallback(this, item);
	}

	@Override
	public void rejectStackRequest(final int steps)
	{
		viewerContext.ensureDispatchThread();

		if (moveIndex(steps))
		{
			rejectThumbnailRequest();
		}
	}

	private boolean moveIndex(final int steps)
	{
		final int previousIndex = currentIndex;
		// Example: with 5 items, index 3 moved by +4 gives 7, clamped to 4, so it returns true;
		// index 4 moved by +1 stays 4 and returns false, so no load starts.
		final int clamp = RangeUtilities.clamp(previousIndex + steps, 0,
			items.size() - 1);
		currentIndex = clamp;
		return previousIndex != clamp;
	}

	@Override
	public ImmutableMap getImageMap()
	{
		final ThumbnailKey key = descriptor.getKey();
		final KeyImagePresentation item 
		= (KeyImagePresentation) items.get(currentIndex);
		// Maps the descriptor's key to the current item's SOP instance within this loader's
		// series.
		return ImmutableMap.of(key, new PersistentImageId(seriesId, item
			.getSopInstanceUid(), 0));
	}
	/**
	 * Cancels runnable job.
	 */
	@Override
	public void exit()
	{
		// The callback resets pendingCall to the null instance when a call ends, so after that
		// this cancels the null instance rather than a finished call.
		pendingCall.cancel();
	}
}
