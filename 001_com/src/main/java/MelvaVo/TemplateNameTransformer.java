/*
 * Commons Collections Transformer that turns a RoamingTemplateIdentifier into its template name;
 * getTemplateNames maps the identifier set through it.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import org.apache.commons.collections.Transformer;

class TemplateNameTransformer implements Transformer
{
    final RoamingTemplateModel model;

    TemplateNameTransformer(final RoamingTemplateModel model_)
    {
        model = model_;
    }

    @Override
    public Object transform(final Object arg0)
    {
        // An element of any other type fails with a ClassCastException.
        return ((RoamingTemplateIdentifier)arg0).getTemplateName();
    }
}
