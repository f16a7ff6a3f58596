/*
 * A background worker that fetches RIS report data for a patient after the first image goes into
 * an empty case. It copies the order whose accession matches into the case details. call builds a
 * RisDataClient from the report URL that the session gives for the patient. handleSuccess then
 * walks the client's order list, imports each matching order and sets a status message. A failure
 * only sets an error status and logs the exception, and a cancel does nothing.
 */
package Viewer.TeachingFile;

import GuiUtilities.Worker.Worker;

import DrariNix.RisDataClient.RisDataClient;

import GartaTro.Order;

import Viewer.Util.Log;

import java.net.URL;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

class RisImportWorker implements Worker {
    final String patientId;
    final String accessionNumber;
    final TeachingCaseController controller;

    RisImportWorker(TeachingCaseController j1, String s, String s1) {
        controller = j1;
        patientId = s;
        accessionNumber = s1;
    }

    @Override
    public Object call() throws Exception {
        URL url = controller.editorFrame.getSession().buildReportUrl(patientId);
        Log.trace((new StringBuilder()).append("Teaching Case Editor: user has added first image/series. About")
                  .append("to retrieve reports data from [")
                  .append(url)
                  .append("].").toString());
        return new RisDataClient(url.toString(), Log.getDebug());
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleSuccess(Object o1) {
        RisDataClient l1 = (RisDataClient)o1;
        for (Iterator iterator = l1.getReportData().getOrderList().getOrderList().iterator(); iterator.hasNext();) {
            Order order = (Order)iterator.next();
                // StringUtils.equals accepts nulls, so a null accession number matches only an
                // order whose accession is also null; each matching order is imported, not just
                // the first.
                if (StringUtils.equals(accessionNumber, order.getAccession())) {
                    controller.editorFrame.importRisOrder(order);
                    controller.editorFrame.getStatusBar().setMessage("Imported RIS data to Teaching Case.");
                }

        }

    }

    @Override
    public void handleException(Exception e) {
        controller.editorFrame.getStatusBar().setMessage("Error retrieving RIS data for Teaching Case.");
        Log.exception("Error retrieving report data to put in teaching case", e);
    }
}
