/*
 * Static helpers that read typed values out of a parsed template instance and that build the item
 * descriptions templates are declared from. Each reader fetches the content items stored for one
 * row with instance.getContent(staticIndex). It maps them to values with one of the package
 * transformers through CollectionUtilities.collect. Its single-value variant then reduces the list
 * with singleResult, which gives null for no match and logs a warning through DebugManager when
 * several match. The builders are layered overloads. Enum versions turn a constant into its
 * ordinal, and shorter int versions fill relationship type, value codes and entry condition with
 * defaults. Every chain ends in a DefaultContentItemDescription, DefaultTemplateItemDescription or
 * DelayedTemplateItemDescription constructor.
 */
package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ImageReferenceContentItem;
import com.syrobex.datamodels.dicom.sr.ReferencedContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.lib.logging.DebugManager;

import org.apache.commons.collections.Transformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SrTemplateUtils {

    /**
     * Single shared condition whose meetsCondition always returns true. Every builder overload
     * that takes no entry condition passes this one object, so those descriptions carry a
     * condition that always holds.
     */
    public static final ItemDescriptionCondition TRUE_ITEM_CONDITION = new TrueItemDescriptionCondition();

    /**
     * Wraps the root container in a DefaultSrDocument and hands it, with the template, to
     * DefaultSrTemplateParser. Parser failures reach the caller as SrTemplateParserException.
     */
    public static SrTemplateInstance parse(SrTemplate template, ContainerContentItem rootItem) throws SrTemplateParserException {
        DefaultSrDocument document = new DefaultSrDocument(rootItem);
        return DefaultSrTemplateParser.parse(template, document);
    }

    /**
     * The constant's ordinal is used as the row index, so enum constants have to be declared in
     * the same order as the template rows; e.g. the third constant reads row 2.
     */
    public static SrTemplateInstance getSubTemplateInstance(SrTemplateInstance instance, Enum enumValue) {
        return getSubTemplateInstance(instance, enumValue.ordinal());
    }

    /**
     * Returns null when the row matched no sub template. With two or more matches it logs a
     * warning and still returns the first, so the extra matches are never returned here.
     */
    public static SrTemplateInstance getSubTemplateInstance(SrTemplateInstance instance, int staticIndex) {
        List subInstances = instance.getSubTemplateInstances(staticIndex);
        if (subInstances.isEmpty())
            return null;

        // Empty lists returned above, so this warning fires only for two or more instances.
        if (subInstances.size() != 1)
            logSingleResultError(instance.getTemplate(), staticIndex);
        return (SrTemplateInstance) subInstances.get(0);
    }

    /**
     * Reduced through singleResult: null for an empty row, else the first item, with a warning if
     * there were several. The cast assumes the row holds spatial coordinate items.
     */
    public static SpatialCoordinatesContentItem getSpatialCoordinates(SrTemplateInstance instance, int staticIndex) {
        List spatialCoordinates = getSpatialCoordinatesList(instance, staticIndex);
        return (SpatialCoordinatesContentItem) singleResult(spatialCoordinates, instance.getTemplate(), staticIndex);
    }

    @SuppressWarnings("unchecked")
    public static List getSpatialCoordinatesList(SrTemplateInstance instance, int staticIndex) {
        return instance.getContent(staticIndex);
    }

    /**
     * Looks first for an image reached by reference at the primary row. Only if that gives null
     * does it fall back to a direct image reference item at the secondary row; if both are empty
     * the result is null.
     */
    public static ReferencedImageIdentifier getReferencedImageIdentifier(
            SrTemplateInstance instance, int staticIndexPrimary, int staticIndexSecondary) {
        ReferencedImageIdentifier id = getRReferencedImageIdentifier(instance, staticIndexPrimary);
        if (id != null) {
            return id;
        }
        return getReferencedImageIdentifier(instance, staticIndexSecondary);
    }

    /**
     * Single-value form of getRReferencedImageIdentifiers, reduced through singleResult.
     */
    public static ReferencedImageIdentifier getRReferencedImageIdentifier(SrTemplateInstance instance, int staticIndex) {
        List ids = getRReferencedImageIdentifiers(instance, staticIndex);
        return (ReferencedImageIdentifier) singleResult(ids, instance.getTemplate(), staticIndex);
    }

    /**
     * Each item at the row must be a ReferencedContentItem whose target is an
     * ImageReferenceContentItem; otherwise one of the two casts throws ClassCastException. The
     * identifiers keep the order of the row's content.
     */
    public static List getRReferencedImageIdentifiers(SrTemplateInstance instance, int staticIndex) {
        List referenceContentItems = instance.getContent(staticIndex);
        if (referenceContentItems.isEmpty())
            return Collections.EMPTY_LIST;

        List identifiers = new ArrayList();
        Iterator it = referenceContentItems.iterator();
        while (it.hasNext()) {
            ReferencedContentItem rItem = (ReferencedContentItem) it.next();
            ImageReferenceContentItem imageReferenceItem =
                    (ImageReferenceContentItem) rItem.getReferencedContentItem();
            identifiers.add(imageReferenceItem.getReferencedImageIdentifier());
        }
        return identifiers;
    }

    /**
     * Single-value form of getReferencedImageIdentifiers, reduced through singleResult.
     */
    public static ReferencedImageIdentifier getReferencedImageIdentifier(SrTemplateInstance instance, int staticIndex) {
        List ids = getReferencedImageIdentifiers(instance, staticIndex);
        return (ReferencedImageIdentifier) singleResult(ids, instance.getTemplate(), staticIndex);
    }

    /**
     * Items here are image reference items themselves rather than references to them. A row
     * holding reference items throws ClassCastException at the cast below.
     */
    public static List getReferencedImageIdentifiers(SrTemplateInstance instance, int staticIndex) {
        List imageReferenceItems = instance.getContent(staticIndex);
        if (imageReferenceItems.isEmpty())
            return Collections.EMPTY_LIST;

        List identifiers = new ArrayList();
        Iterator it = imageReferenceItems.iterator();
        while (it.hasNext()) {
            ImageReferenceContentItem item = (ImageReferenceContentItem) it.next();
            identifiers.add(item.getReferencedImageIdentifier());
        }
        return identifiers;
    }

    /**
     * Null when the row is empty; with several text items, the first is returned after a warning.
     */
    public static String getString(SrTemplateInstance instance, int staticIndex) {
        List values = getStrings(instance, staticIndex);
        return (String) singleResult(values, instance.getTemplate(), staticIndex);
    }

    @SuppressWarnings("unchecked")
    public static List getStrings(SrTemplateInstance instance, int staticIndex) {
        // TextValueTransformer casts each item to TextContentItem, so this row may hold only text
        // items.
        Transformer toText = new TextValueTransformer();
        List items = instance.getContent(staticIndex);
        return CollectionUtilities.collect(items, toText);
    }

    public static Double getDouble(SrTemplateInstance instance, Enum enumValue) {
        return getDouble(instance, enumValue.ordinal());
    }

    /**
     * Null when the row is empty; with several numeric items, the first value is returned after a
     * warning.
     */
    public static Double getDouble(SrTemplateInstance instance, int staticIndex) {
        List values = getDoubles(instance, staticIndex);
        return (Double) singleResult(values, instance.getTemplate(), staticIndex);
    }

    @SuppressWarnings("unchecked")
    public static List getDoubles(SrTemplateInstance instance, int staticIndex) {
        // NumericValueTransformer casts to NumericContentItem, so a non-numeric item at this row
        // throws ClassCastException.
        Transformer toNumber = new NumericValueTransformer();
        List items = instance.getContent(staticIndex);
        return CollectionUtilities.collect(items, toNumber);
    }

    /**
     * Units of the row's first numeric item, or null if the row is empty.
     */
    public static CodeSequence getUnits(SrTemplateInstance instance, int staticIndex) {
        List values = getAllUnits(instance, staticIndex);
        return (CodeSequence) singleResult(values, instance.getTemplate(), staticIndex);
    }

    @SuppressWarnings("unchecked")
    public static List getAllUnits(SrTemplateInstance instance, int staticIndex) {
        // Uses the same cast to NumericContentItem as getDoubles, but collects the measurement
        // units instead of the values.
        Transformer toMeasurementUnits = new MeasurementUnitsTransformer();
        List items = instance.getContent(staticIndex);
        return CollectionUtilities.collect(items, toMeasurementUnits);
    }

    public static CodeSequence getCodeSequence(SrTemplateInstance instance, Enum enumValue) {
        return getCodeSequence(instance, enumValue.ordinal());
    }

    /**
     * Value code of the row's first code item, or null if the row is empty.
     */
    public static CodeSequence getCodeSequence(SrTemplateInstance instance, int staticIndex) {
        List codes = getCodeSequences(instance, staticIndex);
        return (CodeSequence) singleResult(codes, instance.getTemplate(), staticIndex);
    }

    @SuppressWarnings("unchecked")
    public static List getCodeSequences(SrTemplateInstance instance, int staticIndex) {
        // CodeTransformer casts to CodeContentItem, so only code items are allowed at this row.
        Transformer toCode = new CodeTransformer();
        List items = instance.getContent(staticIndex);
        return CollectionUtilities.collect(items, toCode);
    }

    /**
     * Concept name of the row's first item, or null if the row is empty.
     */
    public static CodeSequence getConceptName(SrTemplateInstance instance, int staticIndex) {
        List conceptNames = getConceptNames(instance, staticIndex);
        return (CodeSequence) singleResult(conceptNames, instance.getTemplate(), staticIndex);
    }

    @SuppressWarnings("unchecked")
    public static List getConceptNames(SrTemplateInstance instance, int staticIndex) {
        // ConceptNameTransformer needs only the ContentItem base type, so any item kind at the row
        // is accepted.
        Transformer toConceptName = new ConceptNameTransformer();
        List items = instance.getContent(staticIndex);
        return CollectionUtilities.collect(items, toConceptName);
    }

    /**
     * The constant's ordinal becomes the staticIndex of the int overload, and the int argument
     * becomes its nameStaticIndex.
     */
    public static TemplateItemDescription template(
            Enum nameEnum,
            int staticIndex,
            SrTemplateInclude include,
            SrTemplate template,
            ValueMultiplicity multiplicity,
            RequirementType requirementType) {
        return template(nameEnum.ordinal(), staticIndex, include, template, multiplicity, requirementType);
    }

    public static TemplateItemDescription template(
            int staticIndex,
            int nameStaticIndex,
            SrTemplateInclude include,
            SrTemplate template,
            ValueMultiplicity multiplicityIndicator,
            RequirementType requirementType) {
        // The typed null leaves the description with no relationship type.
        RelationshipType relationshipType = null;
        return template(staticIndex, nameStaticIndex, relationshipType, include, template, multiplicityIndicator,
                requirementType);
    }

    public static TemplateItemDescription template(
            Enum nameEnum,
            int staticIndex,
            RelationshipType relationshipType,
            SrTemplateInclude include,
            SrTemplate template,
            ValueMultiplicity multiplicity,
            RequirementType requirementType) {
        // Ordinal goes to the first int position, as in the other Enum overloads.
        return template(nameEnum.ordinal(), staticIndex, relationshipType, include, template, multiplicity,
                requirementType);
    }

    public static TemplateItemDescription template(
            int staticIndex,
            int nameStaticIndex,
            RelationshipType relationshipType,
            SrTemplateInclude include,
            SrTemplate template,
            ValueMultiplicity multiplicity,
            RequirementType requirementType) {
        // Adds TRUE_ITEM_CONDITION as the entry condition.
        return template(staticIndex, nameStaticIndex, relationshipType, include, template, multiplicity, requirementType,
                TRUE_ITEM_CONDITION);
    }

    public static TemplateItemDescription template(
            Enum nameEnum,
            int staticIndex,
            RelationshipType relationshipType,
            SrTemplateInclude include,
            SrTemplate template,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescriptionCondition entryCondition) {
        // Same ordinal mapping, keeping the caller's entry condition.
        return template(nameEnum.ordinal(), staticIndex, relationshipType, include, template, multiplicity,
                requirementType, entryCondition);
    }

    public static TemplateItemDescription template(
            int staticIndex,
            int nameStaticIndex,
            RelationshipType relationshipType,
            SrTemplateInclude include,
            SrTemplate template,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescriptionCondition entryCondition) {
        // Final step for concrete nested templates; include is not among the constructor
        // arguments.
        return new DefaultTemplateItemDescription(staticIndex, nameStaticIndex, relationshipType, multiplicity,
                requirementType, template, entryCondition);
    }

    public static TemplateItemDescription template(
            Enum staticIndex,
            int nameStaticIndex,
            RelationshipType relationshipType,
            SrTemplateInclude include,
            DelayedTemplateItemDescription.SrTemplateDescriptionProvider templateProvider,
            ValueMultiplicity multiplicity,
            RequirementType requirementType) {
        // Here the enum parameter is the staticIndex itself, and its ordinal goes to the same
        // first position.
        return template(staticIndex.ordinal(), nameStaticIndex, relationshipType, include, templateProvider,
                multiplicity, requirementType);
    }

    public static TemplateItemDescription template(
            int staticIndex,
            int nameStaticIndex,
            RelationshipType relationshipType,
            SrTemplateInclude include,
            DelayedTemplateItemDescription.SrTemplateDescriptionProvider templateProvider,
            ValueMultiplicity multiplicity,
            RequirementType requirementType) {
        // Takes a template provider instead of a template and always uses the always-true entry
        // condition.
        return new DelayedTemplateItemDescription(staticIndex, nameStaticIndex, relationshipType,
                multiplicity, requirementType, templateProvider, TRUE_ITEM_CONDITION);
    }

    public static ItemDescription item(
            int staticIndex,
            int nameStaticIndex,
            ValueType valueType,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // The typed null selects the List overload; a bare null would be ambiguous with the
        // CodeSequence overload. This chain reaches the constructor with a null code list, not an
        // empty one.
        List codeSequences = null;
        return item(staticIndex, nameStaticIndex, valueType, codeSequences, multiplicity, requirementType,
                subDescriptions);
    }

    public static ItemDescription item(
            Enum nameEnum,
            int staticIndex,
            ValueType valueType,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // Same typed-null overload choice, with the constant's ordinal taking the first int
        // position.
        List codeSequences = null;
        return item(nameEnum.ordinal(), staticIndex, valueType, codeSequences, multiplicity, requirementType,
                subDescriptions);
    }

    public static ItemDescription item(
            Enum nameEnum,
            int staticIndex,
            RelationshipType relationshipType,
            ValueType valueType,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // Ordinal becomes the first int argument of the relationship-aware overload.
        return item(nameEnum.ordinal(), staticIndex, relationshipType, valueType, multiplicity, requirementType,
                subDescriptions);
    }

    public static ItemDescription item(
            int staticIndex,
            int nameStaticIndex,
            RelationshipType relationshipType,
            ValueType valueType,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // The typed null selects the CodeSequence overload over the List and matcher ones. That
        // overload turns null into an empty list, so this chain ends with zero value codes.
        CodeSequence conceptNameCodeSequenceValue = null;
        return item(staticIndex, nameStaticIndex, relationshipType, valueType, conceptNameCodeSequenceValue,
                multiplicity, requirementType, subDescriptions);
    }

    public static ItemDescription item(
            Enum nameEnum,
            int staticIndex,
            ValueType valueType,
            CodeSequence conceptNameCodeSequenceValue,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // Ordinal becomes the first int argument.
        return item(nameEnum.ordinal(), staticIndex, valueType, conceptNameCodeSequenceValue,
                multiplicity, requirementType, subDescriptions);
    }

    public static ItemDescription item(
            int enumIndex,
            int staticIndex,
            ValueType valueType,
            CodeSequence conceptNameCodeSequenceValue,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // The code is wrapped without a null check, unlike the overload that also takes a
        // relationship type. A null argument therefore goes into the array handed to finalList.
        List valueCodeSequences = CollectionUtilities.finalList(new CodeSequence[]{conceptNameCodeSequenceValue});
        return item(enumIndex, staticIndex, valueType, valueCodeSequences, multiplicity, requirementType, subDescriptions);
    }

    public static ItemDescription item(
            int staticIndex,
            int nameStaticIndex,
            ValueType valueType,
            List valueCodeSequences,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // No relationship type. The code list passes through unchanged, including null.
        RelationshipType relationshipType = null;
        return item(staticIndex, nameStaticIndex, relationshipType, valueType, valueCodeSequences, multiplicity,
                requirementType, subDescriptions);
    }

    public static ItemDescription item(
            Enum nameEnum,
            int staticIndex,
            RelationshipType relationshipType,
            ValueType valueType,
            CodeSequence valueCode,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // Ordinal becomes the first int argument.
        return item(nameEnum.ordinal(), staticIndex, relationshipType, valueType, valueCode, multiplicity,
                requirementType, subDescriptions);
    }

    public static ItemDescription item(
            int staticIndex,
            int nameStaticIndex,
            RelationshipType relationshipType,
            ValueType valueType,
            CodeSequence valueCode,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // Null maps to an empty list rather than a one-element list; e.g. a call with no code
        // reaches the constructor with zero value codes.
        List valueCodes = (valueCode == null)
                ? CollectionUtilities.<CodeSequence>finalList()
                : CollectionUtilities.finalList(new CodeSequence[]{valueCode});
        return item(staticIndex, nameStaticIndex, relationshipType, valueType, valueCodes, multiplicity,
                requirementType, subDescriptions);
    }

    public static ItemDescription item(
            Enum nameEnum,
            int staticIndex,
            RelationshipType relationshipType,
            ValueType valueType,
            List valueCodes,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // Ordinal becomes the first int argument.
        return item(nameEnum.ordinal(), staticIndex, relationshipType, valueType, valueCodes, multiplicity,
                requirementType, subDescriptions);
    }

    public static ItemDescription item(
            int staticIndex,
            int nameStaticIndex,
            RelationshipType relationshipType,
            ValueType valueType,
            List valueCodeSequences,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        // Varargs with no sub descriptions give an empty array, so the constructor receives an
        // empty list, never null, for children.
        return new DefaultContentItemDescription(staticIndex, nameStaticIndex, relationshipType, valueType,
                valueCodeSequences, multiplicity, requirementType,
                CollectionUtilities.finalList(subDescriptions), TRUE_ITEM_CONDITION);
    }

    /**
     * Matching is delegated to itemMatcher, so the value code list is passed as null. The
     * parameter named required carries the relationship type.
     */
    public static ItemDescription item(
            int staticIndex,
            int nameStaticIndex,
            RelationshipType required,
            ValueType valueType,
            ContentItemDescriptionMatcher itemMatcher,
            ValueMultiplicity multiplicity,
            RequirementType requirementType,
            ItemDescription... subDescriptions) {
        return new DefaultContentItemDescription(
                staticIndex, nameStaticIndex, required, valueType, null,
                multiplicity, requirementType, CollectionUtilities.finalList(subDescriptions),
                TRUE_ITEM_CONDITION, itemMatcher);
    }

    /**
     * Shared reduction for every single-value reader; e.g. [a, b] logs a warning naming the row
     * and returns a, while [] returns null without logging.
     */
    private static Object singleResult(List values, SrTemplate template, int staticIndex) {
        if (values.isEmpty())
            return null;
        if (values.size() > 1)
            logSingleResultError(template, staticIndex);
        return values.get(0);
    }

    /**
     * Only warns and does not throw, so callers carry on with the first result. staticIndex is
     * also used as a position in template.getItemDescriptions() to name the row's description.
     */
    private static void logSingleResultError(SrTemplate template, int staticIndex) {
        String message = "Expected one sub template instance for " + template + " row " + staticIndex + ": "
                + template.getItemDescriptions().get(staticIndex);
        DebugManager.getDefault().printWarning(message);
    }

    /**
     * Single constant passed to the template builder overloads.
     */
    public enum SrTemplateInclude {
        INCLUDE,
    }
}
