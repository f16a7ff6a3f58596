/*
 * Holds a session's series, studies and patients in three maps and keeps the series, study and
 * patient links consistent as series are created, moved or released. getOrCreateSeries builds a
 * missing series, and getOrCreateStudy creates or refreshes its study and patient from the header.
 * The link methods move a child to a new parent and drop the old parent once it is empty. Series
 * returned by getSeries and by the create paths carry an added view reference that the caller must
 * release.
 */
package MelvaVo;

import StringUtilities.StringPad;

import Viewer.Imaging.Dataset.SeriesReader;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SeriesSet {
   private static final String DATA_SOURCE_MESSAGE = "seriesLocation.getReferencedImageLocator().getDataSource()";
   private Map seriesByUid = Maps.newHashMap();
   private Map studiesByUid = Maps.newHashMap();
   /**
    * Keyed by the upper-cased patient id, and every access upper-cases first, so "ab1" and "AB1"
    * find the same record; a null id throws NullPointerException.
    */
   private Map patientsById = Maps.newHashMap();

   public synchronized boolean hasSeries( String seriesUid ) {
      return this.seriesByUid.containsKey( seriesUid );
   }

   public synchronized boolean hasStudy( String studyUid ) { return this.studiesByUid.containsKey( studyUid ); }

   public synchronized boolean hasPatient( String patientId ) {
      return this.patientsById.containsKey(patientId.toUpperCase());
   }

   /**
    * Each non-null result carries one extra view reference owned by the caller; an unknown UID
    * returns null and leaves every count unchanged.
    */
   public synchronized DataSet getSeries( String seriesUid ) {
      DataSet series = (DataSet)this.seriesByUid.get( seriesUid );
      if( null != series ) {
         series.addViewReference();
      }

      return series;
   }

   /**
    * This list and those from getAllSeries and getPatients are copies, so callers can iterate them
    * without holding the lock.
    */
   public synchronized List getStudies() {
      return new ArrayList( this.studiesByUid.values() );
   }

   public synchronized List getAllSeries() {
      return new ArrayList( this.seriesByUid.values() );
   }

   /**
    * Unknown UIDs are skipped, and no view references are added here.
    */
   public synchronized Set getSeriesFor( Collection seriesUids ) {
      Set set = new HashSet();
      Iterator iterator = seriesUids.iterator();

      while( iterator.hasNext() ) {
         Object seriesUid = iterator.next();
         DataSet series = (DataSet)this.seriesByUid.get( seriesUid );
         if( null != series ) {
            set.add(series);
         }
      }

      return set;
   }

   public synchronized SeriesHeader getSeriesHeader( String seriesUid ) {
      DataSet series = (DataSet)this.seriesByUid.get( seriesUid );
      return series == null ? null : series.getSeriesHeader();
   }

   public synchronized Study2 getStudy( String studyUid ) {
      return (Study2)this.studiesByUid.get( studyUid );
   }

   public synchronized PatientRecord getPatient( String patientId ) {
      return (PatientRecord)this.patientsById.get( patientId.toUpperCase() );
   }

   public synchronized List getPatients() {
      return new ArrayList( this.patientsById.values() );
   }

   /**
    * Local locations (InternalDataSource) skip the checks; a remote one must match the header's
    * series UID and carry a data source, or a Preconditions check throws before anything is
    * created.
    */
   public DataSet makeSeriesWithLocation( SeriesHeader header, AbstractSeries location ) {
      if( location == null ) {
         throw new NullPointerException( "SeriesLocation cannot be null. Please call makeSeriesWithProvider()." );
      } else {
         if( !this.isLocalLocation( location ) ) {
            this.checkLocation( header, location );
         }

         DataSet series = this.getOrCreateSeries( header );
         // The location is applied only to a series that has no data source yet, so an existing
         // series keeps its first one; the remote source is recorded only for non-local locations.
         if( series.getDataSource() == null ) {
            series.setDataSource( location );
            if( !this.isLocalLocation( location ) ) {
               series.setRemoteDataSource( location.getDataSource() );
            }
         }

         return series;
      }
   }

   private boolean isLocalLocation( AbstractSeries location ) {
      return location instanceof InternalDataSource;
   }

   private void checkLocation( SeriesHeader header, AbstractSeries location ) {
      Preconditions.checkState( location.getSeriesInstanceUid().equals( header.getSeriesInstanceUid() ), "SeriesLocation has an inconsistant series instance UID [" + location.getSeriesInstanceUid() + "] -- expected [" + header.getSeriesInstanceUid() + "]" );
      Preconditions.checkNotNull( location.getDataSource(), "SeriesSet.makeSeries() was called with a SeriesLocation without a DataSource." );
   }

   private synchronized DataSet getOrCreateSeries( SeriesHeader header ) {
      String seriesUid = header.getSeriesInstanceUid();
      // getSeries adds a view reference to an existing series, and a new one gets addViewReference
      // below, so either way the caller receives exactly one reference to release.
      DataSet series = this.getSeries( seriesUid );
      if( series != null ) {
         return series;
      } else {
         series = new DataSet( this, header );
         this.seriesByUid.put( seriesUid, series );
         series.addViewReference();
         // The series is registered first, then linked to a study created or refreshed from this
         // same header.
         this.linkSeriesToStudy( this.getOrCreateStudy( header ), series );
         return series;
      }
   }

   /**
    * Unlike makeSeriesWithLocation, this always overwrites the remote data source, even on an
    * existing series.
    */
   public synchronized DataSet makeSeries( SeriesHeader hdr, DataSource providerFactory ) {
      if( providerFactory == null ) {
         throw new NullPointerException( "DataSource can't be null." );
      } else {
         DataSet series = this.getOrCreateSeries( hdr );
         series.setRemoteDataSource( providerFactory );
         return series;
      }
   }

   private synchronized Study2 getOrCreateStudy( SeriesHeader seriesHeader ) {
      PatientRecord patient = this.getOrCreatePatient( seriesHeader );
      return this.getOrCreateStudyForPatient( seriesHeader, patient );
   }

   private synchronized Study2 getOrCreateStudyForPatient( SeriesHeader seriesHeader, PatientRecord patient ) {
      String studyUid = seriesHeader.getStudyInstanceUid();
      Study2 study = this.getStudy( studyUid );
      if( study == null ) {
         study = new Study2( this, seriesHeader );
         this.studiesByUid.put( studyUid, study );
      } else {
         // An existing study is refreshed from the newer header and relinked to the patient every
         // time, which moves it when the header names a different patient.
         study.updateFromHeader( seriesHeader );
      }

      this.linkStudyToPatient( patient, study );
      return study;
   }

   private synchronized PatientRecord getOrCreatePatient( SeriesHeader seriesHeader ) {
      String patientId = seriesHeader.getPatientId();
      PatientRecord patient = this.getPatient( patientId );
      if( patient == null ) {
         patient = new PatientRecord( this, seriesHeader );
         this.patientsById.put( patientId.toUpperCase(), patient );
      } else {
         patient.updateFromHeader( seriesHeader );
      }

      return patient;
   }

   /**
    * The study is added to the new patient before the old one is checked, so relinking to the same
    * patient never empties and drops it; a null old patient is ignored.
    */
   synchronized void linkStudyToPatient( PatientRecord newPatient, Study2 study ) {
      PatientRecord oldPatient = study.getPatient();
      if( oldPatient != null ) {
         oldPatient.removeSeries( study );
      }

      newPatient.addSeries( study );
      study.setPatient( newPatient );
      this.removePatientIfEmpty( oldPatient );
   }

   synchronized void linkSeriesToStudy( Study2 newStudy, DataSet series ) {
      Study2 oldStudy = series.getStudy();
      if( oldStudy != null ) {
         oldStudy.removeSeries( series );
      }

      newStudy.addSeries( series );
      series.setStudy( newStudy );
      // The study check runs before the patient check because removeStudyIfEmpty detaches the
      // study from its patient; in the other order, a patient whose only study just emptied would
      // still count it and stay.
      if( oldStudy != null ) {
         this.removeStudyIfEmpty( oldStudy );
         this.removePatientIfEmpty( oldStudy.getPatient() );
      }
   }

   /**
    * The study is resolved from the new header before the series header changes; the series then
    * moves to it, and its old study and patient go if left empty.
    */
   public void updateSeriesHeader( Series2 series, SeriesHeader header ) {
      Study2 newStudy = this.getOrCreateStudy( header );
      series.updateHeader( header );
      this.linkSeriesToStudy( newStudy, (DataSet) series );
   }

   /**
    * If loadDataset throws SeriesViewLimitException, the series is not relinked and stays in its
    * old study.
    */
   public void addSopInstances( Series2 series, SeriesReader dataset, int seriesView, boolean isPreFetchImage ) throws SeriesViewLimitException {
      SeriesHeader header = dataset.getSeriesHeader();
      Study2 study = this.getOrCreateStudy( header );
      series.loadDataset( dataset, seriesView, isPreFetchImage );
      this.linkSeriesToStudy( study, (DataSet) series );
   }

   /**
    * Only a loadable series is taken out of its study and the series map, but the patient check
    * runs in both cases.
    */
   synchronized void removeSeriesIfUnused( DataSet series ) {
      if( series.isLoadable() ) {
         Study2 study = series.getStudy();
         study.removeSeries( series );
         this.seriesByUid.remove( series.getSeriesInstanceUid() );
      }

      this.removePatientIfEmpty( series.getStudy().getPatient() );
   }

   private synchronized void removePatientIfEmpty( PatientRecord patient ) {
      if( patient == null || patient.getSeriesCount() > 0 ) {
         return;
      }

      this.removePatient( patient );
   }

   /**
    * Also drops every study in the patient's snapshot, and every series in those studies, from the
    * maps; only map entries are removed, and the objects keep their links.
    */
   private synchronized void removePatient( PatientRecord patient ) {
      this.patientsById.remove( patient.getPatientId().toUpperCase() );

      for( Iterator studyIterator = patient.getSeriesSnapshot().iterator(); studyIterator.hasNext(); ) {
         Study2 study = (Study2)studyIterator.next();

         this.studiesByUid.remove( study.getStudyUid() );

         for( Iterator seriesIterator = study.getSeriesList().iterator(); seriesIterator.hasNext(); ) {
            DataSet series = (DataSet)seriesIterator.next();

            this.seriesByUid.remove( series.getSeriesInstanceUid() );
         }
      }

   }

   private synchronized void removeStudyIfEmpty( Study2 study ) {
      if( study == null || study.getSeriesCount() > 0 ) {
         return;
      }

      PatientRecord patient = study.getPatient();
      if( patient != null ) {
         patient.removeSeries( study );
      }

      this.studiesByUid.remove( study.getStudyUid() );
   }

   /**
    * At finalization, reports the sizes of all three maps when any series is still registered.
    */
   @Override
   protected void finalize() throws Throwable {
      if( this.seriesByUid.size() > 0 ) {
         Debug debugger = DebugManager.getDefault();
         debugger.printError( "SeriesSet is not empty at finalize (potential reference leakage): #series = " + this.seriesByUid.size() + " #studies = " + this.studiesByUid.size() + " #patients = " + this.patientsById.size() );
      }

      super.finalize();
   }

   public synchronized void printSeriesReferences( PrintStream stream, int indent ) {
      this.printSeriesReferences( new PrintWriter( stream, true ), indent );
   }

   public synchronized void printSeriesReferences( PrintWriter writer, int indent ) {
      // A patient or study line is printed only above a series with a positive view reference
      // count, and only once, at indent levels indent, indent + 1 and indent + 2; when no series
      // qualifies, one fallback line is printed.
      boolean printedSomething = false;
      Iterator patientIterator = this.getPatients().iterator();

      while( patientIterator.hasNext() ) {
         PatientRecord patient = (PatientRecord)patientIterator.next();
         boolean printedPatient = false;
         Iterator studyIterator = patient.getSeriesSnapshot().iterator();

         while( studyIterator.hasNext() ) {
            Study2 study = (Study2)studyIterator.next();
            boolean printedStudy = false;
            Iterator seriesIterator = study.getSeriesList().iterator();

            while( seriesIterator.hasNext() ) {
               DataSet series = (DataSet)seriesIterator.next();
               if( series.getViewReferenceCount() > 0 ) {
                  if( !printedPatient ) {
                     writer.println( StringPad.getIndentSpaces( indent ) + patient.getPatientName() + " : " + patient.getPatientId() );
                  }

                  if( !printedStudy ) {
                     writer.println( StringPad.getIndentSpaces( indent + 1 ) + Study2.describeStudy( study ) );
                  }

                  // Shows whether the series' dataset is loaded, next to its reference count and
                  // identifiers.
                  String seriesDataString = series.hasDataset() ? " Data loaded " : "Data Not loaded";
                  writer.println( StringPad.getIndentSpaces( indent + 2 ) + series.getViewReferenceCount() + " ref count" + ": #" + series.getSeriesNumber() + ": " + series.getModality().getModalityString() + ": " + series.getDescription() + ": " + series.getSeriesInstanceUid() + ": " + series.getNumberOfImages() + " images" + ": " + seriesDataString );
                  printedPatient = true;
                  printedStudy = true;
                  printedSomething = true;
               }
            }
         }
      }

      if( !printedSomething ) {
         writer.println( StringPad.getIndentSpaces( indent ) + "No series with view references" );
      }

   }
}
