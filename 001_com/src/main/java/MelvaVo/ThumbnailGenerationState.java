package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

/**
 * A state of the key-image thumbnail generator. It is queried through the ThumbnailStore methods.
 */
public interface ThumbnailGenerationState extends State2 {

	/**
	 * @return The descriptor this generation state is for.
	 */
	Optional getThumbnailDescriptor();

	/**
	 * Handles a thumbnail request in this state.
	 */
	void rejectThumbnailRequest();

	/**
	 * Handles a stack request in this state.
	 * 
	 * @param frameIndex
	 *            The frame index.
	 */
	void rejectStackRequest(int frameIndex);

	/**
	 * Retrieves the image map associated with this generation state.
	 * 
	 * @return The image map.
	 */
	ImmutableMap getImageMap();

}
