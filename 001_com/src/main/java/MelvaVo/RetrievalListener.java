/*
 * Callback that receives data models once their retrieval is done or not needed.
 */
package MelvaVo;

import java.util.List;

public interface RetrievalListener
{
	void onRetrieved(List items);
}
