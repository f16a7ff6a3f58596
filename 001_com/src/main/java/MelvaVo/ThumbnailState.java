package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

/**
 * A state that receives thumbnail structure requests. Each method either handles the request or
 * throws, depending on the state.
 */
public interface ThumbnailState extends State2 {

	/**
	 * Requests the structure for a new series.
	 * 
	 * @return The resulting list.
	 */
	ImmutableList requestStructure();

	/**
	 * Handles a UID request in this state.
	 * 
	 * @param uids
	 *            The UIDs the request tried to provide.
	 */
	void rejectUidSet(ImmutableSet uids);

	/**
	 * Handles a stack position change in this state.
	 * 
	 * @param key
	 *            The key of the stack to change.
	 * @param frameIndex
	 *            The index to stack to.
	 */
	void rejectStackPosition(ThumbnailKey key, int frameIndex);

	/**
	 * Retrieves the image map associated with this state.
	 * 
	 * @return The image map.
	 */
	ImmutableMap getPendingMap();

	/**
	 * Handles an attempt to update the image map associated with this state.
	 * 
	 * @param map
	 *            The map to use.
	 */
	void rejectMapUpdate(ImmutableMap map);

}
