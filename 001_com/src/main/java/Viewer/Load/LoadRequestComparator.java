/*
 * Orders load requests by the priority the priority manager resolves for each series UID, and on a
 * tie by SeriesComparator2 when the store holds both series. When either series is missing, a tie
 * stays at 0.
 */
package Viewer.Load;

import MelvaVo.PriorityManager;
import MelvaVo.DataSet;
import MelvaVo.SeriesComparator2;

import java.util.Comparator;

class LoadRequestComparator implements Comparator
{
    final DatasetLoaderManager owner;

    LoadRequestComparator(DatasetLoaderManager owner)
    {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        LoadRequest loader1 = (LoadRequest) o1;
        LoadRequest loader2 = (LoadRequest) o2;

        // order by resolved priority, then by series order when both series are known
        int priority = 0;
        // Priorities are resolved at each comparison, so the result follows the priorities of that
        // moment.
        priority = 
        	PriorityManager.getInstance().
        		resolvePriority (loader1.getLocation().getSeriesInstanceUid()).
        			compareTo(PriorityManager.getInstance().
        					resolvePriority(loader2.getLocation().getSeriesInstanceUid()));
        
        DataSet dataset1 = null;
        DataSet dataset2 = null;
        if (priority == 0)
        {
            try
            {
                dataset1 = owner.session.getDatasetStore().getSeries(loader1.getLocation().getSeriesInstanceUid());
                dataset2 = owner.session.getDatasetStore().getSeries(loader2.getLocation().getSeriesInstanceUid());
    
                if (dataset1 != null && dataset2 != null)
                {
                    return SeriesComparator2.INSTANCE.compare(dataset1, dataset2);
                }
            } finally
            {
                // Each fetched series gets removeViewReference in the finally, also when the
                // series comparison throws.
                if (dataset1 != null)
                {
                    dataset1.removeViewReference();
                }
    
                if (dataset2 != null)
                {
                    dataset2.removeViewReference();
                }
            }
        }

        return priority;
    }
}
