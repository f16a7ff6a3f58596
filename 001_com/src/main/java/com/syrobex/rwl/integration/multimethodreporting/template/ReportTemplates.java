/*
 * Holds fixed report-template data as public static constants. The example document model returns
 * an XML string that lays out a structured body of coded, titled sections, an operation for each
 * section, a section order and a list of allowable sections. The example template wraps that same
 * XML. The empty template wraps a bare document model with only version numbers, and an empty
 * clinical-document root is kept beside them. All values are built once, at class initialisation,
 * in the order they are declared.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.mmodal.cds.service.context.DocumentModel;

/**
 * Holds constants only; it is final and declares no constructor beyond the implicit one.
 */
public final class ReportTemplates {
	/**
	 * Anonymous DocumentModel whose only override is getContent. EXAMPLE_TEMPLATE reads it while
	 * the class initialises, so it must stay declared above that field to be set by then.
	 */
	public static final DocumentModel EXAMPLE_DOCUMENT_MODEL = new DocumentModel() {

		@Override
		public String getContent() {
			// Every operand is a literal, so the whole concatenation is a compile-time constant,
			// and each call returns the same string without rebuilding it. The body has five
			// top-level sections, coded 10000, 10001, 10002, 10004 and 10005. Technique (10002)
			// and Findings (10004) each nest four children whose codes add one digit to the
			// parent's, such as 100021 to 100024. Tech3 and Find3 carry no text element at all,
			// while Clinical History, Comparison and Findings have an empty content element. The
			// operations list has one entry for each of the thirteen body codes. The allowable
			// sections also list Tech5 (100025), which appears in neither the body nor the
			// operations.
			String templateText =
					"<documentModelObject xmlns:mm=\"http://mmodal.com/cdaExtensions\"><version>1</version><major>2</major><minor>2</minor>"
							+ " <template>"
							+ "  <StructuredBody xmlns=\"urn:hl7-org:v3\" xmlns:mm=\"http://mmodal.com/cdaExtensions\">"
							+ "    <component><section><title>Clinical History</title><code code=\"10000\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code><text><paragraph><content mm:state=\"normal\"></content></paragraph></text></section></component>"
							+ "    <component><section><title>Comparison</title><code code=\"10001\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code><text><paragraph><content mm:state=\"normal\"></content></paragraph></text></section></component>"
							+ "    <component>"
							+ "      <section>"
							+ "        <title>Technique</title>"
							+ "        <code code=\"10002\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "        <text><paragraph><content mm:state=\"normal\">tech body - 3 views of the left ankle</content></paragraph></text>"
							+ "        <component>"
							+ "          <section>"
							+ "            <title>Tech1</title>"
							+ "            <code code=\"100021\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "            <text><paragraph><content mm:state=\"normal\">Tech1 body.</content></paragraph></text>"
							+ "          </section>"
							+ "        </component>"
							+ "        <component>"
							+ "          <section>"
							+ "            <title>Tech2</title>"
							+ "            <code code=\"100022\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "            <text><paragraph><content mm:state=\"normal\">Tech2 body (3 has no text).</content></paragraph></text>"
							+ "          </section>" + "        </component>" + "        <component>"
							+ "          <section>" + "            <title>Tech3</title>"
							+ "            <code code=\"100023\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "          </section>" + "        </component>" + "        <component>"
							+ "          <section>" + "            <title>Tech4</title>"
							+ "            <code code=\"100024\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "            <text><paragraph><content mm:state=\"normal\">Tech4 body.</content></paragraph></text>"
							+ "          </section>" + "        </component>" + "      </section>" + "    </component>"
							+ "    <component>" + "      <section>" + "        <title>Findings</title>"
							+ "        <code code=\"10004\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "        <text><paragraph><content mm:state=\"normal\"></content></paragraph></text>"
							+ "        <component>" + "          <section>" + "            <title>Find1</title>"
							+ "            <code code=\"100041\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "            <text><paragraph><content mm:state=\"normal\">Find1 body.</content></paragraph></text>"
							+ "          </section>" + "        </component>" + "        <component>"
							+ "          <section>" + "            <title>Find2</title>"
							+ "            <code code=\"100042\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "            <text><paragraph><content mm:state=\"normal\">Find2 body (3 has no text).</content></paragraph></text>"
							+ "          </section>" + "        </component>" + "        <component>"
							+ "          <section>" + "            <title>Find3</title>"
							+ "            <code code=\"100043\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "          </section>" + "        </component>" + "        <component>"
							+ "          <section>" + "            <title>Find4</title>"
							+ "            <code code=\"100044\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code>"
							+ "            <text><paragraph><content mm:state=\"normal\">Find4 body.</content></paragraph></text>"
							+ "          </section>" + "        </component>" + "      </section>" + "    </component>"
							+ "    <component><section><title>Impression</title><code code=\"10005\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"></code><text><paragraph><content mm:state=\"normal\">imp body - Normal Ankle</content></paragraph></text></section></component>"
							+ "  </StructuredBody>"
							+ "    <operations>"
							+ "    <section code=\"10000\" action=\"append\" />"
							+ "    <section code=\"10001\" action=\"append\" />"
							+ "    <section code=\"10002\" action=\"prepend\" />"
							+ "      <section code=\"100021\" action=\"append\" />"
							+ "      <section code=\"100022\" action=\"prepend\" />"
							+ "      <section code=\"100023\" action=\"replace\" />"
							+ "      <section code=\"100024\" action=\"prepend\" />"
							+ "    <section code=\"10004\" action=\"append\" />"
							+ "      <section code=\"100041\" action=\"prepend\" />"
							+ "      <section code=\"100042\" action=\"replace\" />"
							+ "      <section code=\"100043\" action=\"prepend\" />"
							+ "      <section code=\"100044\" action=\"append\" />"
							+ "    <section code=\"10005\" action=\"append\" />"
							+ "  </operations>" + "    <sectionOrder order=\"asTemplate\" />"
							+ " </template> "
							+ "  <allowableSections>"
							+ "    <component xmlns=\"urn:hl7-org:v3\"><section><code code=\"10000\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Clinical History</title></section></component>"
							+ "    <component xmlns=\"urn:hl7-org:v3\"><section><code code=\"10001\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Comparison</title></section></component>"
							+ "    <component xmlns=\"urn:hl7-org:v3\">"
							+ "      <section>"
							+ "        <code code=\"10002\" codeSystem=\"2.16.840.1.113883.3.21\" />"
							+ "        <title>Technique</title>"
							+ "        <component><section><code code=\"100021\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Tech1</title></section></component>"
							+ "        <component><section><code code=\"100022\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Tech2</title></section></component>"
							+ "        <component><section><code code=\"100023\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Tech3</title></section></component>"
							+ "        <component><section><code code=\"100024\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Tech4</title></section></component>"
							+ "        <component><section><code code=\"100025\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Tech5</title></section></component>"
							+ "      </section>" + "    </component>" + "    <component xmlns=\"urn:hl7-org:v3\">"
							+ "      <section>"
							+ "        <code code=\"10004\" codeSystem=\"2.16.840.1.113883.3.21\" />"
							+ "        <title>Findings</title>"
							+ "        <component><section><code code=\"100041\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Find1</title></section></component>"
							+ "        <component><section><code code=\"100042\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Find2</title></section></component>"
							+ "        <component><section><code code=\"100043\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Find3</title></section></component>"
							+ "        <component><section><code code=\"100044\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Find4</title></section></component>"
							+ "      </section>" + "    </component>"
							+ "    <component xmlns=\"urn:hl7-org:v3\"><section><code code=\"10005\" codeSystem=\"2.16.840.1.113883.3.21\" /><title>Impression</title></section></component> "
							+ "</allowableSections></documentModelObject>";

			return templateText;
		}
	};
	/**
	 * Constant expression carrying an XML declaration and the same version, major and minor values
	 * as the example model (1, 2, 2). It has no template or allowable-sections element.
	 */
	public static final String EMPTY_TEMPLATE_CONTENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<documentModelObject xmlns:mm=\"http://mmodal.com/cdaExtensions\"> <version>1</version><major>2</major><minor>2</minor></documentModelObject>";
	/**
	 * The second argument and the toString override give the same display text, "Empty Template".
	 * The content is EMPTY_TEMPLATE_CONTENT, which is declared above so it is set before this
	 * constructor runs.
	 */
	public static final MultiMethodDictationTemplate LOCAL_EMPTY_TEMPLATE = new MultiMethodDictationTemplate(
			"EmptyCode",
			"Empty Template",
			EMPTY_TEMPLATE_CONTENT,
			true) {

		// Returns the fixed display name rather than whatever the superclass toString would give.
		@Override
		public String toString() {
			return "Empty Template";
		}
	};
	/**
	 * A ClinicalDocument root with no children, using the same HL7 and extension namespaces as the
	 * model XML. Its mm:minor is 0, unlike the model's minor of 2.
	 */
	public static final String EMPTY_DOCUMENT_XML =
			"<ClinicalDocument xmlns=\"urn:hl7-org:v3\" xmlns:mm=\"http://mmodal.com/cdaExtensions\" mm:major=\"2\" mm:minor=\"0\"></ClinicalDocument>";
	/**
	 * The content comes from calling EXAMPLE_DOCUMENT_MODEL.getContent() during class
	 * initialisation. This template and the example model therefore hold the same XML string.
	 */
	public static final MultiMethodDictationTemplate EXAMPLE_TEMPLATE = new MultiMethodDictationTemplate(
			"ExampleCode",
			"Example Template",
			EXAMPLE_DOCUMENT_MODEL.getContent(),
			true) {

		// Matches the second constructor argument, in the same way as LOCAL_EMPTY_TEMPLATE.
		@Override
		public String toString() {
			return "Example Template";
		}
	};
}
