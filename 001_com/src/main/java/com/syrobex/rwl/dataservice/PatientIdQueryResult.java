/*
 * One-shot result slot shared between the call that fills it and any callers that read it. A
 * CountDownLatch of one is released by setOrders or setException. getOrders waits up to a minute,
 * then throws the stored exception or returns the orders. The latch also makes the fields written
 * before countDown visible to threads returning from await.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PatientIdQueryResult {

    /**
     * 60000 ms, one minute per getOrders call.
     */
    private static final long MAX_QUERY_ORDER_WAIT_TIME = 60000L;

    private final String mPatientId;
    private final CountDownLatch mSignalResultReady;
    /**
     * Not volatile; reader visibility comes from the latch release that follows each write.
     */
    private List mOrders;
    private ServiceException mServiceException;

    public PatientIdQueryResult(String patientId) {
        mPatientId = patientId;
        mSignalResultReady = new CountDownLatch(1);
    }

    public String getPatientId() {
        return mPatientId;
    }

    public void setOrders(List orders) {
        // Checked before storing, so an order for another patient is rejected with
        // IllegalStateException before any waiter is released.
        checkOrderPatientIds(orders);
        mOrders = orders;
        mSignalResultReady.countDown();
    }

    private void checkOrderPatientIds(List orders) {
        for (Object object : orders) {
            String orderPatientId = ((WorklistOrder) object).getPatient().getPatientId();
            Preconditions.checkState(mPatientId.equals(orderPatientId), "Trying to set worklist order of PatientId "
                    + orderPatientId + "into the wrong PatientId cache " + mPatientId);
        }
    }

    public void setException(ServiceException serviceException) {
        mServiceException = serviceException;
        mSignalResultReady.countDown();
    }

    public List getOrders() throws ServiceException {
        try {
            if (!waitForResult(MAX_QUERY_ORDER_WAIT_TIME, TimeUnit.MILLISECONDS)) {
                throw new ServiceException("Timeout waiting for  for orders of patient " + getPatientId());
            }
        } catch (InterruptedException e) {
            throw new ServiceException("Interrupted while waiting for orders of patient " + getPatientId(), e);
        }
        // Checked before the orders, so a stored failure always takes precedence.
        if (mServiceException != null) {
            throw mServiceException;
        }
        return mOrders;
    }

    private boolean waitForResult(long timeout, TimeUnit unit) throws InterruptedException {
        return mSignalResultReady.await(timeout, unit);
    }

    /**
     * Non-blocking: true once either setter has run.
     */
    boolean isResultReady() {
        return mSignalResultReady.getCount() == 0;
    }

}
