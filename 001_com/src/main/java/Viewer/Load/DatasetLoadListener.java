/*
 * Re-sorts the pending requests of every queue of the owning manager whenever a priority changes;
 * unlike the manager's refresh it starts no load.
 */
package Viewer.Load;

import MelvaVo.PriorityListener;
import MelvaVo.PriorityProvider;

import java.util.Iterator;

class DatasetLoadListener implements PriorityListener
{

    final DatasetLoaderManager owner;

    DatasetLoadListener(DatasetLoaderManager owner)
    {
        this.owner = owner;
    }

	@Override
	public void onPriorityChanged (PriorityProvider sender) {
        Iterator queuesItr = owner.loadQueue.getQueues().iterator();
        while (queuesItr.hasNext())
        {
        	((LoadQueue) queuesItr.next()).sortPending();
        }
	}
}
