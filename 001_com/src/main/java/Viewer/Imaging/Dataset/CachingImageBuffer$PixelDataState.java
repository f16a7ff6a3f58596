package Viewer.Imaging.Dataset;

/**
 * INVALID makes isLoaded return false whatever the buffer state.
 */
enum CachingImageBuffer$PixelDataState {
	INVALID,
	VALID;
}
