/*
 * Mutable holder through which structured-report referenced items reach their root container.
 * getRoot returns null until setRoot is called, and each later call replaces the stored root.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ReferencedContentItem;

class RootContentHolder
    implements ReferencedContentItem.RootContentItemProvider
{
    private ContainerContentItem root;

    final void setRoot( ContainerContentItem root )
    {
        this.root = root;
    }

    @Override
    public ContainerContentItem getRoot()
    {
        return root;
    }
}
