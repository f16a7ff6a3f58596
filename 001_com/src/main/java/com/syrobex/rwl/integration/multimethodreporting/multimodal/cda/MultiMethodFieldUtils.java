package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.field.cda.Attribute;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.template.CdaXmlException;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Utilities for reading and writing field elements of a document XML.
 * The field data is stored as JSON in the form:
 * {"FormFieldDef":{"ims":"<fieldname>"}}
 * or
 * {"FormFieldDef":{"cue":"<cue>","title":"<title>"}}
 */
public class MultiMethodFieldUtils {

    /**
     * Attempt to extract a field from the given xml
     * @param fieldXml the xml representing the field
     * @return an initialized Field object or null
     * @throws MultiMethodFieldFormatException if node exists but is malformed
     */
    public static MultiMethodField getFieldFromXml(String fieldXml) throws MultiMethodFieldFormatException {
        try {
            // The XML is parsed into a DOM first so the content nodes and their field attribute
            // can be read by XPath.
            Document document = MultiMethodCdaUtils.createDom(fieldXml);
            List contentNodes = MultiMethodCdaUtils.extractContentNodes(document);
            if (contentNodes.isEmpty()) {
                return null;
            }
            // Fields split over several content nodes are merged into the first node before its
            // attribute and text are read.
            Node fieldNode = mergeFieldNodes(contentNodes);
            Node jsonAttr = MultiMethodCdaUtils.extractMmodalFieldAttribute(fieldNode);

            // no field attribute
            if (jsonAttr == null) {
                return null;
            }

            // The attribute value is bare JSON; a malformed value surfaces as
            // MultiMethodFieldFormatException rather than a null return.
            Map jsonMap = getFieldDataFromJson(jsonAttr.getNodeValue());
            String fieldDef = "FormFieldDef";
            // A JSON object without a FormFieldDef key yields a null map here, so the lookup below
            // would throw NullPointerException.
            Map fieldDefMap = (Map) jsonMap.get(fieldDef);
            String field = "ims";
            String ims = (String) fieldDefMap.get(field);
            // A non-blank ims id takes precedence; cue and title are only read when ims is absent
            // or blank.
            if (!StringCheck.isStringBlank(ims)) {
                final Attribute preset = Attribute.fromId(ims);
                if (preset == null) {
                    throw new MultiMethodFieldFormatException("Unknown field id: " + ims);
                }
                return new MultiMethodField(preset);
            } else {
                field = "cue";
                final String cue = (String) fieldDefMap.get(field);
                field = "title";
                final String title = (String) fieldDefMap.get(field);

                String nodeContent = fieldNode.getTextContent().trim();

                // Drop the first and last characters of the trimmed content.
                int begin = 1; //after first character
                int end = 1; //before last character
                // StringUtils.substring tolerates short input: for "[x]" this yields "x", and for
                // an empty or one-character string it returns "" instead of throwing.
                String text = StringUtils.substring(nodeContent, begin, nodeContent.length() - end);
                return new MultiMethodField(title, cue, text);
            }
        } catch (CdaXmlException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field XML", e);
        } catch (XPathExpressionException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field XML", e);
        }
    }


    /**
     * Convert a field object to a block of xml
     * @param field the field to convert
     * @param isEditable whether the field should be editable
     * @param isFieldVisible whether the field should be visible
     * @return valid xml for the field
     *
     * @throws MultiMethodFieldFormatException if the field cannot be converted to JSON
     */
    public static String convertToXml(
            MultiMethodField field, boolean isEditable, boolean isFieldVisible) throws MultiMethodFieldFormatException {
        /*
        Generate json text from metadata associated with field
         */
        final String json = getJsonContent(field);

        /* NOTE: quotes need to be escaped here as the content is stored as a string on the element. */
        String jsonParam = json.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("'", "&apos;")
                .replaceAll("\"", "&quot;");

        // Wrap the field data in a FormFieldDef json object
        jsonParam = "{&quot;FormFieldDef&quot;:" + jsonParam + "}";

        // The JSON has its quotes already escaped as &quot; so it can sit inside an attribute
        // value of the fragment.
        String xml = MultiModalReportTemplateUtils.createFieldCdsFragment(
                jsonParam, field.getContent(), isEditable, isFieldVisible);
        DebugUtilities.printDebug("Generated field xml: " + xml);
        return xml;
    }

