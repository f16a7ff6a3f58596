/*
 * Reads the DICOM objects of each located series and keeps those of the Mammography CAD SR SOP
 * class. Each kept object is parsed into an ImageCadResult and passed to the task controller as a
 * partial success. A DICOM or parse failure in one series is reported as a partial exception, and
 * the loop goes on to the next series. cancel sets a volatile flag that call checks between steps,
 * ending the call with a CancellationException.
 */
package com.syrobex.viewer.mammocad;

import DataStructures.CollectionUtilities;

import MelvaVo.MammoCadParseException;

import Viewer.Load.DicomObjectLoader;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.DicomObjectSuppliers;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.mammocad.model.ImageCadResult;

import java.io.IOException;
import java.util.List;

class ReportParseCallable implements CancellableCallable {

  final MammoCadReportLoader loader;
  private volatile boolean cancelled;
  private final List sources;

  public ReportParseCallable(MammoCadReportLoader loader, List locations) {
    this.loader = loader;
    this.cancelled = false;
    this.sources = locations;
  }

  @Override
  public Object call() throws Exception {
    // A single partial id is shared by every result and error of this call.
    Object partialId = new Object();

    for (AbstractSeries source : (List<AbstractSeries>) sources) {
      checkCancelled();
      // An IOException from reading a series is not caught here and ends the whole call.
      try {
        for (DicomObject object : (List<DicomObject>) readDicomObjects(source)) {
          checkCancelled();
          ImageCadResult report = loader.reportParser.parse(object);
          // Checked again after parsing, so no result is added once cancellation was asked for
          // during the parse.
          checkCancelled();
          loader.taskController.addPartialSuccess(report, partialId);
        }
      } catch (DicomException e) {
        loader.taskController.addPartialException(e, partialId);
      } catch (MammoCadParseException e) {
        loader.taskController.addPartialException(e, partialId);
      }
    }

    checkCancelled();
    return null;
  }

  private List readDicomObjects(AbstractSeries source) throws IOException, DicomException {
    return CollectionUtilities.filter(DicomObjectSuppliers.transform(DicomObjectLoader.getSuppliersFor(loader.session,
        source, null, DicomObjectSupplierListProducerFactory.create())), MammoCadReportLoader.sopClassPredicate);
  }

  @Override
  public void cancel() {
    this.cancelled = true;
  }

  private void checkCancelled() {
    if (cancelled) {
      throw new CancellationException();
    }
  }
}
