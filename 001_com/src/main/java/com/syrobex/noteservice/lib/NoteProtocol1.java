/*
 * Describes version 1 of the note protocol: NoteService1 as its API, a minor version, and the
 * transfer class for each note type that crosses the wire. The shared instance is built once
 * during class initialization and handed to NoteClient's Service. Its constructor registers only
 * transfer classes, no exception classes.
 */
package com.syrobex.noteservice.lib;

import com.syrobex.datamodels.workflownote.PersonName;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.datamodels.workflownote.WorkflowOrderNoteHeader;
import com.syrobex.datamodels.workflownote.WorkflowPatientNote;
import com.syrobex.datamodels.workflownote.WorkflowPatientNoteHeader;
import com.syrobex.datamodels.workflownote.transferobject.PersonNameTransferObject1;
import com.syrobex.datamodels.workflownote.transferobject.WorkflowOrderNoteHeaderTransferObject1;
import com.syrobex.datamodels.workflownote.transferobject.WorkflowOrderNoteTransferObject1;
import com.syrobex.datamodels.workflownote.transferobject.WorkflowPatientNoteHeaderTransferObject1;
import com.syrobex.datamodels.workflownote.transferobject.WorkflowPatientNoteTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.noteservice.lib.transferobject.WorkflowPatientNoteAndAlertTransferObject1;

/**
 * Singleton protocol of NoteService1; maps the order and patient note models to their version 1
 * transfer objects.
 */
public class NoteProtocol1 extends AbstractApplicationProtocol {

    private static final NoteProtocol1 mInstance = new NoteProtocol1();
    private static final String MINOR_VERSION = "0";

    private NoteProtocol1() {
        // WorkflowPatientNoteAndAlertTransferObject1 keeps its note and its alert as
        // WorkflowPatientNote model objects, and that model class is mapped on its own a few lines
        // down.
        addTransferClass(WorkflowPatientNoteAndAlert.class, WorkflowPatientNoteAndAlertTransferObject1.class);
        // Order notes and their headers are both registered; getOrderNotes and addOrderNote carry
        // WorkflowOrderNote objects.
        addTransferClass(WorkflowOrderNote.class, WorkflowOrderNoteTransferObject1.class);
        addTransferClass(WorkflowOrderNoteHeader.class, WorkflowOrderNoteHeaderTransferObject1.class);
        addTransferClass(WorkflowPatientNote.class, WorkflowPatientNoteTransferObject1.class);
        addTransferClass(WorkflowPatientNoteHeader.class, WorkflowPatientNoteHeaderTransferObject1.class);
        addTransferClass(PersonName.class, PersonNameTransferObject1.class);
    }

    @Override
    public Class getServiceApi() {
        return NoteService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static NoteProtocol1 getInstance() {
        return mInstance;
    }
}
