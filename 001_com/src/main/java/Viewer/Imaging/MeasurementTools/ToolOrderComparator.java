/*
 * Orders measurement tools by ascending preview count; the tool manager sorts its valid finished
 * tools with it before numbering their results.
 */
package Viewer.Imaging.MeasurementTools;

import java.util.Comparator;

class ToolOrderComparator implements Comparator {
	final ToolManager owner;

	ToolOrderComparator(ToolManager toolManager) {
		this.owner = toolManager;
	}

	@Override
	public int compare(Object a, Object b) {
		MeasurementTool rt1 = (MeasurementTool) a;
		MeasurementTool rt2 = (MeasurementTool) b;
		return rt1.getPreviewCount() - rt2.getPreviewCount();
	}
}
