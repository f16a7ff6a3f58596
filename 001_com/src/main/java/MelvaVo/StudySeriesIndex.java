package MelvaVo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A mapping of all series studies contained in a single study
 */
public class StudySeriesIndex
{
    private List studies;
    private Map seriesByUid;
    private boolean completed;

    /**
     * Constructor.
     * @param primaryStudy  the primary study
     */
    public StudySeriesIndex(StudyRecord primaryStudy)
    {
        this.studies = new ArrayList();
        this.studies.add(primaryStudy);
        this.seriesByUid = new LinkedHashMap();
        this.indexSeries(primaryStudy);
        this.completed = false;
    }

    /**
     * Get the study count.
     * @return study count
     */
    public int getStudyCount()
    {
        return this.studies.size();
    }

    /**
     * Determine if the study series index is complete (all series retrieved)
     * @return true if complete, false otherwise
     */
    public boolean isCompleted()
    {
        return this.completed;
    }

    /**
     * Get the list of supplemental studies managed by the index. The first study in the list is the primary one,
     * and this is the one all subsequent studies are merged into.
     * @return studies list
     */
    public List getStudies()
    {
        return this.studies;
    }

    /**
     * Set the index as complete (all series retrieved).
     * @param completed whether the the index is completed
     */
    public void setCompleted(boolean completed)
    {
        this.completed = completed;
    }

    /**
     * Merges this study's new series with the index's master series.
     * @param supplementalStudy  the study to add
     */
    public void addStudy(StudyRecord supplementalStudy)
    {
        this.studies.add(supplementalStudy);
        this.indexSeries(supplementalStudy);
    }

    /**
     * Removes a study from the study series index as well as all associated series 
     * @param study
     *          the study record we are removing from the study series index
     */
    public void removeStudy(StudyRecord study)
    {
    	// Removes the first equal element only; if the study was added twice, one copy stays in
    	// the list while its series are unindexed once.
    	this.studies.remove(study);
    	this.unindexSeries(study);
    }

    /**
     * Get the primary Study UID.
     * @return primary Study UID
     */
    public String getPrimaryStudyUid()
    {
        // The first element is always the study passed to the constructor; getStudies() exposes
        // the list, so callers must not reorder or empty it or this throws.
        return ((StudyRecord)this.studies.get(0)).getStudyUid();
    }

    /**
     * Determine if the primary study in the index (and potentially, first study in the list of representatives) is a
     * remote study.
     * @return true if remote primary, false otherwise
     */
    public boolean isPrimaryStudyRemote()
    {
        // Compares against StatusValue.ONLINE as it stands; the result is only as meaningful as
        // the primary study's status.
        return ((StudyRecord)this.studies.get(0)).getStatus() == StatusValue.ONLINE;
    }

    /**
     * Get the master collection of series contained in the index. The key is the series instance UID and the
     * value is a list of one or more series Records sharing that series instance UID.
     * @return the map
     */
    public Map getSeriesByUid()
    {
        return this.seriesByUid;
    }

    /**
     * Update the status for all studies in this StudySeriesIndex
     */
    public void resumeAll()
    {
    	for (Iterator j = studies.iterator(); j.hasNext();)
    	{
    		((StudyRecord) j.next()).updateStatus();
    	}
    }
    
    /**
     * Loop through a study's series and add them to the index.
     * @param study  the study to loop through
     */
    private void indexSeries(StudyRecord study)
    {
        // Series from every study with the same series instance UID share one list, in insertion
        // order per the LinkedHashMap.
        for (Iterator i = study.getSeriesMap().values().iterator(); i.hasNext();)
        {
            SeriesRecord series = (SeriesRecord)i.next();
            String seriesUid = series.getSerInsUID();

            // A null UID is accepted as a key and groups all UID-less series together.
            if (this.seriesByUid.containsKey(seriesUid))
            {
                ((List)this.seriesByUid.get(seriesUid)).add(series);
            }
            else
            {
                List dupes = new ArrayList();
                dupes.add(series);
                this.seriesByUid.put(seriesUid, dupes);
            }
        }
    }
   
    /**
     * Loop through a study's series and remove them from the index.
     * @param study  the study to loop through
     */
    private void unindexSeries(StudyRecord study) {
    	for (Iterator i = study.getSeriesMap().values().iterator(); i.hasNext();)
    	{
    		SeriesRecord series = (SeriesRecord)i.next();
    		String seriesUid = series.getSerInsUID();
    		
    		// Emptied lists are left in the map, so a UID can map to an empty list after removal.
    		if (this.seriesByUid.containsKey(seriesUid))
    		{
    			List dupes = (List)this.seriesByUid.get(seriesUid);
    			
    			// this list should have the series in it
    			if (dupes == null) {
    				throw new IllegalStateException("Found null list of series with UID [" 
    						+ seriesUid + "] in StudyToRetrieve's Series map");
    			}
    			
    			dupes.remove(series);
    		}
    		else
    		{
    			// Removing a study whose series were never indexed fails midway, leaving earlier
    			// series of that study already unindexed.
    			throw new IllegalStateException("Expected to find list of series with UID [" 
    					+ seriesUid + "] in StudyToRetrieve's Series map");
    		}
    		
    	}
    }
}
