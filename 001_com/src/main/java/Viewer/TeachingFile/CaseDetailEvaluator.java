/*
 * Turns a case property into the value shown in the details panel. Access levels become their
 * label, collections become a comma-separated string, and multi-line properties become HTML;
 * anything else is returned as it is.
 */
package Viewer.TeachingFile;

import GuiUtilities.Panel.DataModelInfoPanel.PropertyEvaluator;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.tools.lib.html.HtmlUtils;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

class CaseDetailEvaluator
        implements PropertyEvaluator
{

    @Override
    public Object getValue(DataModel dataModel, ModelProperty field)
    {
        Class fieldClass = field.getValueClass();
        boolean multiLine = multiLineProperties.contains(field);
        Object o = dataModel.getProperty(field);
        // The type checks run before the multi-line test, so an access-level or collection
        // property is never turned into HTML even when it is listed as multi-line; for example, a
        // collection of "a" and "b" yields "a, b".
        if(AccessLevel.class.isAssignableFrom(fieldClass))
            return ((AccessLevel)o).getLabel();
        if(Collection.class.isAssignableFrom(fieldClass))
            return StringUtils.join(((Collection)o).iterator(), ", ");
        if(multiLine)
            return HtmlUtils.toHtml(o);
        else
            return o;
    }

    CaseDetailEvaluator(CaseDetailsDisplayPanel panel2, Collection multiLineProperties)
    {
        detailsPanel = panel2;
        this.multiLineProperties = multiLineProperties;
    }

    final Collection multiLineProperties;
    final CaseDetailsDisplayPanel detailsPanel;
}
