/*
 * Moves an OrderInfo's twelve properties into plain fields and back: accession, procedure, reading
 * group, patient id, name, sex and birth date, modalities, order description and date, referring
 * physician and organization. The constructor reads each property through its getter and
 * readResolve sets each one on a new OrderInfo. Nothing is converted, so nulls pass through
 * unchanged.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import java.util.Date;

/**
 * Carries a OrderInfo across the wire.
 */
public class OrderInfoTransferObject1 {

    private String mAccessionNumber;
    private String mProcedureId;
    private String mReadingGroup;
    private String mPatientId;
    private String mPatientName;
    private String mPatientSex;
    private Date mPatientDateOfBirth;
    /**
     * All modalities in one string, exactly as getModalities returns it.
     */
    private String mModalities;
    private String mOrderDescription;
    private Date mOrderDate;
    private String mReferringPhysicianName;
    private String mOrganization;

    /**
     * Leaves every field null, so readResolve on this instance yields an OrderInfo with each
     * property set to null.
     */
    public OrderInfoTransferObject1() {
    }

    /**
     * Fails with a NullPointerException when orderInfo is null; each value is stored as its getter
     * returns it.
     */
    public OrderInfoTransferObject1(OrderInfo orderInfo) {
        mAccessionNumber = orderInfo.getAccessionNumber();
        mProcedureId = orderInfo.getProcedureId();
        mReadingGroup = orderInfo.getReadingGroup();
        mPatientId = orderInfo.getPatientId();
        mPatientName = orderInfo.getPatientName();
        mPatientSex = orderInfo.getPatientSex();
        mPatientDateOfBirth = orderInfo.getPatientDateOfBirth();
        mModalities = orderInfo.getModalities();
        mOrderDescription = orderInfo.getOrderDescription();
        mOrderDate = orderInfo.getOrderDate();
        mReferringPhysicianName = orderInfo.getReferringPhysicianName();
        mOrganization = orderInfo.getOrganization();
    }

    /**
     * Builds a new OrderInfo on every call, setting the properties in the order the constructor
     * read them.
     */
    public OrderInfo readResolve() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setAccessionNumber(mAccessionNumber);
        orderInfo.setProcedureId(mProcedureId);
        orderInfo.setReadingGroup(mReadingGroup);
        orderInfo.setPatientId(mPatientId);
        orderInfo.setPatientName(mPatientName);
        orderInfo.setPatientSex(mPatientSex);
        orderInfo.setPatientDateOfBirth(mPatientDateOfBirth);
        orderInfo.setModalities(mModalities);
        orderInfo.setOrderDescription(mOrderDescription);
        orderInfo.setOrderDate(mOrderDate);
        orderInfo.setReferringPhysicianName(mReferringPhysicianName);
        orderInfo.setOrganization(mOrganization);
        return orderInfo;
    }
}
