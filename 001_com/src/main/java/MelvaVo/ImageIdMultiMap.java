package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An ImageIdMultiMap maps names to lists of ImageId objects, sorted by name.
 * Each unique name corresponds to the list of ImageIds added under it.
 */
class ImageIdMultiMap {
	/**
	 * A TreeMap, so keys() iterates names in sorted order. Null names are not allowed.
	 */
	private Map entries = new TreeMap();

	final void add(String name, ImageId id) {
		List imageIds = (List) this.entries.get(name);
		if (imageIds == null) {
			imageIds = new ArrayList();
			this.entries.put(name, imageIds);
		}
		imageIds.add(id);
	}

	/**
	 * Returns the live list, so changes made through it alter the map. An unknown name gives the
	 * shared immutable empty list.
	 */
	final List get(String name) {
		List imageIds = (List) this.entries.get(name);
		if (imageIds == null) {
			return Collections.EMPTY_LIST;
		}
		return imageIds;
	}

	final Iterator keys() {
		return this.entries.keySet().iterator();
	}

	final int size() {
		return this.entries.size();
	}
}
