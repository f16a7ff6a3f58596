package MelvaVo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and PDF documents in the report export's file dialog.
 */
class PdfFileFilter extends FileFilter
{
    static final String PDF_EXTENSION = ".pdf";

    @Override
    public boolean accept(File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(PDF_EXTENSION);
    }

    @Override
    public String getDescription()
    {
        return "PDF documents (*" + PDF_EXTENSION + ")";
    }
}
