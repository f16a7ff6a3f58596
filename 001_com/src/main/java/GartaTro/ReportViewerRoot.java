/*
 * Marks ReportViewer content as a JAXB root element, the type that unmarshalling returns.
 */
package GartaTro;

import javax.xml.bind.Element;

public interface ReportViewerRoot extends ReportViewer, Element {

}
