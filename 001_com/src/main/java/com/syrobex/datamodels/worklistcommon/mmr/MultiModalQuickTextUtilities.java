/*
 * Converts CDS NormalText objects into MultiModalQuickText values and adds helpers around them.
 * These include a revision number computed from normalized XML content, name and object id, a
 * search by object id, and the XML shell that wraps bare content into a CDS normal document.
 * createQuickText calls computeRevisionId, which calls computeXmlRevision, so content that fails
 * XML normalization stops the conversion with an IllegalArgumentException.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import XmlUtilities.XmlUtilities;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.service.context.NormalText;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class MultiModalQuickTextUtilities {
    private static final String NORMAL_XML_START_TAG = "<normal";

    /**
     * normalText must be non-null; every field is copied from it, and only the owner comes from
     * the caller.
     */
    public static MultiModalQuickText createQuickText(NormalText normalText, Owner owner) {
        return new MultiModalQuickText(normalText.getName(),
                                       normalText.getDescription(),
                                       normalText.getContent(),
                                       owner,
                                       normalText.getObjectId(),
                                       computeRevisionId(normalText));
    }

    /**
     * The result starts from the normalized-XML hash and folds in the name and object id hashes
     * with multiplier 31. The arithmetic is int, so it may overflow and wrap before widening to
     * long. For an XML value r, a name hash n and a null object id, the result is 31*(31*r + n).
     */
    public static long computeRevisionId(NormalText normalText) {
        String contentWithoutXmlDeclaration = getContentWithoutXmlDeclaration(normalText);

        int prime = 31;
        int result = 1;

        result = computeXmlRevision(normalText.getContent());
        result = prime * result + ((normalText.getName() == null) ? 0 : normalText.getName().hashCode());
        result = prime * result + ((normalText.getObjectId() == null) ? 0 : normalText.getObjectId().hashCode());

        return result;
    }

    /**
     * Any failure inside normalization, of any exception type, is rethrown as
     * IllegalArgumentException carrying the whole content in its message.
     */
    public static int computeXmlRevision(String content) {
        try {
            String normalizedXml = XmlUtilities.normalizeXml(content);
            return 31 + ((normalizedXml == null) ? 0 : normalizedXml.hashCode());
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse content XML: " + content, e);
        }
    }

    public static String getContentWithoutXmlDeclaration(NormalText normalText) {
        String result = "";
        if (normalText == null) {
            return result;
        }
        // Null input and blank content both give the empty string rather than null.
        if (StringUtils.isBlank(normalText.getContent())) {
            return result;
        }
        final String content = normalText.getContent();
        // Matches the first occurrence of the literal text, so everything before the root element,
        // such as an XML declaration, is cut off. Content without it is returned unchanged.
        final int normalIndex = content.indexOf(NORMAL_XML_START_TAG);
        if (normalIndex != -1) {
            result = content.substring(normalIndex, content.length());
        } else {
            result = content;
        }
        return result;
    }

    /**
     * Finds a quick text given its object id
     * @param objectId The object id of the quick text to find
     * @param multiModalQuickTexts - The list of quick texts which to search for the quick text
     * @return MultiModalQuickText with the matching object id or null if not found.
     */
    public static MultiModalQuickText findQuickText(ObjectId objectId, Collection multiModalQuickTexts) {

        if (objectId == null) {
            return null;
        }

        if (multiModalQuickTexts == null) {
            return null;
        }

        // Elements must be non-null MultiModalQuickText instances, or the cast or the getObjectId
        // call throws; the first match in iteration order wins.
        for (Iterator iter = multiModalQuickTexts.iterator(); iter.hasNext();) {
            MultiModalQuickText element = (MultiModalQuickText)iter.next();
            if (objectId.equals(element.getObjectId())) {
                return element;
            }
        }
        return null;
    }

    /**
     *
     * @param mmodalXmlContent expected format example {@code <para>I Like Turtles!</para>}
     * @return mmodalXmlContent wrapped around xml header and root
     */
    public static String createCdsFormatQuickText(String mmodalXmlContent) {
        // The content is inserted as is, without escaping, so it must already be well-formed XML
        // for the result to parse.
        String cdsFormat = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<normal xmlns=\"urn:hl7-org:v3\" xmlns:mm=\"http://mmodal.com/cdaExtensions\">"
                + mmodalXmlContent + "</normal>";
        return cdsFormat;
    }

    public static final String DEFAULT_MMODAL_DOCUMENT_NAMESPACE = "urn:hl7-org:v3";

    public static final String MMODAL_DOCUMENT_NAMESPACE = "http://mmodal.com/cdaExtensions";

    /**
     * Orders by name, case-insensitively, with null texts or null names first.
     */
    public static Comparator QUICKTEXT_COMPARATOR = QuickTextUtilities.createNameComparator();
}
