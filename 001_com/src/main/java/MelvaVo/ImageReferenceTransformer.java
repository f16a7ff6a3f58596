/*
 * Commons Collections transformer that turns each ReferencedImageIdentifier into an image
 * reference content item coded as the source of measurement. The relationship type and referenced
 * SOP instance are fixed at construction, so one instance can convert a whole list of identifiers
 * with the same two settings.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.datamodels.dicom.sr.ImageReferenceContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;

import java.util.Collections;

import org.apache.commons.collections.Transformer;

final class ImageReferenceTransformer
    implements Transformer
{

    @Override
    public Object transform(final Object input)
    {
        // Any input that is not a ReferencedImageIdentifier fails here with a ClassCastException.
        ReferencedImageIdentifier identifier = (ReferencedImageIdentifier)input;
        // The shared immutable empty list is passed, so the item gets no children.
        return new ImageReferenceContentItem(CodeSequences.SourceOfMeasurement, relationshipType, identifier, referencedInstance, Collections.EMPTY_LIST);
    }

    final RelationshipType relationshipType;

    final ReferencedSopInstance referencedInstance;

    ImageReferenceTransformer(final RelationshipType relationshipType, final ReferencedSopInstance referencedInstance)
    {
        this.relationshipType = relationshipType;
        this.referencedInstance = referencedInstance;
    }
}
