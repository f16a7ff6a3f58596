/*
 * Defines version 1 of the teaching file application protocol as one instance, built when the
 * class is initialized and reached through getInstance. The constructor pairs eleven model types
 * with their version 1 transfer classes. These cover the teaching case, collection, search result
 * and search capability types, the search framework types used to express queries, and the
 * patient, study and series types. getServiceApi ties the protocol to TeachingFileServices, and
 * getMinorVersion returns "0".
 */
package com.syrobex.teachingfile;

import DataModels.PatientModels.Patient;
import DataModels.PatientModels.Series;
import DataModels.PatientModels.Study;
import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchModelProperty;
import DataModels.SearchFramework.Term;
import com.syrobex.datamodels.patient.transferobject.PatientTransferObject1;
import com.syrobex.datamodels.patient.transferobject.SeriesTransferObject1;
import com.syrobex.datamodels.patient.transferobject.StudyTransferObject1;
import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.datamodels.teachingfile.TeachingSearchCapabilities;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.teachingfile.transferobject.SearchModelPropertyTransferObject1;
import com.syrobex.teachingfile.transferobject.SearchResultTransferObject1;
import com.syrobex.teachingfile.transferobject.TeachingCaseTransferObject1;
import com.syrobex.teachingfile.transferobject.TeachingCollectionTransferObject1;
import com.syrobex.teachingfile.transferobject.TeachingSearchCapabilitiesTransferObject1;

/**
 * Singleton protocol whose service API is TeachingFileServices.
 */
public class TeachingFileProtocol1 extends AbstractApplicationProtocol {

    /**
     * Initialized with the class, so every registration in the constructor is done before
     * getInstance returns it.
     */
    private static final TeachingFileProtocol1 mInstance = new TeachingFileProtocol1();
    private static final String MINOR_VERSION = "0";

    private TeachingFileProtocol1() {
        // TeachingFileProtocol2 repeats these eleven pairings in the same order; a change to one
        // here leaves that protocol as it was.
        addTransferClass(TeachingCase.class, TeachingCaseTransferObject1.class);
        addTransferClass(TeachingCollection.class, TeachingCollectionTransferObject1.class);
        addTransferClass(SearchResult.class, SearchResultTransferObject1.class);
        addTransferClass(TeachingSearchCapabilities.class, TeachingSearchCapabilitiesTransferObject1.class);
        // SearchModelProperty, Match, Clause and Term come from the search framework; Match is the
        // argument type of the search methods in TeachingFileServices.
        addTransferClass(SearchModelProperty.class, SearchModelPropertyTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Term.class, TermTransferObject1.class);
        // Patient, Study and Series use the shared patient transfer classes rather than ones from
        // this package.
        addTransferClass(Patient.class, PatientTransferObject1.class);
        addTransferClass(Study.class, StudyTransferObject1.class);
        addTransferClass(Series.class, SeriesTransferObject1.class);
    }

    @Override
    public Class getServiceApi() {
        return TeachingFileServices.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static TeachingFileProtocol1 getInstance() {
        return mInstance;
    }
}
