/*
 * Accessible studies exposed as a single accession number list.
 */
package UserXml;

import java.util.List;

public interface XmlAccessibleStudies
{

    public List getAccessionNumberList();
}
