package MelvaVo;

import static org.junit.Assert.assertEquals;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;

import java.util.List;

import org.junit.Test;

/**
 * Tomosynthesis on a server study: the image server's XML series header of a Breast Tomosynthesis
 * Image (one instance, one IMAGE section a slice) gives the mammography protocol one view, its
 * code from the View Code Sequence (VIEWCODE) and the BTO modifier from the SOP class.
 */
public class TomosynthesisSeriesHeaderTest {

    @Test
    public void tomosynthesisSlicesAreOneViewWithTheBtoModifier() throws Exception {
        StringBuilder xml = new StringBuilder("<SERIESHEADER><COMMONIMAGE><SOPCLASSUID>1.2.840.10008.5.1.4.1.1.13.1.3</SOPCLASSUID>"
                + "<MODALITY>MG</MODALITY><IMAGELATERALITY>R</IMAGELATERALITY><VIEWCODE><CODEVALUE>R-10242</CODEVALUE>"
                + "<CODINGSCHEMEDESIGNATOR>SRT</CODINGSCHEMEDESIGNATOR><CODEMEANING>cranio-caudal</CODEMEANING></VIEWCODE></COMMONIMAGE>");
        for (int frame = 0; frame < 3; frame++) {
            xml.append("<IMAGE><SOPINSTANCEUID>1.2.3.5.1</SOPINSTANCEUID><FRAMENUMBER>" + frame + "</FRAMENUMBER></IMAGE>");
        }
        XmlSeriesHeader header = new XmlSeriesHeader(xml.append("</SERIESHEADER>").toString());

        List inspectors = MammographyViewFactory.createInspectorsFromHeader(header);
        assertEquals(1, inspectors.size());
        assertEquals(MammographyView.create(ImageLaterality.Right, MammographyViewCode.CC, MammographyViewCode.BTO),
                MammographyViewFactory.getMammographyView((MammographyViewRequest) inspectors.get(0)));
    }
}
