package Viewer.Imaging.Dataset;

/**
 * setFlag ignores PRINT_COMPOSER, so ImageFlags never records it.
 */
public enum ImageFlags$FlagType {
	VIEWED_STATUS, KEY_IMAGE, TEACHING_CASE, PRINT_COMPOSER;
}
