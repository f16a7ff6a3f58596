package XmlUtilities;

/**
 * The name some callers give XmlUtilities; its helpers are those of XmlUtilities.
 */
public class XmlUtilities_2 extends XmlUtilities
{
}
