/*
 * Immutable major.minor version value. parseVersion builds one from a dotted string, and
 * isCompatible and isNewer compare two versions. Equality and hashing use both numbers.
 */
package com.syrobex.upgrader.lib;

import StringUtilities.StringSplit;

import com.syrobex.upgrader.lib.exception.UpgraderComponentVersionException;

import java.util.List;

public class UpgraderComponentVersion 
{
    private static final String VERSION_SEPARATOR = ".";
    
    private final int mMajorVersion;
    private final int mMinorVersion;
    
    public UpgraderComponentVersion(int majorVersion, int minorVersion) 
    {
        mMajorVersion = majorVersion;
        mMinorVersion = minorVersion;
    }
    
    public static UpgraderComponentVersion parseVersion(String versionString) throws UpgraderComponentVersionException
    {
        // Splits on the literal "." separator. Parts after the second are ignored, so "2.5.7"
        // parses as 2.5.
        List splitVersion = StringSplit.split(versionString, VERSION_SEPARATOR);
        
        // A string with no separator, such as "3", has only one part and is rejected here.
        if (splitVersion.size() < 2) {
            throw new UpgraderComponentVersionException("Invalid version format: [" + versionString + "]");
        }
        
        try {   
            return new UpgraderComponentVersion(Integer.parseInt((String)splitVersion.get(0)),
                    Integer.parseInt((String)splitVersion.get(1)));
        } catch (NumberFormatException e) {
            throw new UpgraderComponentVersionException("Invalid version format: [ " + versionString + "]", e);
        }
    }

    public int getMajorVersion() 
    {
        return mMajorVersion;
    }

    public int getMinorVersion() 
    {
        return mMinorVersion;
    }
    
    /**
     * Builds "major.minor" from the two fields, so parsing "02.5" and then printing gives "2.5".
     */
    public String getVersionString()
    {
        return mMajorVersion + "." + mMinorVersion;
    }
    
    /**
     * Only the major numbers are compared, so 2.0 and 2.9 are compatible but 3.0 and 2.9 are not.
     */
    public boolean isCompatible(UpgraderComponentVersion version) {
        return mMajorVersion == version.getMajorVersion();
    }
    
    /**
     * The minor number decides only when the majors are equal. Examples: 2.3 is newer than 2.1,
     * 3.0 is newer than 2.9, 2.1 is not newer than 2.1, and 1.9 is not newer than 2.0.
     */
    public boolean isNewer(UpgraderComponentVersion version) 
    {
        if (mMajorVersion == version.getMajorVersion()) {
            
            return mMinorVersion > version.getMinorVersion();
            
        } else {
            return mMajorVersion > version.getMajorVersion();
        }
    }

    /**
     * Uses the same two fields as equals, so equal versions hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mMajorVersion;
        result = prime * result + mMinorVersion;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final UpgraderComponentVersion other = (UpgraderComponentVersion) obj;
        if (mMajorVersion != other.mMajorVersion) return false;
        if (mMinorVersion != other.mMinorVersion) return false;
        return true;
    }
 
    @Override
    public String toString() {
        return getVersionString();
    }
    
}
