package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.Transformer;

/**
 * A little class for making a a study-series hierarchy
 * and providing useful ways of fetching the correct series
 * related to a study.
 */
class StudySeriesIndex
{
	/**
	 * The three transformers are shared and stateless, so one instance of each serves every index.
	 */
	private static final Transformer unwrapTransformer= new UnwrapTransformer();
	private static final Transformer studyWrapTransformer= new StudyWrapTransformer();
	private static final Transformer seriesWrapTransformer = new SeriesWrapTransformer();
	
	/**
	 * Named flags for the isStudy argument of wrapAll, so each call site shows which wrapping it
	 * asks for.
	 */
	private static final boolean FALSE_FLAG = false;
	private static final boolean TRUE_FLAG = true;
	
	//Map of contextual datamodel study -> contextual datamodel series
	private Map seriesByStudy = new HashMap();
	
	//Map of study instance uid ->  list of contextual datamodel studies with that study uid
	private Map studiesByUid = new HashMap();
	
	//Map of series instance uid -> set of contextual datamodel series
	private Map seriesByUid = new HashMap();

	//a set of pending studies (which have been loaded and for which DataModel series have not yet been loaded)
	private Set pendingStudies = new HashSet();
	
    
    /**
     * Creates a new StudySeriesIndex, ready to contain series
     */
    public StudySeriesIndex()
    {
        
    }
	
	
	/**
	 * Replaces all series for the given study with the given dataModels series.  <br>
	 * <br>
	 * The series passed in must all have a Study UID equal to getStudyUID(dataModel),
	 * and their series instance UIDs should not be duplicated.
	 *  
	 * @param dataModel a data model study
	 * @param seriesDataModels the list of series to add.
	 */
	public void putStudy(DataModel dataModel, List seriesDataModels)
	{
		// Validation runs before any map is touched, so a rejected series list leaves the index
		// exactly as it was.
		validateSeries(dataModel, seriesDataModels);

		// Every key in the study maps is the study wrapped by study instance UID, so a caller's
		// raw DataModel must be wrapped the same way before lookup.
		DataModel contextStudy = wrapAsStudy(dataModel);
		
		//insert the study.
		registerStudy(contextStudy);
		
		//update the study->series map
		List oldSeriesList = nonNull((List)seriesByStudy.get(contextStudy));
		// Series are wrapped by series instance UID; these wrapped objects are what seriesByUid
		// holds and what unindexSeries later removes.
		List contextSeries = wrapAll(seriesDataModels, FALSE_FLAG);
		seriesByStudy.put(contextStudy, contextSeries);

		//update the series by UID hierachy.
		reindexSeries(oldSeriesList, contextSeries);
		// Storing a series list ends the pending state that registerStudy set just above, so
		// isLoading turns false for this study.
		unmarkPending(contextStudy);	
    }
	
    /**
	 * Validate that the series appear like series. Otherwise we won't be getting a contextual data model.
     * @param dataModel
     * @param seriesDataModels
     * @throws IllegalArgumentException
     */
    private static void validateSeries(DataModel dataModel, List seriesDataModels)
    {
        // The study UID comes from the study model itself; every series must carry the same value
        // or the whole list is rejected.
        String gStudyUID = getStudyUid(dataModel);
		Set allUids = new HashSet();

		// studyDs is compared with equals on each series, so a study with no data source throws
		// NullPointerException once the list has at least one series.
		DataSource studyDs = (DataSource)dataModel.getProperty(DataSource.dataSourceProperty);
		
		// A model carrying a series instance UID is a series, not a study, and may not own a
		// series list.
		if(dataModel.getProperty(DicomAttribute.SeriesInstanceUID) != null){
			throw new IllegalArgumentException("Tried to add a list of series to a series!");
		}
		
		for (Iterator it = seriesDataModels.iterator(); it.hasNext();)
		{
            DataModel series = (DataModel) it.next();
			DataSource seriesDs = (DataSource)series.getProperty(DataSource.dataSourceProperty);
			Object seriesUid = series.getProperty(DicomAttribute.SeriesInstanceUID);
			
			// All series must share the study's data source, so one study key never mixes series
			// from several sources.
			if(!studyDs.equals(seriesDs)){
				throw new IllegalArgumentException("Series in seriesDataModels has a SeriesSearcher different from " +
						"series searcher in study data model.");
			}
			if (!gStudyUID.equals(getStudyUid(series)))
			{
				throw new IllegalArgumentException("Series " + seriesUid + " is not from study " + gStudyUID);
			}
			// The null check comes after the study UID check, so a series lacking both reports the
			// study mismatch first.
			if(seriesUid == null){
				throw new IllegalArgumentException("A series did not have a series instance uid. " +
						"Series was from: "+seriesDs.getDescription()+" of study: " + gStudyUID);
			}
			
			// A repeated series UID in one list is rejected; two copies would map to one
			// seriesByUid entry and unindexing one would drop the other.
			if(allUids.contains(seriesUid)){
				throw new IllegalArgumentException("Series list contains a duplicate series instance uid");
			}
			allUids.add(seriesUid);
		}
    }

