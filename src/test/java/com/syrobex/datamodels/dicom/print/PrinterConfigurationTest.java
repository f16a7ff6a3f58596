/*
 * Checks two parts of the print setup. A repository filters its print protocols against a printer
 * configuration's validators. Image display format texts are normalized, measured in columns and
 * rows, and refused when malformed. The first test narrows the master configuration with a film
 * size validator, then compares what the repository offers under it with what it offers under the
 * master configuration fetched again.
 */
package com.syrobex.datamodels.dicom.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.ImageDisplayParameters;
import com.syrobex.datamodels.validation.ValueInListValidator;

import java.awt.Dimension;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The print composer offers only the protocols a printer accepts, and print settings are kept in
 * their normalized DICOM form.
 */
public class PrinterConfigurationTest {
    @Test
    public void repositoryOffersTheProtocolsThePrinterAccepts() {
        PrinterConfiguration configuration = PrinterConfiguration.getMasterPrinterConfiguration();
        // Only 14INX17IN passes this validator, so any protocol with another film size is expected
        // to be left out.
        configuration.setValidator(DicomAttribute.FilmSizeID, new ValueInListValidator(Arrays.asList("14INX17IN")));
        DicomPrintRepository repository = DicomPrintRepository.createSampleRepository();
        // Copying the default protocol keeps every other setting equal, so film size is the one
        // property that sets the two protocols apart.
        PrintProtocol small = new PrintProtocol(configuration.getDefaultProtocol());
        small.setName("Small");
        small.setProperty(DicomAttribute.FilmSizeID, "8INX10IN");
        repository.addPrintProtocol(small);

        List protocols = repository.getProtocols(configuration);

        assertEquals(1, protocols.size());
        assertEquals("Default", ((PrintProtocol) protocols.get(0)).getName());
        // Fetched again, the master configuration does not carry the validator set above, so the
        // sample's Default protocol and Small are both offered.
        assertEquals(2, repository.getProtocols(PrinterConfiguration.getMasterPrinterConfiguration()).size());
    }

    @Test
    public void imageDisplayFormatsAreNormalizedAndMeasured() throws Exception {
        assertEquals("STANDARD\\2,3", new ImageDisplayParameters("standard\\ 2, 3").toString());
        assertEquals(new Dimension(2, 3), DicomPrintConstants.getImageDisplayFormatDimension("STANDARD\\2,3"));
        // Unlike STANDARD, ROW's numbers are not the dimension itself: ROW\3,1 is expected to
        // measure 3 wide and 2 high.
        assertEquals(new Dimension(3, 2), DicomPrintConstants.getImageDisplayFormatDimension("ROW\\3,1"));
        // The arguments come in the opposite order to the text, so 1 and 4 give STANDARD\4,1.
        assertEquals("STANDARD\\4,1", DicomPrintConstants.createStandardImageDisplayFormat(1, 4));
        // Each text breaks a different rule: a single number, an unknown layout word, and a zero;
        // the constructor must throw ParseException for all three.
        for (String invalid : new String[] {"STANDARD\\2", "GRID\\2,2", "ROW\\0"}) {
            try {
                new ImageDisplayParameters(invalid);
                fail(invalid);
            } catch (ParseException expected) {
                // refused
            }
        }
    }
}
