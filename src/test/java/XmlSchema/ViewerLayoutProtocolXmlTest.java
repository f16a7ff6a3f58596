/*
 * Builds a sample layout protocol in memory, copies it with ViewerLayoutProtocolXml.deepCopy and
 * checks the copy field by field. createProtocol fills one of every part the copy is checked for:
 * the study match, a series match, the series grid, a grid entry and a view description with its
 * window level, flip and pan. Each match comes from the match helper. One test renames the copy
 * and shows the original keeps its name. The other passes an empty study modality and reads it
 * back from the copy.
 */
package XmlSchema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import BridaRo.XmlClauseType;
import BridaRo.XmlMatchType;
import BridaRo.XmlTermType;

import QuameNia.ObjectFactory;
import QuameNia.XmlGridLayoutType;
import QuameNia.XmlLayoutProtocol;
import QuameNia.XmlSeriesGridEntryType;
import QuameNia.XmlSeriesViewDescriptionType;
import QuameNia.XmlWindowLevelType;

import org.junit.Test;

public class ViewerLayoutProtocolXmlTest
{
    /**
     * Builds a match holding one clause with one term that compares the attribute to the value
     * with the operator "Equals". The term and clause are added to the lists their getters return,
     * so the tests find them at index 0.
     */
    private static XmlMatchType match(String name, String attribute, String value) throws Exception
    {
        BridaRo.ObjectFactory factory = new BridaRo.ObjectFactory();
        XmlTermType term = factory.createXmlTermType();
        term.setAttribute(attribute);
        term.setOperator("Equals");
        term.setValue(value);
        XmlClauseType clause = factory.createXmlClauseType();
        clause.getTerm().add(term);
        XmlMatchType match = factory.createXmlMatchType();
        match.setName(name);
        match.getClause().add(clause);
        return match;
    }

    private static XmlLayoutProtocol createProtocol(String studyModality) throws Exception
    {
        ObjectFactory factory = new ObjectFactory();
        XmlLayoutProtocol protocol = factory.createXmlLayoutProtocol();
        // Fills in the schema version, which the first test expects to find on the copy as
        // SCHEMA_VERSION_MAJOR.
        ViewerLayoutProtocolXml.setSchemaVersionToCurrent(protocol);
        protocol.setName("CT 1x2");
        protocol.setStudyMatch(match("CT study", "StudyModality", studyModality));
        protocol.getSeriesMatch().add(match("Axial", "SeriesDescription", "AX"));
        XmlGridLayoutType grid = factory.createXmlGridLayoutType();
        grid.setNumberOfRows(1);
        grid.setNumberOfColumns(2);
        grid.setCompactLayout(true);
        protocol.setSeriesLayout(grid);
        XmlSeriesGridEntryType entry = factory.createXmlSeriesGridEntryType();
        // The entry refers to the series match by its name "Axial" and to the view description by
        // its position, 0, the only entry later added to getSeriesViewDescription.
        entry.setSeriesMatchName("Axial");
        entry.setSeriesViewDescriptionIndex(0);
        protocol.getSeriesGridEntry().add(entry);
        XmlSeriesViewDescriptionType view = factory.createXmlSeriesViewDescriptionType();
        XmlGridLayoutType imageLayout = factory.createXmlGridLayoutType();
        imageLayout.setNumberOfRows(2);
        view.setImageLayout(imageLayout);
        XmlWindowLevelType windowLevel = factory.createXmlWindowLevelType();
        windowLevel.setValue("Lung");
        windowLevel.setFallbackWindowLevel("Default");
        view.setWindowLevel(windowLevel);
        view.setFlipHorizontal(true);
        view.setPanX(0.25);
        protocol.getSeriesViewDescription().add(view);
        return protocol;
    }

    @Test
    public void deepCopyGoesThroughXmlAndSharesNothing() throws Exception
    {
        XmlLayoutProtocol protocol = createProtocol("CT");
        XmlLayoutProtocol copy = ViewerLayoutProtocolXml.deepCopy(protocol);
        // Renaming only the copy lets the next asserts show that the original's name, "CT 1x2", is
        // untouched.
        copy.setName("changed");

        assertNotSame(protocol, copy);
        assertEquals("CT 1x2", protocol.getName());
        assertEquals(ViewerLayoutProtocolXml.SCHEMA_VERSION_MAJOR, copy.getSchemaVersionMajor());
        assertEquals("CT", ((XmlTermType) ((XmlClauseType) copy.getStudyMatch().getClause().get(0)).getTerm().get(0)).getValue());
        assertEquals("Axial", ((XmlMatchType) copy.getSeriesMatch().get(0)).getName());
        assertEquals(2, copy.getSeriesLayout().getNumberOfColumns());
        assertEquals(true, copy.getSeriesLayout().isCompactLayout());
        assertEquals("Axial", ((XmlSeriesGridEntryType) copy.getSeriesGridEntry().get(0)).getSeriesMatchName());
        XmlSeriesViewDescriptionType copiedView = (XmlSeriesViewDescriptionType) copy.getSeriesViewDescription().get(0);
        assertEquals(2, copiedView.getImageLayout().getNumberOfRows());
        assertEquals("Lung", copiedView.getWindowLevel().getValue());
        assertEquals("Default", copiedView.getWindowLevel().getFallbackWindowLevel());
        assertEquals(true, copiedView.isFlipHorizontal());
        // A delta of 0 asks for exact equality, which holds because 0.25 is exactly representable
        // as a double.
        assertEquals(0.25, copiedView.getPanX(), 0);
    }

    /** An empty element (a study match on an empty value) is read back as empty text. */
    @Test
    public void deepCopyKeepsAnEmptyValue() throws Exception
    {
        XmlLayoutProtocol copy = ViewerLayoutProtocolXml.deepCopy(createProtocol(""));

        assertEquals("", ((XmlTermType) ((XmlClauseType) copy.getStudyMatch().getClause().get(0)).getTerm().get(0)).getValue());
    }
}