    private static String getStudyUid(DataModel dataModel)
    {
        return (String)dataModel.getProperty(DicomAttribute.StudyInstanceUID);
    }

    /**
     * Gets a list of all the series DataModels having the same study instance
     * UID as the provided study DataModel.  The series will be contextual data models
     * from the study.
     * 
     * @param dataModel
     * @return a List of the series in the provided study data model.
     */
	public List getSeries(DataModel dataModel)
	{
		// The caller's model is wrapped so it matches the study key stored by putStudy or
		// registerStudy.
		DataModel contextStudy = wrapAsStudy(dataModel);
		List series = (List)seriesByStudy.get(contextStudy);
		series = nonNull(series);
		return unwrapAll(series);
	}
	
	/**
	 * Gets the list of series DataModels for series having the same study instance
     * UID as the given string.  The series will be contextual data models
     * from the study.
	 * @param studyUid the study instance UID of the study we want to fetch
	 * @return a List of series in the given study
	 */
    public List getSeriesByStudyUid(String studyUid)
	{
		// Series from every stored study with this UID, one per data source, are joined in the
		// order of the studies list.
		List series = new ArrayList(100);
		List contextStudies = getContextualStudies(studyUid);
		if(contextStudies == null){
			return series;
		}
		for (Iterator it = contextStudies.iterator(); it.hasNext();)
		{
            DataModel contextStudy = (DataModel) it.next();

            // A study registered through addStudy or syncStudies but never given series has no
            // entry and adds nothing.
            List studySeries = (List) seriesByStudy.get(contextStudy);
			if(studySeries == null){
				continue;
			}
			series.addAll(studySeries);
		}
		return unwrapAll(series);
	}

	/**
	 * Returns the series with the provided series instance UID
	 * @param seriesInstUid
	 * @return the series DataModel with the provided series instance UID
	 */
	public List getSeriesByUid(String seriesInstUid)
	{
		// An unknown UID yields an empty list, never null.
		Set seriesSet = getSeriesSet(seriesInstUid);
		return unwrapAll(new ArrayList(seriesSet));
	}

    private Set getSeriesSet(String seriesInstUid)
    {
        // A fresh empty set is returned for an unknown UID, so callers must put it back into the
        // map for an add to persist.
        Set seriesSet = (Set)seriesByUid.get(seriesInstUid);
		if(seriesSet == null){
			seriesSet = new HashSet();
		}
        return seriesSet;
    }


	/**
	 * Old entries are removed before new ones are added, so a series kept across the update ends
	 * up indexed once, not removed after being added.
	 */
	private void reindexSeries(List oldSeries, List newContextSeries)
	{
		unindexAll(oldSeries);
		for (Iterator it = newContextSeries.iterator(); it.hasNext();)
		{
            DataModel dataModel = (DataModel) it.next();
			indexSeries(dataModel);
		}
	}

	
	private void unindexAll(List oldContextSeries)
    {
		for (Iterator it = oldContextSeries.iterator(); it.hasNext();)
		{
            DataModel dataModel = (DataModel) it.next();
			unindexSeries(dataModel);
		}
    }


