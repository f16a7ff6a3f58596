/*
 * Collects the distinct studies behind a list of series whose StudyOrderId equals the anchor
 * study's and sorts them. It then exposes the anchor as the protocol and the sorted studies as
 * candidates. Instances come only from createOrder, since the constructor is private.
 */
package Viewer.Layout;

import MelvaVo.Series2;
import MelvaVo.Study2;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class DisplayOrder implements LayoutProtocolSource {

	private final Study2 anchor;
	private final List images;

	private DisplayOrder(List images, Study2 anchor) {
		this.anchor = anchor;
		this.images = images;
	}

	@Override
	public Study2 getProtocol() {
		return anchor;
	}

	@Override
	public List getCandidates() {
		return images;
	}

	@Override
	public String getDescription() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("Order [");
		for (Study2 study : (List<Study2>) getCandidates()) {
			buffer.append(Study2.describeStudy(study)).append(", ");
		}
		// Drops the comma and space left after the last study.
		buffer.setLength(buffer.length() - 2);
		buffer.append(")");
		return buffer.toString();
	}

	public static DisplayOrder createOrder(List seriesList, Study2 anchor) {
		Preconditions.checkNotNull(anchor);
		List studies = Lists.newArrayList();
		StudyOrderId firstStudyId = new StudyOrderId(anchor);
		for (Series2 series : (List<Series2>) seriesList) {
			Study2 study = series.getStudy();
			StudyOrderId studyId = new StudyOrderId(study);
			// The contains check keeps a study that owns several matching series from being listed
			// twice.
			if (firstStudyId.equals(studyId) && !studies.contains(study)) {
				studies.add(study);
			}
		}
		Collections.sort(studies);
		return new DisplayOrder(studies, anchor);
	}
}