    /**
     * Parse the given JSON text into a map.
     * @param jsonText - bare json text representing the field data
     * @return the parsed field data
     * @throws MultiMethodFieldFormatException if the JSON text cannot be parsed
     */
    private static Map getFieldDataFromJson(String jsonText) throws MultiMethodFieldFormatException {

        Map jsonMap;
        try {
            ObjectMapper mapper = new ObjectMapper();

            // Do not fail on unknown properties
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            // FAIL_ON_UNKNOWN_PROPERTIES is off, so extra keys in the stored JSON do not abort
            // parsing.
            jsonMap = mapper.readValue(jsonText, Map.class);
        } catch (JsonParseException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field data from JSON string: " + jsonText, e);
        } catch (JsonMappingException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field data from JSON string: " + jsonText, e);
        } catch (IOException e) {
            throw new MultiMethodFieldFormatException("Failed to parse field data from JSON string: " + jsonText, e);
        }
        return jsonMap;
    }


    /**
     * Return Json Text Content of the field
     *
     * @return text of the field as json
     * @throws MultiMethodFieldFormatException if the field cannot be written as JSON
     */
    private static String getJsonContent(MultiMethodField field) throws MultiMethodFieldFormatException {
        try {
            // A field without a preset is written without an ims key, because null properties are
            // excluded below.
            final String ims = (field.getPreset() != null) ? field.getPreset().getId() : null;
            final MultiMethodMappableField mappableField = new MultiMethodMappableField(field.getCue(), field.getTitle(), ims);
            final ObjectMapper objectMapper = new ObjectMapper();
            // Alphabetical order gives stable output, for example {"cue":"c","title":"t"}, so the
            // same field always serialises to the same string.
            objectMapper.configure(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY, true);
            objectMapper.getSerializationConfig().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
            return objectMapper.writeValueAsString(mappableField);
        } catch (JsonGenerationException e) {
            throw new MultiMethodFieldFormatException(e);
        } catch (JsonMappingException e) {
            throw new MultiMethodFieldFormatException(e);
        } catch (IOException e) {
            throw new MultiMethodFieldFormatException(e);
        }
    }

    /**
     * Some fields are defined across several content nodes
     * @param contentNodes list of nodes returned by extractContentNodes
     * @return merged node representing the given content
     */
    private static Node mergeFieldNodes(List contentNodes) {
        // Assumes at least one content node; an empty list throws IndexOutOfBoundsException.
        Node node = (Node) contentNodes.get(0);
        if (contentNodes.size() == 1) {
            return node;
        }

        // Multiple nodes; lets merge them up!
        StringBuilder mergedContent = new StringBuilder();
        DebugUtilities.printDebug("Merging " + contentNodes.size() + " content nodes for field.");
        // The first node's attribute is the reference every later node must match to belong to the
        // same field.
        final Node jsonAttr = MultiMethodCdaUtils.extractMmodalFieldAttribute(node);

        for (Iterator iterator = contentNodes.iterator(); iterator.hasNext();) {
            Node contentNode = (Node) iterator.next();
            final Node nodeAttr = MultiMethodCdaUtils.extractMmodalFieldAttribute(contentNode);

            // check to ensure that all nodes are for the same field
            if (jsonAttr == null || nodeAttr == null || !jsonAttr.getNodeValue().equals(nodeAttr.getNodeValue())) {
                break;
            }

            mergedContent.append(contentNode.getTextContent());
        }
        // The first node is mutated in place, so the caller's DOM now holds the merged text in
        // that node.
        node.setTextContent(mergedContent.toString());
        return node;
    }

    public static class MultiMethodFieldFormatException extends Exception {
        /**
         * Creates a field format exception with specified message
         * @param msg - description of format problem
         */
        public MultiMethodFieldFormatException(String msg) {
            super(msg);
        }

        /**
         * Creates a field format exception with payload
         * @param msg message of the exception
         * @param ex exception that caused the field format exception
         */
        public MultiMethodFieldFormatException(String msg, Exception ex) {
            super(msg, ex);
        }

        /**
         * Creates a field format exception with payload nested
         * @param ex exception that caused the field format exception
         */
        public MultiMethodFieldFormatException(Exception ex) {
            super(ex);
        }
    }

    /**
     * Serialised by Jackson through its getters, giving the keys cue, title and ims.
     */
    static final class MultiMethodMappableField {
        private final String mCue;
        private final String mTitle;
        private final String mIms;

        MultiMethodMappableField(String cue, String title, String ims) {
            mCue = cue;
            mTitle = title;
            mIms = ims;
        }

        public String getCue() {
            return mCue;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getIms() {
            return mIms;
        }
    }
}
