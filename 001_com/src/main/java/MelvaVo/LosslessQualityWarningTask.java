/*
 * Shown on the event dispatch thread by DicomExporter. A yes/no quality warning appears, parented
 * to a new JFrame, and only a No answer cancels, through the exporter's injected Cancellable.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class LosslessQualityWarningTask implements Runnable
{
    final DicomExporter exporter;

    LosslessQualityWarningTask(DicomExporter dicomExporter)
    {
        this.exporter = dicomExporter;
    }

    @Override
    public void run()
    {
        int solution = MultiMonitorOptionDialog.showConfirmDialog(new JFrame(), "Cannot increase image quality to lossless for all data being exported. Do you wish to continue the export?", "Quality Warning", JOptionPane.YES_NO_OPTION);
        if (solution == JOptionPane.NO_OPTION)
        {
            this.exporter.cancellable.cancel();
        }
    }
}
