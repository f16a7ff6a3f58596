/*
 * Supplies the order used by MammographyLayoutBuilder.viewComparator, which sorts leftover views
 * before adjacent ones are paired.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;

import java.util.Comparator;

/**
 * Orders entries by view code, then by number of modifiers, then by laterality in reverse order.
 */
final class MammographyViewComparator implements Comparator<MammographyViewEntry> {

	@Override
	public int compare(MammographyViewEntry entry1, MammographyViewEntry entry2) {
		MammographyView entryView1 = entry1.getView();
		MammographyView entryView2 = entry2.getView();

		if(entryView1.getView() == entryView2.getView()) {
			if(entryView1.getModifiers().equals(entryView2.getModifiers())) {
				return -entryView1.getLaterality().compareTo(entryView2.getLaterality());
			} else {
				// Modifier sets that differ but have the same size compare as 0. Sizes 2 and 1
				// give 1, so the entry with fewer modifiers sorts first.
				return entryView1.getModifiers().size()  - entryView2.getModifiers().size();
			}
		}
		return entryView1.getView().compareTo(entryView2.getView());
	}
}
