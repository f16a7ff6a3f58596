/*
 * User privileges exposed as a single list from getPrivilegeList.
 */
package UserXml;

import java.util.List;

public interface XmlPrivileges
{

    public List getPrivilegeList();
}
