/*
 * Orders roaming template identifiers by template name, ignoring case, so alpha sorts before Beta;
 * other argument types throw ClassCastException.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Comparator;

final class TemplateNameComparator implements Comparator
{
    @Override
    public int compare(Object obj1, Object obj2)
    {
        String name1 = ((RoamingTemplateIdentifier)obj1).getTemplateName();
        String name2 = ((RoamingTemplateIdentifier)obj2).getTemplateName();
        return String.CASE_INSENSITIVE_ORDER.compare(name1, name2);
    }
}
