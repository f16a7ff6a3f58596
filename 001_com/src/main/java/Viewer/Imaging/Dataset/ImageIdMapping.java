package Viewer.Imaging.Dataset;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;
import java.util.Map;

/**
 * This one-to-one map between arbitrary image ids allows image ids to be
 * created in one scheme, and aliased to another.
 */
public class ImageIdMapping
{
	/**
	 * Both maps are filled together so each stays the exact inverse of the other.
	 */
	private final Map sourceToTarget = Maps.newHashMap();
	private final Map targetToSource = Maps.newHashMap();
	
	public ImageIdMapping(List sources, List targets)
	{
		populate(sources, targets);
	}
	
	private void populate(List sources, List targets)
	{
		// Lists are paired by position, so their sizes must match.
		if (sources.size() != targets.size())
			throw new IllegalArgumentException("Lists of source and target ImageIds have " +
				"different sizes:  source size " + sources.size() + ", target size " + targets.size());
		int size = sources.size();
		for (int i = 0; i < size; i++)
		{
			ImageId source = (ImageId) sources.get(i);
			ImageId target = (ImageId) targets.get(i);
			// Duplicates are checked before either put, so a rejected pair leaves the maps
			// consistent, though earlier pairs stay in.
			if (this.targetToSource.containsKey(target))
				throw new IllegalArgumentException("Duplicate target ImageId " + target);
			if (this.sourceToTarget.containsKey(source))
				throw new IllegalArgumentException("Duplicate source ImageId " + source);
			
			this.targetToSource.put(target, source);
			this.sourceToTarget.put(source, target);
		}
	}
	
	/**
	 * Return true if imageId is a source imageId
	 * @param imageId the id to check
	 * @return whether the id is a source id
	 */
	public synchronized boolean hasSource(ImageId imageId)
	{
		return this.sourceToTarget.containsKey(imageId);
	}
	
	/**
	 * Return true if imageId is a target imageId
	 * @param imageId the id to check
	 * @return whether the id is a target id
	 */
	public synchronized boolean hasTarget(ImageId imageId)
	{
		return this.targetToSource.containsKey(imageId);
	}
	
	/**
	 * Returns the target imageId, given the source.  No delegation is
	 * performed during this operation.
	 *
	 * @param imageId source imageId
	 *
	 * @return target imageid
	 * @throws IllegalArgumentException if the input id is not a source id.
	 */
	public synchronized ImageId getTarget(ImageId imageId)
	{
		ImageId mapped = (ImageId) this.sourceToTarget.get(imageId);
		// Null here means unknown, since populate only stores ids taken from the lists.
		if (mapped == null)
			throw new IllegalArgumentException("Unknown source image " + imageId);
		return mapped;
	}
	
	/**
	 * Returns the source imageId, given the target.  No delegation is performed
	 * during this operation.
	 *
	 * @param imageId target imageId
	 * @return source imageId
	 * @throws IllegalArgumentException if the input id is not a target id
	 */
	public synchronized ImageId getSource(ImageId imageId)
	{
		ImageId mapped = (ImageId) this.targetToSource.get(imageId);
		if (mapped == null)
			throw new IllegalArgumentException("Unknown target image " + imageId);
		return mapped;
	}
	
	public synchronized int size()
	{
		return this.sourceToTarget.size();
	}
}
