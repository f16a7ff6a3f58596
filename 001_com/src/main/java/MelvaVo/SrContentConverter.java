/*
 * Turns a DICOM structured report into a tree of content items. convert adapts the object for
 * dcm4che, then convertModule converts each top-level entry depth first, so children are built
 * before their parent, and wraps them in a root container. Each entry is dispatched on its value
 * type. Entries with no value type become references tied to one holder shared by the whole tree,
 * and that holder is given the root only after the tree is built.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ICadCodeSequences;
import com.syrobex.datamodels.dicom.R2CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.CodeContentItem;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.ContinuityOfContent;
import com.syrobex.datamodels.dicom.sr.DateContentItem;
import com.syrobex.datamodels.dicom.sr.GraphicType;
import com.syrobex.datamodels.dicom.sr.ImageReferenceContentItem;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.ReferencedContentItem;
import com.syrobex.datamodels.dicom.sr.ReferencedContentItem.RootContentItemProvider;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.TextContentItem;
import com.syrobex.datamodels.dicom.sr.TimeContentItem;
import com.syrobex.datamodels.dicom.sr.ValueType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dcm4che2.data.Tag;
import org.dcm4che2.iod.module.macro.Code;
import org.dcm4che2.iod.module.macro.SOPInstanceReference;
import org.dcm4che2.iod.module.sr.SRDocumentContent;
import org.dcm4che2.iod.module.sr.SRDocumentContentModule;

/**
 * Converts dcm4che SR document content into ContainerContentItems.
 *
 */
public class SrContentConverter {

	static {
		//initialize the code sequence lookup tables
		CodeSequences.initialize();
		// These run once when the class loads, so the lookup tables are filled before any
		// toCodeSequence call.
		R2CodeSequences.initialize();
		ICadCodeSequences.initialize();
	}

	/**
	 * Converts the given dicom object into a container content item.
	 *
	 * @param dicomObject to be converted
	 * @return the converted container content item
	 * @throws IOException if there is a problem parsing the dicomObject
	 * @throws DicomException if there is a problem parsing the dicomObject
	 */
	public static ContainerContentItem convert(DicomObject dicomObject) throws IOException, DicomException {
		// The object is first converted for dcm4che; IOException and DicomException from parsing
		// reach the caller.
		return convertModule(new SRDocumentContentModule(DicomConverter.toDcm4che(dicomObject)));
	}

	/**
	 * Converts a dcm4che SRDocumentContentModule into a container content item.
	 * @param srDocumentContentModule the container content of the module is represented
	 * by the returned object.
	 * @return a ContainerContentItem that represents the SRDocumentContentModule
	 */
	protected static ContainerContentItem convertModule(SRDocumentContentModule srDocumentContentModule) {

		// There is one holder per document; every reference item in the tree is given it.
		RootContentHolder contentItemOrderer = new RootContentHolder();

		List<ContentItem> children = new ArrayList<ContentItem>();
		// Children keep the order in which the module lists its content.
		for (SRDocumentContent content : srDocumentContentModule.getContent()) {
			children.add(convertContent(contentItemOrderer, content));
		}
		// The root container has no relationship, so null is passed.
		ContainerContentItem convertedContainer = convertContainer(srDocumentContentModule, null, children);

		// Set last, because the root is complete only once all its children are converted.
		contentItemOrderer.setRoot(convertedContainer);
		return convertedContainer;
	}

	private static ContentItem convertContent(RootContentItemProvider refContentItemProvider, SRDocumentContent srDocumentContent) {
		// Leaf entries get an empty child list; for other entries each child is converted first,
		// in array order.
		if (srDocumentContent.getContent() == null) {
			return convertContent(refContentItemProvider, srDocumentContent, Collections.<ContentItem>emptyList());
		} else {
			List<ContentItem> children = new ArrayList<ContentItem>();
			for (int i = 0; i < srDocumentContent.getContent().length; i++) {
				children.add(convertContent(refContentItemProvider, srDocumentContent.getContent()[i]));
			}
			return convertContent(refContentItemProvider, srDocumentContent, children);
		}
	}

	private static ContentItem convertContent(RootContentItemProvider refContentItemProvider, SRDocumentContent srDocumentContent, List<ContentItem> children) {
		// An entry without a value type is treated as a reference to another item by its
		// identifier.
		if (srDocumentContent.getValueType() == null) {
			return convertReference(refContentItemProvider, srDocumentContent);
		}
		// valueOf throws IllegalArgumentException for a string that is not a ValueType constant.
		// Constants that have no case here reach the default branch and throw as well.
		ValueType type = ValueType.valueOf(srDocumentContent.getValueType());
		switch (type) {
			case TEXT: return convertText(srDocumentContent, children);
			case NUM: return convertNumeric(srDocumentContent, children);
			case DATE: return convertDate(srDocumentContent, children);
			case TIME: return convertTime(srDocumentContent, children);
			case CODE: return convertCode(srDocumentContent, children);
			case SCOORD: return convertSpatialCoordinates(srDocumentContent, children);
			case IMAGE: return convertImageReference(srDocumentContent, children);
			// A nested container is wrapped in its own module, so its concept name and continuity
			// are read the same way as the root's.
			case CONTAINER: return convertContainer(new SRDocumentContentModule(srDocumentContent.getDicomObject()), RelationshipType.lookup(srDocumentContent.getRelationshipType()), children);
			default:
				throw new IllegalArgumentException("Dcm4cheContentItemConverter: The type " + srDocumentContent.getValueType() + " is not yet implemented ");
		}
	}

