/*
 * Same order container as OrderContainerExtension, but written and looked up under the older
 * namespace. Its element name equals the parent's, so only the namespace differs.
 */
package MelvaVo;

public class LegacyOrderContainerExtension extends OrderContainerExtension
{

    public static final String LEGACY_NAMESPACE = "com.syrobex.viewer.im.extensions.orderContainer";
    public static final String LEGACY_ELEMENT_NAME = "orderContainer";

    /** {@inheritDoc} */
    @Override
    public String getNamespace()
    {
        // Because the parent's toXML calls this method, overriding it is enough to change the
        // xmlns written out.
        return LEGACY_NAMESPACE;
    }

    /** {@inheritDoc} */
    @Override
    public String getElementName()
    {
        return LEGACY_ELEMENT_NAME;
    }

}
