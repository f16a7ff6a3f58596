package com.syrobex.lib.j2cprotocol;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.imaging.SourceImageDescriptor;

import java.util.List;

import org.junit.Test;

/**
 * CAD marks on a server study: the mammography CAD code finds a view's mark through the image's
 * Source Image Sequence, which the image server's XML series header carries as SOURCEIMAGE sections.
 */
public class XmlSeriesHeaderSourceImageTest {

    @Test
    public void sourceImageSectionsGiveTheImagesSourceImageDescriptors() throws Exception {
        XmlSeriesHeader header = new XmlSeriesHeader("<SERIESHEADER><COMMONIMAGE><MODALITY>MG</MODALITY></COMMONIMAGE>"
                + "<IMAGE><SOURCEIMAGE><REFERENCEDSOPCLASSUID>1.2.840.10008.5.1.4.1.1.1.2.1</REFERENCEDSOPCLASSUID>"
                + "<REFERENCEDSOPINSTANCEUID>1.2.3.0</REFERENCEDSOPINSTANCEUID></SOURCEIMAGE></IMAGE></SERIESHEADER>");
        List descriptors = header.getSourceImageDescriptors(0);
        assertEquals(1, descriptors.size());
        SourceImageDescriptor source = (SourceImageDescriptor) descriptors.get(0);
        assertEquals("1.2.840.10008.5.1.4.1.1.1.2.1", source.getReferencedSop().getSopClassUid());
        assertEquals("1.2.3.0", source.getReferencedSop().getSopInstanceUid());
    }
}