	/** Removes the given DataModel from the seriesUID->series lookups. */
    private void unindexSeries(DataModel dataModel)
    {
        String seriesInstUid = (String)dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
		Set seriesSet = getSeriesSet(seriesInstUid);
		seriesSet.remove(dataModel);
		// An emptied set is removed from the map, so getSeriesUids lists only UIDs that still have
		// at least one series.
		if(seriesSet.size() == 0){
			seriesByUid.remove(seriesInstUid);
		}else{
			seriesByUid.put(seriesInstUid, seriesSet);
		}
    }


    /** Adds the given dataModel to the seriesUID->series lookups */
    private void indexSeries(DataModel dataModel)
    {
        String seriesInstUid = (String)dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
		Set seriesSet = getSeriesSet(seriesInstUid);
		seriesSet.add(dataModel);
		// The put is needed because getSeriesSet may have returned a new set that is not in the
		// map yet.
		seriesByUid.put(seriesInstUid, seriesSet);
    }


	/** Gets a list of studies having the given study instance UID */
	public List getStudies(String studyUid)
	{
		List studies = (List)studiesByUid.get(studyUid);
		return unwrapAll(nonNull(studies));
	}

	/** Gets the actual list of studies (or null) having the given study instance UID */
    private List getContextualStudies(String studyUid)
    {
	    return (List)studiesByUid.get(studyUid);
    }
	
	/** Updates the list of studies with the given study instance UID so that it has exactly the given values*/
	private void storeStudies(String studyUid, List studies)
	{
		// Removing an emptied list keeps getStudyUids limited to UIDs that still have a study.
		if(studies.size() == 0){
			studiesByUid.remove(studyUid);
		}else{
			studiesByUid.put(studyUid, studies);
		}
	}

	/**
	 * Adds a study DataModel to the list. If the study has a series instance UID property,
	 * the study won't be added (we throw an IllegalArgumentException instead because you should
	 * only be passing in studies to this method).  <br>
	 * <br>
	 * A side-effect of this method is that the added study will appear after all of the other 
	 * studies with the same UID when they're fetched by studyUid. 
	 * 
	 * @param dataModel the data model study to add. Should not have a series instance UID property.
	 * @throws IllegalArgumentException if the dataModel has a series instance UID property.
	 */
	public void addStudy(DataModel dataModel)
	{
		Object seriesInst = dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
		if(seriesInst != null){
			throw new IllegalArgumentException("This study is a series. Series instance uid: "+seriesInst);
		}
		// Only registers the study; no series list is stored, so isLoading stays true until
		// putStudy is called for it.
		registerStudy(wrapAsStudy(dataModel));
    }
	
	/** Adds the given contextual Data model to the contextual studies list */
	private void registerStudy(DataModel studyContext)
	{
		String studyUid = getStudyUid(studyContext);
		List studies = nonNull(getContextualStudies(studyUid));
		// Removing first keeps each wrapped study in the list once, and re-adding puts it last
		// among studies with the same UID.
		moveToEnd(studies, studyContext);
		storeStudies(studyUid, studies);
		// Every registration, including re-registration during syncStudies, marks the study
		// pending again until putStudy stores its series.
		markPending(studyContext);
	}

	/**
	 * DataModel version of remove study. Also removes the study's series from the index.
	 * 
	 * @param dataModel the data model of the study to remove
	 */
	public void removeStudy(DataModel dataModel)
	{
		deleteStudy(wrapAsStudy(dataModel));
	}
	
    private void deleteStudy(DataModel study)
	{
		String studyUid = getStudyUid(study);
		List studies = nonNull(getContextualStudies(studyUid));
		// The pending mark is not removed here, so a deleted study still counts as loading in
		// isLoading.
		studies.remove(study);

		List oldSeries = nonNull((List)seriesByStudy.get(study));
		unindexAll(oldSeries);
		seriesByStudy.remove(study);
		
		storeStudies(studyUid, studies);
	}

