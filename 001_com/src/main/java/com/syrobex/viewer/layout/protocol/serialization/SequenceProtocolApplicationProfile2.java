/*
 * Defines a serialization profile for layout protocols, held as one shared instance whose minor
 * version is the string "2". Its private constructor pairs each domain class with the transfer
 * class that stands in for it, and also lists two classes handled by read-resolve alone; the
 * registration methods and the use of these pairings come from AbstractApplicationProtocol. The
 * transfer classes paired here convert a domain object in their constructors and rebuild it in
 * readResolve, and several of them return shared unsupported markers from readResolve.
 * getServiceApi returns null for this profile.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import Viewer.Layout.Grid;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.transferobjects.PatientViewOrientationTransferObject1;
import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.UnsupportedView;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ModalityDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.NMDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.OTDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.PTDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.RFDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.ModifiedDataSetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ViewDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XADatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.CTDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.DatasetTypeSliceThicknessTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.ESDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.EmptyDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.MRDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.NMDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.OTDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.PTDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.RFDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.UltraSoundDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.XADatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.datasettype.serialization.XRayDatasetTypeTransferObject1;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;

public class SequenceProtocolApplicationProfile2 extends AbstractApplicationProtocol {
    /**
     * Created eagerly when the class is initialized, so the registrations in the constructor run
     * once and getInstance always returns this same object.
     */
    private static final SequenceProtocolApplicationProfile2 mInstance = new SequenceProtocolApplicationProfile2();

    private static final String MINOR_VERSION = "2";

    /**
     * Private, so no other instance can be created outside this class.
     */
    private SequenceProtocolApplicationProfile2() {
        // ProtocolDefinition is paired with the version 2 transfer class, whose fields hold steps,
        // fallback steps and the match criteria; each of these has its own pairing below.
        addTransferClass(ProtocolDefinition.class, SequenceProtocolDefinitionTransferObject2.class);
        addTransferClass(SimpleStepDefinition.class, BasicStepDefinitionTransferObject1.class);
        addTransferClass(ImageStep.class, BasicStepProtocolTransferObject1.class);
        addTransferClass(MonitorLayout.class, DefaultMonitorLayoutTransferObject1.class);
        // The two view kinds get separate transfer classes, and the readResolve of either can
        // return UnsupportedView.INSTANCE instead of a view.
        addTransferClass(ViewDescriptor.class, DefaultViewDescriptionTransferObject1.class);
        addTransferClass(OverrideViewDescription.class, OverrideViewDescriptionTransferObject1.class);
        // StudyMatchCriteria's transfer form holds three Match objects, so Match is paired here as
        // well, together with Clause and Term from the same search framework, all using transfer
        // classes from the shared datamodels package.
        addTransferClass(StudyMatchCriteria.class, StudyMatchCriteriaTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Term.class, TermTransferObject1.class);
        // Dataset types are registered one class at a time, each paired with its own transfer
        // class from the datasettype serialization package.
        addTransferClass(EmptyDatasetType.class, EmptyDatasetTypeTransferObject1.class);
        addTransferClass(UltraSoundDatasetType.class, UltraSoundDatasetTypeTransferObject1.class);
        addTransferClass(XRayDatasetType.class, XRayDatasetTypeTransferObject1.class);
        addTransferClass(ModifiedDataSetType.class, MRDatasetTypeTransferObject1.class);
        addTransferClass(ViewDatasetType.class, CTDatasetTypeTransferObject1.class);
        addTransferClass(ModalityDatasetType.class, ESDatasetTypeTransferObject1.class);
        addTransferClass(NMDataSetType.class, NMDatasetTypeTransferObject1.class);
        addTransferClass(OTDataSetType.class, OTDatasetTypeTransferObject1.class);
        addTransferClass(PTDataSetType.class, PTDatasetTypeTransferObject1.class);
        addTransferClass(RFDataSetType.class, RFDatasetTypeTransferObject1.class);
        addTransferClass(XADatasetType.class, XADatasetTypeTransferObject1.class);
        // Grid, PatientViewOrientation, ViewWindowLevel and ReformatData appear as fields of the
        // layout and view transfer objects in this package.
        addTransferClass(Grid.class, GridTransferObject1.class);
        addTransferClass(PatientViewOrientation.class, PatientViewOrientationTransferObject1.class);
        addTransferClass(DatasetTypeSliceThickness.class, DatasetTypeSliceThicknessTransferObject1.class);
        addTransferClass(ViewWindowLevel.class, ViewWindowLevelTransferObject1.class);
        addTransferClass(ReformatData.class, ReformatDataTransferObject1.class);

        // These classes are registered for read-resolve handling without a transfer class;
        // UnsupportedView holds the INSTANCE returned for unsupported views, and
        // UnsupportedDatasetType holds the INSTANCE checked on read.
        addReadResolveClass(UnsupportedView.class);
        addReadResolveClass(UnsupportedDatasetType.class);
    }

    /**
     * Reports no service API class for this profile.
     */
    @Override
    public Class getServiceApi() {
        return null;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the one shared profile built at class initialization; callers can't construct
     * another, since the constructor is private.
     */
    public static SequenceProtocolApplicationProfile2 getInstance() {
        return mInstance;
    }
}
