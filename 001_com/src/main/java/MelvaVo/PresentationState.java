/*
 * Implements KeyImagePresentation by delegating each accessor to a DicomPresentationStateParser.
 * Where several references exist, it takes the first referenced series and the first referenced
 * image.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.rendering.dicompr.GraphicAnnotationItem;

import java.util.List;

public class PresentationState implements KeyImagePresentation {
	private final DicomPresentationStateParser parser;

	public PresentationState(DicomPresentationStateParser parser) {
		// A null parser is rejected at construction.
		this.parser = Preconditions.checkNotNull(parser);
	}

	@Override
	public String getSopInstanceUid() {
		return this.parser.getSopInstanceUid();
	}

	@Override
	public String getSeriesInstanceUid() {
		return this.parser.getFirstReferencedSeriesInstanceUid();
	}

	@Override
	public ReferencedImageIdentifier getReferencedImageId() {
		return this.parser.getFirstReferencedImageIdentifier();
	}

	@Override
	public DisplayParameters getDisplayParameters(ImageDicomValueAccessor imageDicom) throws DicomException {
		// The parser returns a wrapper, and only its display parameters are kept.
		return this.parser.getDisplayParameters(imageDicom).getDisplayParameters();
	}

	@Override
	public DisplayShutter getDisplayShutter() {
		return this.parser.getDisplayShutter();
	}

	@Override
	public ImmutableList getRenderableObjects() throws DicomException {
		// Collects the renderable objects of every graphic annotation item in the parser's order.
		// For example, items 1 and 2 yielding 3 and 2 objects give a list of 5, with item 1's
		// objects first.
		ImmutableList.Builder builder = ImmutableList.builder();

		List<GraphicAnnotationItem> graphicItems = (List<GraphicAnnotationItem>) this.parser.getDicomGraphicItems();
		for (GraphicAnnotationItem graphicItem : graphicItems) {
			builder.addAll(this.parser.getRenderableObjects(graphicItem.getItemNumber()));
		}

		return builder.build();
	}

}
