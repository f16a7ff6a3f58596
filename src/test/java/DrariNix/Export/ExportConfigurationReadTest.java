/*
 * Reads an export configuration from an in-memory control file through ReportExportConfigReader
 * and checks the margin, the exporter id, the header fields and labels of both columns, and the
 * prominent field.
 */
package DrariNix.Export;

import static org.junit.Assert.assertEquals;

import DrariNix.Export.ExportConfiguration.HeaderColumnType;
import DrariNix.Export.ExportConfiguration.HeaderFieldType;

import MelvaVo.ReportExportConfigReader;

import com.syrobex.lib.controlfile.ControlFile;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class ExportConfigurationReadTest
{
    @Test
    public void headerFieldsAndLabelsOfBothColumnsAreReadAndUnknownFieldsDropped() throws Exception
    {
        // Field lists separate names with |, and column1 lists three names but only one label.
        String text = "[ReportViewerExport]\n"
            + "leftMargin=1.0\n"
            + "exporterId=RemoteExporter\n"
            + "column1FieldList=patientId | noSuchField | birthDate\n"
            + "column1LabelList=MRN\n"
            + "column2FieldList=accession\n"
            + "column2LabelList=Acc #\n"
            + "prominentField=description\n";
        // Read parses the text before the configuration reader sees it.
        ControlFile controlFile = new ControlFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "test");
        controlFile.Read();

        ExportConfiguration configuration = ReportExportConfigReader.getInstance().readConfiguration(controlFile);

        assertEquals(1.0f, configuration.getLeftMargin(), 0);
        assertEquals("RemoteExporter", configuration.getExporterId());
        // noSuchField is dropped, and the remaining fields keep their order.
        assertEquals(Arrays.asList(HeaderFieldType.PATIENT_ID, HeaderFieldType.BIRTH_DATE),
            configuration.getHeaderFields(HeaderColumnType.FIRST_COLUMN));
        assertEquals(Arrays.asList(HeaderFieldType.ACCESSION), configuration.getHeaderFields(HeaderColumnType.SECOND_COLUMN));
        // Labels pair with fields in order, so MRN goes to patientId.
        assertEquals("MRN", configuration.getHeaderFieldLabel(HeaderFieldType.PATIENT_ID));
        assertEquals("Acc #", configuration.getHeaderFieldLabel(HeaderFieldType.ACCESSION));
        // birthDate has no label of its own, so it keeps a default label.
        assertEquals("Date of Birth", configuration.getHeaderFieldLabel(HeaderFieldType.BIRTH_DATE));
        assertEquals(HeaderFieldType.DESCRIPTION, configuration.getProminentHeaderField());
    }
}
