package XmlSchema;

/**
 * The name some callers give ViewerLayoutProtocolXml; its helpers are those of ViewerLayoutProtocolXml.
 */
public class ViewerLayoutProtocolXml_2 extends ViewerLayoutProtocolXml
{
}
