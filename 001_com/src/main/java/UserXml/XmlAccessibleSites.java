/*
 * Accessible sites: a list of sites plus an all-sites flag.
 */
package UserXml;

import java.util.List;

public interface XmlAccessibleSites
{

    public boolean isAllAccessibleSites();

    public void setAllAccessibleSites(boolean flag);

    public List getSiteList();
}
