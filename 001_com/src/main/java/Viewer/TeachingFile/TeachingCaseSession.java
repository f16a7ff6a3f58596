/*
 * Holds the state of the case being edited: the teaching case, its patient, and two maps of the
 * images added to it. imageUids maps each base dataset to its series UID, and it alone drives
 * hasImages and hasImageUid. keyImagesByKey maps a key-image UID to a filtered dataset.
 * setTeachingCase resets this state before it stores the new case and looks up the case's patient.
 * setLinkedMouseMode(false) clears the images and the patient but keeps the case.
 */
package Viewer.TeachingFile;

import MelvaVo.DefaultKeyHandler;
import MelvaVo.PatientRecord;
import MelvaVo.Series2;
import MelvaVo.SeriesSet;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeachingCaseSession extends Viewer.Session.LinkedStackingSession
	{
		public TeachingCaseSession(CaseEditorFrame teachingFile)
		{
			super(teachingFile);
			// The maps are created here, so the getters and the add calls never meet a null map
			// after construction.
			defaultMouseHandler.configureDefault(mainframe);
			setLinkedMouseMode(true);
		}

		void setLinkedMouseMode(boolean includeActiveCase)
		{
			patient = null;
			keyImagesByKey = new HashMap();
			imageUids = new HashMap();
			if(includeActiveCase)
				teachingCase = null;
		}

		Viewer.KeyImage.KeyImageSeries getKeyImage(String seriesKey)
		{
			return (Viewer.KeyImage.KeyImageSeries)keyImagesByKey.get(seriesKey);
		}

		PatientRecord getPatient()
		{
			return patient;
		}

		@Override
		protected void initMouseHandlers()
		{
			linkedStackingCallback = new DefaultKeyHandler(mainframe);
		}

		TeachingCase getTeachingCase()
		{
			return teachingCase;
		}

		boolean isEmpty()
		{
			// Example: a case with no images is not empty, and neither is a session with no case
			// and one image.
			return teachingCase == null && imageUids.isEmpty();
		}

		void setTeachingCase(TeachingCase aCase)
		{
			// The reset runs first, so the previous case's images and patient are dropped before
			// the new case's patient is looked up.
			setLinkedMouseMode(true);
			teachingCase = aCase;
			patient = registerDataListener();
		}

		/**
		 * Only the first series UID is used to find the patient. A null or empty list, or a header
		 * missing from the store, leaves the patient null.
		 */
		private PatientRecord registerDataListener()
		{
			PatientRecord patient = null;
			List seriesUids = teachingCase.getSeriesUids();
			if(seriesUids != null && !seriesUids.isEmpty())
			{
				String seriesUid = (String)seriesUids.iterator().next();
				SeriesSet store = mainframe.getSession().getDatasetStore();
				SeriesHeader seriesHeader = store.getSeriesHeader(seriesUid);
				if(seriesHeader != null)
					patient = store.getPatient(seriesHeader.getPatientId());
			}
			return patient;
		}

		void addKeyImage(Viewer.Imaging.Dataset.ImageDataset id, String keyImageUid)
		{
			// The key is the base dataset, so two images from the same base dataset leave a single
			// entry, and only filtered datasets are also entered in keyImagesByKey.
			imageUids.put(id.getBaseDataset(), id.getBaseDataset().getSeriesUid());
			if(id.isFiltered())
				keyImagesByKey.put(keyImageUid, id);
		}

		void removeImage(Series2 series)
		{
			// Every entry with a matching UID is removed, not just the first one, because several
			// base datasets can map to the same series UID.
			Iterator iter = imageUids.values().iterator();
			while(iter.hasNext())
				if(((String)iter.next()).equals(series.getSeriesInstanceUid()))
					iter.remove();
		}

		void removeKeyImage(Viewer.KeyImage.KeyImageSeries series)
		{
			Iterator iter = keyImagesByKey.values().iterator();
			while(iter.hasNext())
				if(iter.next() == series)
					iter.remove();
			imageUids.remove(series.getBaseDataset());
		}

		void setPatientIfAbsent(PatientRecord patient)
		{
			// The first patient found is kept, and later calls are ignored until a reset sets the
			// patient back to null.
			if(this.patient == null)
				this.patient = patient;
		}

		boolean hasKeyImage(String seriesKey)
		{
			return keyImagesByKey.containsKey(seriesKey);
		}

		boolean hasImageUid(String seriesUid)
		{
			// containsValue scans every entry, so the cost grows with the number of images.
			return imageUids.containsValue(seriesUid);
		}

		/**
		 * A case not yet given (a new one being put together) can be edited; a given case only by
		 * a user it is modifiable by.
		 */
		boolean isEditable()
		{
			return teachingCase == null || teachingCase.isModifiableBy(mainframe.getSession().getUsername());
		}

		boolean hasImages()
		{
			return !imageUids.isEmpty();
		}

		private Map keyImagesByKey;
		private Map imageUids;
		private PatientRecord patient;
		private TeachingCase teachingCase;
	}
