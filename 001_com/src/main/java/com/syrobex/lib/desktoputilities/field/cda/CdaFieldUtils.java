/*
 * Parses JSON attribute values from CDA form fields and pulls out one nested entry.
 * extractSyrobexFieldAttributeValue parses the text with extractJsonObject, takes the object under
 * FormFieldDef and returns its ims entry. Every failure surfaces as the checked
 * GrammarParserException. Two createGrammarException overloads build the messages: one for raw
 * JSON failures, and one naming the field, the problem and the attribute value.
 */
package com.syrobex.lib.desktoputilities.field.cda;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.DOMException;

public class CdaFieldUtils
{
    //cda fields.
    public static final String FORM_FIELD_DEFINITION = "FormFieldDef";
    public static final String SYROBEX_FIELD_ATTRIBUTE_VALUE = "ims";

    @SuppressWarnings(value = "unchecked")
    public static String extractSyrobexFieldAttributeValue(String fieldName, String attributeValue) throws GrammarParserException
    {
        try
        {
            // For example {"FormFieldDef":{"ims":"abc"}} yields "abc". If the ims entry itself is
            // absent, the result is null.
            Map formFieldDef = (Map) extractJsonObject(attributeValue).get(FORM_FIELD_DEFINITION);

            if (formFieldDef == null)
            {
                throw createGrammarException(fieldName, attributeValue, "It does not contain the expected " + FORM_FIELD_DEFINITION, null);
            }

            return (String) formFieldDef.get(SYROBEX_FIELD_ATTRIBUTE_VALUE);
        }
        catch (DOMException e)
        {
            throw createGrammarException(fieldName, attributeValue, "Received an exception while creating DOM document", e);
        }
        catch (GrammarParserException e)
        {
            // This also catches the missing-definition exception thrown above, so that one arrives
            // wrapped inside a second message.
            throw createGrammarException(fieldName, attributeValue, "Received an exception while parsing", e);
        }
    }

    public static Map extractJsonObject(String s) throws GrammarParserException
    {
        try
        {
            final ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.readValue(s, Map.class);
        }
        catch (JsonParseException jpe)
        {
            // JsonParseException and JsonMappingException are IOException subclasses, and all
            // three are wrapped the same way, with the input text in the message.
            throw createGrammarException(s, jpe);
        }
        catch (JsonMappingException jme)
        {
            throw createGrammarException(s, jme);
        }
        catch (IOException ioe)
        {
            throw createGrammarException(s, ioe);
        }
    }

    public static String generateJsonExceptionMessage(String attributeVal)
    {
        return "Failed to parse JSON string: " + attributeVal;
    }

    public static GrammarParserException createGrammarException(String attributeVal, Exception exception)
    {
        return new GrammarParserException(generateJsonExceptionMessage(attributeVal), exception);
    }

    public static GrammarParserException createGrammarException(String fieldName, String attributeValue, String issueDescription, Throwable cause)
    {
        // For field "f", issue "no data" and value "v", this produces "Unable to parse the ...
        // field f. no data. Attribute value: v".
        final String exceptionMessage =
                "Unable to parse the M*Modal field " + fieldName + ". " +
                issueDescription + "." +
                    " Attribute value: " + attributeValue;

        // Omits the cause when none is given, rather than passing a null cause.
        return (cause == null)
                ? new GrammarParserException(exceptionMessage)
                : new GrammarParserException(exceptionMessage, cause);
    }

    /**
     * Checked, so callers of these parsers must handle it or declare it.
     */
    public static class GrammarParserException extends Exception
    {

        public GrammarParserException(String message, Throwable cause)
        {
            super(message, cause);
        }

        public GrammarParserException(String message)
        {
            super(message);
        }
    }
}
