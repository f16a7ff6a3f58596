package MelvaVo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.archimed.dicom.DicomObject;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * An SR document of the study is shown as text: the report loader hands each SR object to
 * DsrHtmlConverter, which runs DCMTK's dsr2html at its fixed path and keeps the HTML it writes,
 * with the text of the report's findings.
 */
public class StructuredReportTextTest
{
    @Test
    public void basicTextSrBecomesHtmlWithItsFinding() throws Exception
    {
        DicomObject sr = new DicomObject();
        sr.set_ge(0x0008, 0x0005, "ISO_IR 100");
        sr.set_ge(0x0008, 0x0016, "1.2.840.10008.5.1.4.1.1.88.11");
        sr.set_ge(0x0008, 0x0018, "1.2.3.4.9.1.1");
        sr.set_ge(0x0008, 0x0060, "SR");
        sr.set_ge(0x0010, 0x0010, "TEST^PAT");
        sr.set_ge(0x0010, 0x0020, "PAT1001");
        sr.set_ge(0x0020, 0x000d, "1.2.3.4");
        sr.set_ge(0x0020, 0x000e, "1.2.3.4.9");
        sr.set_ge(0x0020, 0x0011, "9");
        sr.set_ge(0x0020, 0x0013, "1");
        sr.set_ge(0x0040, 0xa040, "CONTAINER");
        sr.set_ge(0x0040, 0xa043, code("11528-7", "LN", "Radiology Report"));
        sr.set_ge(0x0040, 0xa050, "SEPARATE");
        sr.set_ge(0x0040, 0xa491, "COMPLETE");
        sr.set_ge(0x0040, 0xa493, "UNVERIFIED");
        DicomObject finding = new DicomObject();
        finding.set_ge(0x0040, 0xa010, "CONTAINS");
        finding.set_ge(0x0040, 0xa040, "TEXT");
        finding.set_ge(0x0040, 0xa043, code("121071", "DCM", "Finding"));
        finding.set_ge(0x0040, 0xa160, "No acute abnormality of the chest");
        sr.set_ge(0x0040, 0xa730, finding);

        // the viewer's start points the temporary folder at its data folder (here the system's)
        TempDirectoryManager.getInstance().setBaseDirectory(null);
        String path = new DsrHtmlConverter().convertToHtml(sr);
        assertNotNull("dsr2html failed", path);
        String html = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        assertTrue(html, html.contains("Radiology Report"));
        assertTrue(html, html.contains("No acute abnormality of the chest"));
    }

    private static DicomObject code(String value, String scheme, String meaning) throws Exception
    {
        DicomObject item = new DicomObject();
        item.set_ge(0x0008, 0x0100, value);
        item.set_ge(0x0008, 0x0102, scheme);
        item.set_ge(0x0008, 0x0104, meaning);
        return item;
    }
}
