/*
 * Keeps measurement tools in a list per ImageId plus one list of global tools that every image
 * also reports. Each method that reads or changes the lists either synchronizes on the store or
 * calls one that does. Every read returns a new list rather than the stored one. add and addAll
 * fire onImageChanged, clear and remove fire onReset, and addGlobal fires nothing.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Thread-safe store of measurements per image, plus global measurements.
 */
public class MeasurementStore
{
	/**
	 * Maps ImageId to a raw List of tools; entries are created on first access, even by read
	 * methods.
	 */
	private final Map resultsByImage = new HashMap();
	private final List globalMeasurements = new ArrayList();
	/**
	 * Never null: setListener and the constructor fall back to a no-op listener.
	 */
	private MeasurementStoreListener listener;

	public MeasurementStore() {
		// The listener must be set first, because clear calls listener.onReset and would fail on a
		// null listener.
		listener = createDefaultListener();
		clear();
	}

	public synchronized void clear()
	{
		resultsByImage.clear();
		globalMeasurements.clear();
		listener.onReset();
	}

	public synchronized void setListener(MeasurementStoreListener listener)
	{
		if (listener == null) {
			this.listener = createDefaultListener();
		}
		else {
			this.listener = listener;
		}
	}

	private static MeasurementStoreListener createDefaultListener()
	{
		return new NoOpChangeListener();
	}

	/**
	 * Creates an empty list for an unseen id, so get() on a new image leaves an empty entry
	 * behind. hasMeasurements and getImageIdsWithMeasurements skip such entries.
	 */
	private List getOrCreateList(ImageId imageId)
	{
		if (!resultsByImage.containsKey(imageId)) {
			resultsByImage.put(imageId, new ArrayList());
		}
		return (List)resultsByImage.get(imageId);
	}

	/**
	 * Duplicates are allowed per image, unlike addGlobal, which skips a tool that is already
	 * present by equals.
	 */
	public synchronized void add(ImageId imageId, MeasurementTool mt)
	{
		getOrCreateList(imageId).add(mt);
		listener.onImageChanged(imageId);
	}


	public synchronized void addGlobal(MeasurementTool mt)
	{
		if (!globalMeasurements.contains(mt)) {
			globalMeasurements.add(mt);
		}
	}

	public synchronized void addAll(ImageId imageId, Collection measurements)
	{
		final List list = getOrCreateList(imageId);
		list.addAll(measurements);
		listener.onImageChanged(imageId);
	}

	/**
	 * Removes the first equal tool from both the image list and the global list, and signals a
	 * full reset rather than an image change.
	 */
	public synchronized void remove(ImageId imageId, MeasurementTool mt)
	{
		getOrCreateList(imageId).remove(mt);
		globalMeasurements.remove(mt);
		listener.onReset();
	}

	/**
	 * The other store is locked only while it is copied and this store only inside each add call,
	 * so the two locks are never held together. Copies from copy() are added, one onImageChanged
	 * event per tool.
	 */
	public void addAllFrom(MeasurementStore other)
	{
		// Takes a snapshot under the other store's lock, then adds under this store's lock.
		Map snapshot = new HashMap();
		List globals;
		synchronized (other) {
			Iterator it = other.resultsByImage.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry)it.next();
				snapshot.put(e.getKey(), new ArrayList((List)e.getValue()));
			}
			globals = new ArrayList(other.globalMeasurements);
		}
		Iterator iter1 = snapshot.entrySet().iterator();
		while (iter1.hasNext()) {
			Map.Entry entry = (Map.Entry)iter1.next();
			ImageId imageId = (ImageId)entry.getKey();
			List measurements = (List)entry.getValue();
			Iterator iter2 = measurements.iterator();
			while (iter2.hasNext()) {
				MeasurementTool mt = (MeasurementTool)iter2.next();
				add(imageId, mt.copy());
			}
		}

		Iterator iter2 = globals.iterator();
		while(iter2.hasNext()) {
			MeasurementTool mt = (MeasurementTool)iter2.next();
			addGlobal(mt.copy());
		}
	}

	public synchronized List get(ImageId imageId)
	{
	    return get(imageId, true); // include global measurements by default
	}
	
	/**
	 * Returns the image's tools first, then the global ones.
	 */
	public synchronized List get(ImageId imageId, boolean includeGlobal)
	{
		List all = new ArrayList(getOrCreateList(imageId));
		if(includeGlobal) {
			all.addAll(globalMeasurements);
		}
		return all;
	}

	public synchronized boolean hasMeasurements(ImageId imageId)
	{
		if (!resultsByImage.containsKey(imageId)) {
			return false;
		}
		List list = (List)resultsByImage.get(imageId);
		if (list == null) {
			return false;
		}
		return !list.isEmpty();
	}

	public synchronized List getImageIdsWithMeasurements()
	{
		List rv = new ArrayList();
		Iterator iterator = resultsByImage.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry pairs = (Map.Entry)iterator.next();
			List value = (List)pairs.getValue();
			if (value != null && !value.isEmpty()) {
				rv.add(pairs.getKey());
			}
		}
		return rv;
	}
	
	public synchronized List getGlobalMeasurements()
	{
	    return new ArrayList(globalMeasurements);
	}

	/** Every measurement held: those of each image, then the global ones. */
	public synchronized List getAll()
	{
		List all = new ArrayList();
		// Image order follows HashMap iteration and is not fixed.
		for (Iterator i = resultsByImage.values().iterator(); i.hasNext();) {
			all.addAll((List) i.next());
		}
		all.addAll(globalMeasurements);
		return all;
	}

	/** Same as {@link #getAll()}. */
	public List getMeasurementTools()
	{
		return getAll();
	}

	/** Same as {@link #addGlobal(MeasurementTool)}: a measurement that belongs to the whole stack. */
	public void add(MeasurementTool mt)
	{
		addGlobal(mt);
	}

	/** Same as {@link #getGlobalMeasurements()}: what {@link #add(MeasurementTool)} put in. */
	public List getMeasurementList()
	{
		return getGlobalMeasurements();
	}

	/** Same as {@link #clear()}. */
	public void reset()
	{
		clear();
	}

	/** Same as {@link #hasMeasurements(ImageId)}: the slice is marked when it has measurements. */
	public boolean isViewed(ImageId imageId)
	{
		return hasMeasurements(imageId);
	}
}
