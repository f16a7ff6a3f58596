/*
 * Exports the selected report tab of an SrViewer to PDF and shows an error dialog when
 * ReportPdfExporter reports failure.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

class ExportPdfListener
  implements ActionListener
{
  final SrViewer viewer;

  ExportPdfListener(SrViewer viewer)
  {
    this.viewer = viewer;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    int index = viewer.tabbedPane.getSelectedIndex();
    // Inverting the viewer's key-to-tab-index map gives the ReportKey that owns the selected tab
    // index.
    ReportKey key = (ReportKey) CollectionUtilities.inverseMap(viewer.pageIndexMap).get(new Integer(index));

    // Expects the selected tab to be a JScrollPane around a JEditorPane, as addPageTabs builds it;
    // that pane's current HTML text is exported under the key's label.
    JEditorPane editorPane = (JEditorPane) ( (JScrollPane) viewer.tabbedPane.getSelectedComponent()).getViewport().getView();

    if (!ReportPdfExporter.exportToPdf(key.getLabel(), editorPane.getText(), viewer))
    {
      MultiMonitorOptionDialog.showMessageDialog(viewer, "Cannot export to PDF",
                                                 "Export to PDF",
                                                 JOptionPane.ERROR_MESSAGE);
    }
  }
}