	/**
	 * Synchronizes the list to have only the items provided in this list. Items in the list 
	 * for data sources not in the dataSourceList are unaffected.<br>
	 * <br>
	 * We consider the found studies from each DataSource in dataSourceList to be a definitive result.
	 * Studies present in or affected by that DataSource in the local table that are not in 'studies'
	 * DataModels will be removed, and those that are in this list will not be duplicated.<br>
	 * <br>
	 * A side-effect of this method is that the added study will appear after all of the other
	 * studies with the same UID when they're fetched by studyUid
	 * 
	 * @param studies the list of studies to set as the current study list in the index.
	 * @param dataSourceList the list of data sources for which the provided list is definitive.
	 * @throws IllegalArgumentException if a study in studies has a DataSource not in the dataSourceList. 
	 * Also thrown if a study with a series instance UID is passed in.
	 */
	public void syncStudies(List studies, List dataSourceList)
	{
		// Studies are wrapped by study UID so they match the stored keys, and equality between old
		// and new studies is decided by the wrapper.
		studies = wrapAll(studies, TRUE_FLAG);
		Set sourcesSet = new HashSet();
		sourcesSet.addAll(dataSourceList);
		
		for (Iterator it = studies.iterator(); it.hasNext();)
		{
            DataModel study = (DataModel) it.next();
			// All studies are checked before anything changes, so one bad study leaves the index
			// untouched.
			if(!sourcesSet.contains(study.getProperty(DataSource.dataSourceProperty))){
				throw new IllegalArgumentException("Study has a DataSource not in the dataSourcesList.");
			}
			if(study.getProperty(DicomAttribute.SeriesInstanceUID) != null){
				throw new IllegalArgumentException("Only studies should be passed in; series detected.");
			}
		}
		
		// A snapshot list is taken so deleteStudy can change studiesByUid during the loop.
		List allStudies = getAllWrappedStudies();
		Set studySet = new HashSet(studies);
		
		//remove studies from the listed data sources which are in our table but not in the new list.
		for (Iterator it = allStudies.iterator(); it.hasNext();)
		{
            DataModel oldStudy = (DataModel) it.next();
			// Only studies from the listed sources are candidates for removal; studies from other
			// sources are kept even when absent from the new list.
			if(sourcesSet.contains(oldStudy.getProperty(DataSource.dataSourceProperty))
					&& !studySet.contains(oldStudy)){
				deleteStudy(oldStudy);
			}
		}
		
		//Add the new studies.
		for (Iterator it = studies.iterator(); it.hasNext();)
		{
            DataModel study = (DataModel) it.next();
			// Studies already present are moved to the end of their UID list and marked pending
			// again, not duplicated.
			registerStudy(study);
		}
	}
	
	/**
	 * Using both the study instance UID and the datasource, finds (if present) the
	 * associated study in the DataSource given. 
	 * 
	 * @param studyInstanceUid
	 * @param source
	 * @return the data model study if present, or null if not found in the given dataSource.
	 */
	public DataModel findStudyInSource(String studyInstanceUid, DataSource source){
		List studies = nonNull(getContextualStudies(studyInstanceUid));
		for (Iterator it = studies.iterator(); it.hasNext();)
		{
            DataModel study = (DataModel) it.next();
			DataModel concreteStudy = unwrap(study);
			// The source is matched by reference, not equals, unlike validateSeries; this returns
			// the first study in list order whose source is the same object.
			if(source == concreteStudy.getProperty(DataSource.dataSourceProperty)) return concreteStudy;
		}
		return null;
	}
	
	
	/** @return all the studies (in no particular order) for which there are DataModels */
	public List getAllStudies()
	{
		return unwrapAll(getAllWrappedStudies());
	}


	/** @return a list of all the study instance UIDs represented by DataModels */
	public List getStudyUids()
	{
		return new ArrayList(studiesByUid.keySet());
	}


	/** @return a list of all the series instance UIDs represented by DataModels */
    public List getSeriesUids()
	{
		return new ArrayList(seriesByUid.keySet());
	}


