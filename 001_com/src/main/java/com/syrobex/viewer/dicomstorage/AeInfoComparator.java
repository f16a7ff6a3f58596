package com.syrobex.viewer.dicomstorage;

import java.util.Comparator;

/**
 * Only tells equal from unequal; any mismatch, or an argument that is not an AeInfo, gives -1, so
 * it is not usable for sorting.
 */
public class AeInfoComparator implements Comparator
{
    /**
     * Returns 0 iff o1 and o2 are AeInfo objects with same AEtitle, hostname, & port num
     */
    public int compare(Object o1, Object o2)
    {
        if (!(o1 instanceof AeInfo && o2 instanceof AeInfo))
        {
            // both objects should be AeInfo objects
            return -1;
        }
        AeInfo s1 = (AeInfo) o1;
        AeInfo s2 = (AeInfo) o2;
        // Description and the query flag are ignored; null AE titles or hostnames throw
        // NullPointerException.
        if (s1.getAeTitle().equals(s2.getAeTitle())
            && s1.getHostname().equals(s2.getHostname())
            && s1.getPort() == s2.getPort())
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }
}
