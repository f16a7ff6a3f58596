/*
 * User groups exposed as a single list from getGroupList.
 */
package UserXml;

import java.util.List;

public interface XmlGroups
{

    public List getGroupList();
}
