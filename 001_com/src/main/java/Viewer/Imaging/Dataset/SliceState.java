package Viewer.Imaging.Dataset;

/**
 * <p>Represents the state of a single image.</p>
 *
 */
public class SliceState
{
	/**
	 * Guarded by this instance's monitor; every accessor is synchronized.
	 */
	private double offsetX;
	private double offsetY;
	private boolean enabled;
	private long timestamp;
	private double threshold;
	
	/**
	 * <p>Constructs an empty state.</p>
	 */
	public SliceState()
	{
		this.reset();		
	}
	
	/**
	 * <p>Assigns the data from the given state.</p>
	 * 
	 * @param source the source state
	 */
	public void copyFrom(SliceState source)
	{
		// Values are copied to locals under the source lock and then written under this lock,
		// never holding both, so two objects copying from each other cannot deadlock. The copy is
		// not atomic across the two objects.
		double offsetX, offsetY, threshold;
		boolean enabled;
		long timestamp;
		//Ensure that we don't lock on both objects at once or we may deadlock.
		synchronized(source)
		{
			offsetX = source.offsetX;
			offsetY = source.offsetY;
			enabled = source.enabled;
			timestamp = source.timestamp;
			threshold = source.threshold;
		}
		synchronized(this)
		{
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.enabled = enabled;
			this.timestamp = timestamp;
			this.threshold = threshold;
		}
	}
	
	/**
	 * <p>Resets this object's data to a base state.</p>
	 */
	public synchronized void reset()
	{
		this.offsetX = 0.0;
		this.offsetY = 0.0;
		this.enabled = false;
		this.timestamp = 0L;
		// A threshold of -1.0 is the reset value.
		this.threshold = -1.0;
	}
	
	/**
	 * <p>Returns the saved x offset.</p>
	 * 
	 * @return the current x offset
	 */
	public synchronized double getOffsetX()
	{
		return this.offsetX;
	}

	/**
	 * How much of the image has been loaded, 0.0 to 1.0: the x offset, which loaders set to 1.0
	 * once the pixels are all in.
	 */
	public synchronized double getLoadedFraction()
	{
		return this.offsetX;
	}
	
	/** Same as {@link #getLoadedFraction()}. */
	public synchronized double getProgress()
	{
		return this.offsetX;
	}

	/** Whether the image is complete: the enabled flag, which loaders set once done. */
	/** Same as {@link #getLoadedFraction()}. */
	public double getTotal()
	{
		return getLoadedFraction();
	}

	/** Same as {@link #isLoaded()}. */
	public boolean isValid()
	{
		return isLoaded();
	}

	public synchronized boolean isLoaded()
	{
		return this.enabled;
	}

	/** Same as {@link #setEnabled(boolean)}. */
	public synchronized void setLoaded(boolean loaded)
	{
		this.enabled = loaded;
	}

	/**
	 * Same as {@link #setOffset(double, double)}: the first value is the loaded fraction, the
	 * second the compression fraction. CachingImageBuffer passes (0, 0) when its pixels go.
	 */
	public synchronized void setRange(double loadedFraction, double compressionFraction)
	{
		setOffset(loadedFraction, compressionFraction);
	}

	/** The y offset, where streaming loaders keep the compression fraction. */
	public synchronized double getMinimum()
	{
		return this.offsetY;
	}

	/** The threshold: the bytes requested for the image, -1 when none is set. */
	public synchronized double getMaximum()
	{
		return this.threshold;
	}

	/** The timestamp: the bytes of the image received so far. */
	public synchronized long getRange()
	{
		return this.timestamp;
	}

	/**
	 * <p>Returns the saved y offset.</p>
	 * 
	 * @return the current y offset
	 */
	public synchronized double getOffsetY()
	{
		return this.offsetY;
	}
		
	/**
	 * <p>Returns whether this state is enabled.</p>
	 * 
	 * @return if the state is enabled
	 */
	public synchronized boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * <p>Returns the saved timestamp.</p>
	 * 
	 * @return the current timestamp
	 */
	public synchronized long getTimestamp()
	{
		return this.timestamp;
	}
	
	/**
	 * <p>Returns the saved threshold.</p>
	 * 
	 * @return the current threshold
	 */
	public synchronized double getThreshold()
	{
		return this.threshold;
	}
	
	/**
	 * <p>Assigns an offset to the current state.</p>
	 * 
	 * @param x the current x offset
	 * @param y the current y offset
	 */
	public synchronized void setOffset(double x, double y)
	{
		this.offsetX = x;
		this.offsetY = y;		
	}
	
	/**
	 * <p>Assigns the timestamp to the current state.</p>
	 */
	public synchronized void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	
	/**
	 * <p>Assigns the enablement to the current state.</p>
	 * 
	 * @param enabled whether or state is enabled
	 */
	public synchronized void setEnabled(boolean enabled)
	{
		this.enabled = enabled;		
	}
				
	/**
	 * <p>Assigns the threshold used by the current state.</p>
	 * 
	 * @param threshold the new threshold
	 */
	public synchronized void setThreshold(double threshold)
	{
		this.threshold = threshold;		
	}
}
