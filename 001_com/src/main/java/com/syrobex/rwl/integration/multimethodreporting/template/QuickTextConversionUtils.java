/*
 * Converts quick texts between the two data models in both directions, one at a time or as a list.
 * Going to the multi-method form requires an object id and maps privacy to a sharing scope. Going
 * back requires a private text, rebuilds an author owner and parses the id and revision strings.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.ObjectIdTools;

import java.util.List;

class QuickTextConversionUtils {

    /**
     * Converts a {@link MultiModalQuickText} to a {@link MultiMethodQuickText}.
     *
     * @param multiModalQuickText the specified multi-modal quick text
     * @return a non-null multi-method quick text
     */
    static MultiMethodQuickText convertFromMultiModalQuickText(MultiModalQuickText multiModalQuickText) {
        // Fails with IllegalArgumentException when the text has no object id, since the id string
        // is built from it.
        Preconditions.checkArgument(multiModalQuickText.getObjectId() != null,
                "The specified multi-modal quick text has a null object id.");
        // The numeric revision becomes its decimal string, e.g. 7 becomes "7", and only the
        // owner's id is kept, not its type.
        return new MultiMethodQuickTextBuilder()
                        .setId(ObjectIdTools.toString(multiModalQuickText.getObjectId()))
                        .setName(multiModalQuickText.getName())
                        .setDescription(multiModalQuickText.getDescription())
                        .setContent(multiModalQuickText.getContent())
                        .setContentType(multiModalQuickText.getContentType())
                        .setNameSpace(multiModalQuickText.getNameSpace())
                        .setOwner(multiModalQuickText.getOwner().getOwnerId())
                        .setSharingScope(resolveSharingScope(multiModalQuickText))
                        .setRevisionId(Long.toString(multiModalQuickText.getRevisionId()))
                        .build();
    }

    private static SharingScope resolveSharingScope(MultiModalQuickText multiModalQuickText) {
        // A private text maps to PRIVATE; anything else maps to SHARED.
        return multiModalQuickText.isPrivate() ? SharingScope.PRIVATE : SharingScope.SHARED;
    }

    /**
     * Converts a {@link MultiMethodQuickText} to a {@link MultiModalQuickText}.
     *
     * @param multiMethodQuickText the specified multi-method quick text
     * @return a non-null multi-modal quick text
     */
    static MultiModalQuickText convertFromMultiMethodQuickText(MultiMethodQuickText multiMethodQuickText) {
        // Only private texts can be converted back; a shared one raises IllegalArgumentException.
        Preconditions.checkArgument(multiMethodQuickText.isPrivate(),
                "Conversion from a non-private MultiMethodQuickText into a MultiModalQuickText is not supported.");
        return new MultiModalQuickText(multiMethodQuickText.getName(),
                multiMethodQuickText.getDescription(),
                multiMethodQuickText.getContent(),
                resolveOwner(multiMethodQuickText),
                resolveObjectId(multiMethodQuickText),
                resolveRevisionId(multiMethodQuickText));
    }

    private static Owner resolveOwner(MultiMethodQuickText quickText) {
        // The owner type is always AUTHOR, with the stored owner string as its id.
        return new Owner(OwnerType.AUTHOR, quickText.getOwner());
    }

    private static ObjectId resolveObjectId(MultiMethodQuickText quickText) {
        final String id = quickText.getId();
        // A null id yields a null ObjectId rather than an error.
        return (id != null ? ObjectIdTools.construct(id) : null);
    }

    private static long resolveRevisionId(MultiMethodQuickText multiModalQuickText) {
        final String revisionId = multiModalQuickText.getRevisionId();
        // A missing revision becomes 0; otherwise the string is parsed, so "7" gives 7 and a
        // non-numeric value throws NumberFormatException.
        return (revisionId == null ? 0L : Long.parseLong(revisionId));
    }

    /**
     * Converts a list of {@link MultiModalQuickText} to an immutable list of {@link MultiMethodQuickText}.
     *
     * @param multiModalQuickTexts a non-null list of multi-modal quick texts
     * @return a non-null list of multi-method quick texts
     */
    static ImmutableList convertFromMultiModalQuickTexts(List multiModalQuickTexts) {
        // Lists.transform only builds a lazy view. Copying it into an ImmutableList runs the
        // conversion on each element now, so a precondition failure surfaces from this call and
        // the result does not follow later changes to the input list.
        return ImmutableList.copyOf(Lists.transform(multiModalQuickTexts,
                new Function<MultiModalQuickText, MultiMethodQuickText>() {
                    @Override
                    public MultiMethodQuickText apply(MultiModalQuickText quickText) {
                        return convertFromMultiModalQuickText(quickText);
                    }
                }
        ));
    }

}
