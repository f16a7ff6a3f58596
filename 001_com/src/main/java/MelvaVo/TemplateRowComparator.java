package MelvaVo;

import java.util.Comparator;

/**
 * Comparator to sort a TemplateRow list. Templates with a category value appear before those
 * without; otherwise they are ordered by name, ignoring case.
 */
class TemplateRowComparator implements Comparator {

	/**
	 * Rows that have a category value sort first. For example, with a category value, "b" sorts
	 * before "A" that has none.
	 */
	public int compare(Object arg0, Object arg1) {
		TemplateRow listable1 = (TemplateRow) arg0;
		TemplateRow listable2 = (TemplateRow) arg1;
		if (listable1.hasCategoryValue() == listable2.hasCategoryValue()) {
			return listable1.getTemplateName().compareToIgnoreCase(listable2.getTemplateName());
		}
		if (listable1.hasCategoryValue()) {
			return -1;
		}
		return 1;
	}

}