	private static ContentItem convertReference(RootContentItemProvider refContentItemProvider, SRDocumentContent content) {
		// Stores only the relationship, the identifier and the provider; the referenced item is
		// reached through the provider's root, which is set after conversion.
		return new ReferencedContentItem(RelationshipType.lookup(content.getRelationshipType()), content.getReferencedContentItemIdentifier(), refContentItemProvider);
	}

	/**
	 * The measured value supplies both the number and its units code, and the units code is turned
	 * into a code sequence like the concept name.
	 */
	private static ContentItem convertNumeric(SRDocumentContent srDocumentContent, List<ContentItem> children) {
		return new NumericContentItem(
				toCodeSequence(srDocumentContent.getConceptNameCode()),
				RelationshipType.lookup(srDocumentContent.getRelationshipType()),
				srDocumentContent.getMeasuredValue().getNumericValue(),
				toCodeSequence(srDocumentContent.getMeasuredValue().getMeasurementUnitsCode()),
				children);
	}

	private static ContentItem convertText(SRDocumentContent srDocumentContent, List<ContentItem> children) {
		return new TextContentItem(
				toCodeSequence(srDocumentContent.getConceptNameCode()),
				RelationshipType.lookup(srDocumentContent.getRelationshipType()),
				srDocumentContent.getTextValue(), children);
	}

	private static ContentItem convertDate(SRDocumentContent srDocumentContent, List<ContentItem> children) {
		return new DateContentItem(
				toCodeSequence(srDocumentContent.getConceptNameCode()),
				RelationshipType.lookup(srDocumentContent.getRelationshipType()),
				srDocumentContent.getDate(), children);
	}

	private static ContentItem convertTime(SRDocumentContent srDocumentContent, List<ContentItem> children) {
		return new TimeContentItem(
				toCodeSequence(srDocumentContent.getConceptNameCode()),
				RelationshipType.lookup(srDocumentContent.getRelationshipType()),
				srDocumentContent.getTime(),
				children);
	}

	private static ContentItem convertCode(SRDocumentContent srDocumentContent, List<ContentItem> children) {
		return new CodeContentItem(
				toCodeSequence(srDocumentContent.getConceptNameCode()),
				RelationshipType.lookup(srDocumentContent.getRelationshipType()),
				toCodeSequence(srDocumentContent.getConceptCode()),
				children);
	}

	/**
	 * Graphic type and graphic data are read straight from the entry's underlying DICOM object.
	 */
	private static ContentItem convertSpatialCoordinates(SRDocumentContent srDocumentContent, List<ContentItem> children) {
		return new SpatialCoordinatesContentItem(
				toCodeSequence(srDocumentContent.getConceptNameCode()),
				RelationshipType.lookup(srDocumentContent.getRelationshipType()),
				GraphicType.lookup(srDocumentContent.getDicomObject().getString(Tag.GraphicType)),
				srDocumentContent.getDicomObject().getDoubles(Tag.GraphicData),
				children);
	}

	/**
	 * No concept name is passed for image references; the item keeps only the referenced SOP
	 * instance UID and SOP class UID.
	 */
	private static ContentItem convertImageReference(SRDocumentContent srDocumentContent, List<ContentItem> children) {
		SOPInstanceReference sopInstanceReference = srDocumentContent.getReferencedSOPInstance();
		return new ImageReferenceContentItem(null,
						RelationshipType.lookup(srDocumentContent.getRelationshipType()),
						new ReferencedImageIdentifier(sopInstanceReference.getReferencedSOPInstanceUID(), sopInstanceReference.getReferencedSOPClassUID()),
						children);
	}

	private static ContainerContentItem convertContainer(SRDocumentContentModule srDocumentContent, RelationshipType relationship, List<ContentItem> children) {
		return new ContainerContentItem(
				toCodeSequence(srDocumentContent.getConceptNameCode()),
				relationship,
				ContinuityOfContent.lookup(srDocumentContent.getContinuityOfContent()),
				children);
	}

	/**
	 * A null code maps to null. Otherwise the lookup uses the code value, meaning, scheme
	 * designator and scheme version.
	 */
	private static CodeSequence toCodeSequence(Code code) {
		if (code == null) {
			return null;
		}
		return CodeSequence.lookup(code.getCodeValue(), code.getCodeMeaning(), code.getCodingSchemeDesignator(), code.getCodingSchemeVersion());
	}

}
