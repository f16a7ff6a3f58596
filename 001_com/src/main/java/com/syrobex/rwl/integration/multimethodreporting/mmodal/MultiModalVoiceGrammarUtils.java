/*
 * Teaches a speech recognizer two voice commands, inserting a quick text and selecting a report
 * template, and decodes what the recognizer reports back. For each command, the spoken keywords
 * are registered as preamble words and every item name as a macro word. A JSGF grammar that pairs
 * the keywords with the names is then added as both a grammar field and an embedded grammar field,
 * and committed. Each name in the grammar carries a tag that assigns commandId and text, the two
 * properties of RecognizerResult, and parseResult maps the recognizer's JSON detail onto that
 * class.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import StringUtilities.StringJoin;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.field.cda.CdaFieldUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.mmodal.cds.interactive.IAsyncRecognizer;
import com.mmodal.cds.interactive.UserWord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class MultiModalVoiceGrammarUtils {
    public static final float MMODAL_RECOMMENDED_WORD_COST = -2.3f;
    public static final float MMODAL_RECOMMENDED_GRAMMAR_CONFIDENCE = 0.5f;

    public static final String MACRO_PREAMBLE_CLASS = "@@MACRO_PREAMBLE@";
    public static final String MACRO_CLASS = "@@MACRO@";

    public static final String INSERT_QUICK_TEXT_COMMAND_1 = "quicktext";
    public static final String INSERT_QUICK_TEXT_COMMAND_2 = "quick text";
    public static final String INSERT_QUICK_TEXT_COMMAND_3 = "insert";
    /**
     * Evaluates to "(quicktext|quick text|insert)", a JSGF alternative group, so any one of the
     * three keywords can open the command.
     */
    public static final String INSERT_QUICK_TEXT_COMMAND = "("
            + INSERT_QUICK_TEXT_COMMAND_1 + "|" + INSERT_QUICK_TEXT_COMMAND_2
            + "|" + INSERT_QUICK_TEXT_COMMAND_3 + ")";
    public static final String INSERT_QUICK_TEXT_COMMAND_ID = "insertQuickText";

    public static final String SELECT_REPORT_TEMPLATE_COMMAND = "template";
    public static final String SELECT_REPORT_TEMPLATE_COMMAND_ID = "selectReportTemplate";
    public static final String EMBEDDED_GRAMMAR_FIELD_PREFIX = "embeddedGrammar";

    /**
     * Unknown JSON keys are ignored instead of failing the mapping. Any parse, mapping or I/O
     * failure is logged together with the input, and the method then returns null, so callers get
     * either a filled result or null.
     */
    public static RecognizerResult parseResult(String result) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.readValue(result, RecognizerResult.class);
        } catch (JsonParseException e) {
            handleJSonParseException(e, result);
        } catch (JsonMappingException e) {
            handleJSonParseException(e, result);
        } catch (IOException e) {
            handleJSonParseException(e, result);
        }

        return null;
    }

    private static void handleJSonParseException(Exception e, String result) {
        DebugUtilities.printException(CdaFieldUtils.generateJsonExceptionMessage(result), e);
    }

    /**
     * The list is raw; each element is turned into its name through QuickTextUtilities' name
     * function. Words are configured first and the grammar last, so addGrammar's commitChanges is
     * the final step.
     */
    public static void addQuickTextGrammar(IAsyncRecognizer recognizer, List quickTexts) {
        // add the grammar tags
        configureVoiceCommandAsPreamble(recognizer, INSERT_QUICK_TEXT_COMMAND_1);
        configureVoiceCommandAsPreamble(recognizer, INSERT_QUICK_TEXT_COMMAND_2);
        configureVoiceCommandAsPreamble(recognizer, INSERT_QUICK_TEXT_COMMAND_3);

        // add the quick text names to the recognizer
        List<String> quickTextNames = Lists.newArrayList(Collections2.transform(quickTexts, QuickTextUtilities.getNameFunction()));
        for (String quickTextName : quickTextNames) {
            configureItemNameAsMacro(recognizer, quickTextName);
        }

        // bind the grammar to a commandId
        addGrammar(recognizer, buildQuickTextGrammarString(quickTextNames), INSERT_QUICK_TEXT_COMMAND_ID);
    }

    /**
     * Same sequence as the quick-text command, with the single keyword "template" and each
     * template's display name as an item.
     */
    public static void addReportTemplateGrammar(IAsyncRecognizer recognizer, List<MultiMethodDictationTemplate> reportTemplates) {
        // add the grammar tags
        configureVoiceCommandAsPreamble(recognizer, SELECT_REPORT_TEMPLATE_COMMAND);

        // add the report template names to the recognizer
        List<String> reportTemplateNames = new ArrayList<String>();
        for (MultiMethodDictationTemplate reportTemplate : reportTemplates) {
            reportTemplateNames.add(reportTemplate.getDisplayName());
        }

        for (String reportTemplateName : reportTemplateNames) {
            configureItemNameAsMacro(recognizer, reportTemplateName);
        }

        // bind the grammar to a commandId
        addGrammar(recognizer, buildReportTemplateGrammarString(reportTemplateNames), SELECT_REPORT_TEMPLATE_COMMAND_ID);
    }

    protected static String buildQuickTextGrammarString(List<String> quickTextNames) {
        return buildGrammarString(INSERT_QUICK_TEXT_COMMAND_ID,
                "quickTextGrammar", "quickText", INSERT_QUICK_TEXT_COMMAND, quickTextNames);
    }

    protected static String buildReportTemplateGrammarString(List<String> reportTemplateNames) {
        return buildGrammarString(SELECT_REPORT_TEMPLATE_COMMAND_ID,
                "reportTemplateGrammar", "reportTemplate", SELECT_REPORT_TEMPLATE_COMMAND, reportTemplateNames);
    }

    private static void addGrammar(IAsyncRecognizer recognizer, String grammarString, String commandId) {
        if (recognizer == null) {
            DebugUtilities.printWarning("Async recognizer is null, not adding voice command grammar for " + commandId);
            return;
        }

        DebugUtilities.printTrace("Adding grammar field: [" + grammarString + "]");

        recognizer.addGrammarField(commandId, false, grammarString, MMODAL_RECOMMENDED_GRAMMAR_CONFIDENCE);
        // The same grammar string is added a second time, as an embedded field whose name is the
        // prefix plus the command id, e.g. "embeddedGrammarinsertQuickText".
        recognizer.addEmbeddedGrammarField(EMBEDDED_GRAMMAR_FIELD_PREFIX + commandId, false, grammarString, MMODAL_RECOMMENDED_GRAMMAR_CONFIDENCE);

        recognizer.commitChanges();
    }

    private static void configureVoiceCommandAsPreamble(IAsyncRecognizer recognizer, String voiceCommand) {
        // The id joins class and command, e.g. "@@MACRO_PREAMBLE@_quick text", so each of the
        // three quick-text keywords gets its own entry. The command text fills both form
        // arguments, and the recommended cost is applied.
        UserWord voiceCommandWord = new UserWord(MACRO_PREAMBLE_CLASS + "_" + voiceCommand,
                voiceCommand, voiceCommand, MACRO_PREAMBLE_CLASS, MMODAL_RECOMMENDED_WORD_COST);
        DebugUtilities.printDebug("Configuring voice command: " + voiceCommand + " as preamble using UserWord: " + voiceCommandWord);
        recognizer.configureWord(voiceCommandWord);
    }

    private static void configureItemNameAsMacro(IAsyncRecognizer recognizer, String itemName) {
        recognizer.configureWord(new UserWord(MACRO_CLASS + "_" + itemName,
                itemName, itemName, MACRO_CLASS, MMODAL_RECOMMENDED_WORD_COST));
    }

    private static String buildGrammarString(String commandId, String grammarName,
            String rulePublicName, String command, List<String> grammarValues) {
        List<String> tempValues = new ArrayList<String>();
        for (String s : grammarValues) {
            // The tag records which command matched and which item was spoken; its property names
            // are the ones RecognizerResult's setters accept.
            tempValues.add(s + " {this.commandId = '" + commandId + "'; this.text='" + s + "'}");
        }

        // Joining with " | " makes each tagged name one JSGF alternative.
        String grammarListString = StringJoin.listJoin(tempValues, " | ");

        // Example: quick-text names chest and spine give "#JSGF V1.0 ASCII en;grammar
        // quickTextGrammar;public <quickText> = (quicktext|quick text|insert) (chest
        // {this.commandId = 'insertQuickText'; this.text='chest'} | spine {this.commandId =
        // 'insertQuickText'; this.text='spine'})".
        return "#JSGF V1.0 ASCII en;" + "grammar " + grammarName + ";public <" + rulePublicName + "> = "
                + command + " (" + grammarListString + ")";
    }

    /**
     * Plain bean that Jackson fills through its setters from the recognizer's detail JSON;
     * toString gives e.g. "insertQuickText/chest".
     */
    public static class RecognizerResult {

        @Override
        public String toString() {
            return mCommandId + "/" + mText;
        }

        public String getCommandId() {
            return mCommandId;
        }

        public String getText() {
            return mText;
        }

        public void setCommandId(String commandId) {
            mCommandId = commandId;
        }

        public void setText(String text) {
            mText = text;
        }

        private String mCommandId;
        private String mText;
    }
}
