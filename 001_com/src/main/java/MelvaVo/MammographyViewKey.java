/*
 * Value key made of a mammography view code and a set of modifiers; equals and hashCode both
 * compare the two parts, so keys can be used in hash-based collections.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class MammographyViewKey {

	 private final MammographyViewCode viewCode;
	    private final Set modifiers;

	    MammographyViewKey(MammographyViewCode viewCode, Collection modifiers) {
	        this.viewCode = viewCode;
	        // Copying into a HashSet makes equality ignore order and duplicates, so modifiers [A,
	        // B, A] and [B, A] give equal keys; the collection must not be null, because the
	        // HashSet copy constructor throws on null.
	        this.modifiers = Collections.unmodifiableSet(new HashSet(modifiers));
	    }

	    @Override
	    public int hashCode() {
	        final int prime = 31;
	        int result = 1;
	        result = prime * result + ((viewCode == null) ? 0 : viewCode.hashCode());
	        result = prime * result + ((modifiers == null) ? 0 : modifiers.hashCode());
	        return result;
	    }

	    @Override
	    public boolean equals(Object obj) {
	        if (this == obj) {
	            return true;
	        }
	        if (obj == null) {
	            return false;
	        }
	        // Exact class comparison means an instance of a subclass never equals a plain key.
	        if (getClass() != obj.getClass()) {
	            return false;
	        }
	        MammographyViewKey other = (MammographyViewKey) obj;
	        if (viewCode == null) {
	            if (other.viewCode != null) {
	                return false;
	            }
	        } else if (!viewCode.equals(other.viewCode)) {
	            return false;
	        }
	        if (modifiers == null) {
	            if (other.modifiers != null) {
	                return false;
	            }
	        } else if (!modifiers.equals(other.modifiers)) {
	            return false;
	        }
	        return true;
	    }
	
}
