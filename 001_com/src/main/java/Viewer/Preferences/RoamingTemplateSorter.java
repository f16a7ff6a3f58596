/*
 * Sorts a copy of a template identifier set, leaving the caller's set untouched. The result is
 * ordered case-insensitively by template name.
 */
package Viewer.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class RoamingTemplateSorter {
    
    public static final Comparator BY_TEMPLATE_NAME = new TemplateNameComparator();
    
    public static List sortTemplateIdentifiers(Set roamingTemplateIdentifiers)
    {
    	List copy = new ArrayList(roamingTemplateIdentifiers);
        Collections.sort(copy, BY_TEMPLATE_NAME);
        return copy;
    }
    
}