	/**
	 * Returns wrapped studies grouped by UID; within a UID the order is that of the stored list,
	 * but the UID order follows the hash map.
	 */
	private List getAllWrappedStudies()
	{
		List allStudies = new ArrayList(100);
		for (Iterator it = studiesByUid.keySet().iterator(); it.hasNext();)
		{
			String uid = (String) it.next();
			allStudies.addAll(nonNull(getContextualStudies(uid)));
		}
		return allStudies;
	}


	/** Removes all the series in the dataModel's index. */
	public void clear()
	{
		// Clearing pendingStudies as well means isLoading falls back to only the absent series
		// list.
		seriesByUid.clear();
		seriesByStudy.clear();
		studiesByUid.clear();
		pendingStudies.clear();
	}


	/**
	 * This method is intended to only be able to make sense when the result list is not
	 * being accessed by an external thread.
	 * @return true if the DataModel is flagged pending or has no series list stored,
	 * and false otherwise.
	 */
	public boolean isLoading(DataModel dataModel)
	{
		DataModel study = StudySeriesIndex.wrapAsStudy(dataModel);
		// A study that was never added also reports true, because no series list is stored for it.
		return pendingStudies.contains(study) || seriesByStudy.get(study) == null;
	}


	/** @param dmStudy study DataModel to mark as pending. MUST BE A WRAPPED DataModel! */
	private void markPending(DataModel dmStudy)
	{
		pendingStudies.add(dmStudy);
	}


	/** @param dmStudy study DataModel to unmark as pending. MUST BE A WRAPPED DataModel! */
	private void unmarkPending(DataModel dmStudy)
	{
		pendingStudies.remove(dmStudy);
	}
	

	/** @return studies if not null, otherwise a new ArrayList */
	private List nonNull(List studies)
	{
		if(studies == null){
			studies = new ArrayList(1);
		}
		return studies;
	}


	/** Removes the object and then adds it to the end of the list. */
	private void moveToEnd(List list, Object contextStudy)
    {
	    list.remove(contextStudy);
		list.add(contextStudy);
    }
	
	
	
	
	/*** Contextual DataModel Utilities ***/
	
    /**
     * Returns the dataModel wrapped so that it's uid is the study instance uid
     * @param dataModel
     * @return a new wrapped DataModel.
     */
    static DataModel wrapAsStudy(DataModel dataModel)
   	{
   		// A new wrapper is made on every call, so map lookups rely on the wrapper's equals and
   		// hashCode rather than on identity.
   		return new ContextualDataModel(dataModel, DicomAttribute.StudyInstanceUID);
   	}

   	/**
   	 * Returns the dataModel wrapped so that it's uid is the series instance uid
   	 * @param dataModel
   	 * @return a new wrapped DataModel.
   	 */
    static DataModel wrapAsSeries(DataModel dataModel)
    {
    	return new ContextualDataModel(dataModel, DicomAttribute.SeriesInstanceUID);
    }
    
    
    /**
     * Unwraps a contextual DataModel or throws an IllegalStateException if the dataModel was not wrapped.
     * @param dataModel a wrapped data model
     * @return the wrapped data model it was wrapping
	 * @throws IllegalStateException if dataModel was not a wrapped data model
     */
    static DataModel unwrap(DataModel dataModel)
    {
    	// Only ContextualDataModel instances can be unwrapped; passing a raw model here shows that
    	// a raw model reached one of the internal maps.
    	if(!(dataModel instanceof ContextualDataModel)){
			throw new IllegalStateException("Tried to unwrap a DataModel that was not "
	                + "a ContextualDataModel.");
	    }
		ContextualDataModel wrapped = (ContextualDataModel) dataModel;
		return wrapped.getWrapped();
    }


    /** Maps wrapped datamodels to unwrapped datamodels */
    private static List unwrapAll(List dataModels)
	{
		return CollectionUtilities.collect(dataModels, unwrapTransformer);
	}

	/** Maps datamodels to datamodels wrapped as study or series UID datamodels */
    private static List wrapAll(List dataModels, boolean isStudy)
	{
		return CollectionUtilities.collect(dataModels, isStudy ? studyWrapTransformer : seriesWrapTransformer);
	}

}
