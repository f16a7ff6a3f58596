/*
 * Adapts the worker's GUI ProgressMeter to the print controller's PrintProgressMeter interface by
 * forwarding each progress fraction unchanged.
 */
package Viewer.DicomPrint.Composer;

import ZentaLia.Print.DicomPrintJobController.PrintProgressMeter;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

class PrintProgressMeterAdapter implements PrintProgressMeter {
    final PrintJobWorker owner;

    final ProgressMeter meter;
    PrintProgressMeterAdapter(PrintJobWorker owner, ProgressMeter meter) {
        this.owner = owner;
        this.meter = meter;
    }

    @Override
    public void advanceMeter(double fraction) {
        meter.advanceMeter(fraction);
    }
}
