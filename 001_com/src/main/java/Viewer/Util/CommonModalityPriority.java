package Viewer.Util;

/**
 * Priority for use when sorting logical modalities.
 */
enum CommonModalityPriority {

	/**
	 * Listed from highest to lowest priority, so declaration order carries meaning.
	 */
	HIGH,
	MEDIUM,
	LOW,
	LOWEST;
}
