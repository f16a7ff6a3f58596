package TimeUtilities;

/**
 * A factory interface for providing timestamps.
 */
public interface TimeProvider
{
	/**
	 * The default time provider, using @link System.currentTimeMillis().
	 */
	public static final TimeProvider DEFAULT = new TimeProvider() {
		public long getCurrentTime()
		{
			return System.currentTimeMillis();
		}
	};
	
	/**
	 * Get the current time in milliseconds.
	 * 
	 * @return the current time
	 */
	public long getCurrentTime();
}
