/*
 * Identifies a volume load by instance UID plus connection parameters. Value equality over both
 * fields, either of which may be null, lets it serve as the key of the operation registry, so keys
 * built from equal values find the same entry.
 */
package com.syrobex.volumerendering.lib.client;

public class VolumeLoadOperationKey {

    private final String mInstanceUid;
    private final ConnectionParameters mVolumeLocation;

    public VolumeLoadOperationKey(final String instanceUid, final ConnectionParameters volumeLocation){
        mInstanceUid = instanceUid;
        mVolumeLocation = volumeLocation;
    }

    public ConnectionParameters getVolumeLocation(){
        return mVolumeLocation;
    }
    public String getInstanceUid(){
        return mInstanceUid;
    }

    /**
     * Combines both fields with multiplier 31, and a null field contributes 0. It uses the same
     * fields as equals, so equal keys hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mInstanceUid == null) ? 0 : mInstanceUid.hashCode());
        result = prime * result + ((mVolumeLocation == null) ? 0 : mVolumeLocation.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
         {
            return true;
        }
        if (obj == null)
         {
            return false;
        }
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a plain key.
        if (getClass() != obj.getClass())
         {
            return false;
        }
        final VolumeLoadOperationKey other = (VolumeLoadOperationKey) obj;
        if (mInstanceUid == null) {
            if (other.mInstanceUid != null)
             {
                return false;
            }
        } else if (!mInstanceUid.equals(other.mInstanceUid))
         {
            return false;
        }
        if (mVolumeLocation == null) {
            if (other.mVolumeLocation != null)
             {
                return false;
            }
        } else if (!mVolumeLocation.equals(other.mVolumeLocation))
         {
            return false;
        }
        return true;
    }
}
