/*
 * Checks a proposed string value against the value being edited and a set of values already taken,
 * and answers with one of seven prebuilt results. The constructor builds an immutable map holding
 * a result for each ValidationState, with formatted messages for the failing states. validate then
 * runs its checks in a fixed order and returns the entry for the first one that matches. The
 * factory methods choose case-sensitive or case-insensitive evaluators and decide whether
 * re-entering the original value is valid and whether it carries a message. getPossibleResults
 * exposes all the results so a UI can size itself for every message.
 */
package com.syrobex.lib.desktoputilities.validation;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

public class UniqueValueValidator implements Validator<String> {

    private final Set<String> mKnownValues;
    private final Map<ValidationState, ValidationResult> mValidationResults;
    private final ItemEvaluator mKnownValuesEvaluator;
    private final String mOriginalValue;
    private final ItemEvaluator mSameValueEvaluator;
    private final int mMaximumValueLength;

    private static final String DUPLICATE_VALUE_WARNING_MESSAGE_TEMPLATE = "There is already a %s with this %s";
    private static final String EMPTY_VALUE_WARNING_MESSAGE_TEMPLATE = "%s %s cannot be empty";
    private static final String START_WITH_BLANK_MESSAGE_TEMPLATE = "%s %s cannot begin with blank";
    private static final String END_WITH_BLANK_WARNING_MESSAGE_TEMPLATE = "%s %s cannot end with blank";
    private static final String SAME_VALUE_MESSAGE_TEMPLATE = "%s %s must not be the same";
    private static final String MAXIMUM_LENGTH_EXCEEDED_MESSAGE_TEMPLATE = "The %s %s should not exceed %d characters";
    /**
     * Holds true and is used as VALID or !VALID to set each result's validity flag.
     */
    private static boolean VALID = true;

    public enum ValidationState {
        BLANK,
        DUPLICATE,
        SAME,
        UNIQUE,
        START_WITH_BLANK,
        END_WITH_BLANK,
        MAXIMUM_LENGTH_EXCEEDED;
    }

    /**
     * Compares case-sensitively and makes re-entering the original value an invalid result that
     * carries no message.
     */
    public static UniqueValueValidator createCaseSensitiveValidator(final String originalValue,
        final Set<String> knownValues, final String valueName, final String typeName, final int maximumValueLength) {
        return new UniqueValueValidator(originalValue, knownValues, valueName, typeName,
            ItemEvaluator.CASE_SENSITIVE_STRING_EVALUATOR, ItemEvaluator.CASE_SENSITIVE_STRING_FIND_EVALUATOR,
            createResultForSame(!VALID), maximumValueLength);
    }

    /**
     * Delegates with a same-value validity of false, so keeping the original value is rejected
     * without a message.
     */
    public static UniqueValueValidator createCaseInsensitiveValidator(final String originalValue,
        final Set<String> knownValues, final String valueName, final String typeName, final int maximumValueLength) {
        return createCaseInsensitiveValidator(originalValue, knownValues, valueName, typeName, maximumValueLength,
            !VALID);
    }

    /**
     * Passing true for sameValueValidity lets the unchanged original value pass; either way the
     * SAME result has no message.
     */
    public static UniqueValueValidator createCaseInsensitiveValidator(final String originalValue,
        final Set<String> knownValues, final String valueName, final String typeName, final int maximumValueLength,
        final boolean sameValueValidity) {
        return new UniqueValueValidator(originalValue, knownValues, valueName, typeName,
            ItemEvaluator.CASE_INSENSITIVE_STRING_EVALUATOR, ItemEvaluator.CASE_INSENSITIVE_STRING_FIND_EVALUATOR,
            createResultForSame(sameValueValidity), maximumValueLength);
    }

    /**
     * Here the SAME result is invalid and carries a message: typeName "file" and valueName "name"
     * format to "file name must not be the same" before being wrapped.
     */
    public static UniqueValueValidator createCaseInsensitiveValidatorWithVerboseSame(final String originalValue,
        final Set<String> knownValues, final String valueName, final String typeName, final int maximumValueLength) {
        return new UniqueValueValidator(originalValue, knownValues, valueName, typeName,
            ItemEvaluator.CASE_INSENSITIVE_STRING_EVALUATOR, ItemEvaluator.CASE_INSENSITIVE_STRING_FIND_EVALUATOR,
            createResultForSameWithMessage(valueName, typeName), maximumValueLength);
    }

    private UniqueValueValidator(final String originalValue, final Set<String> knownValues, final String valueName,
        final String typeName, final ItemEvaluator sameValueEvaluator, final ItemEvaluator knownValuesEvaluator,
        final Entry<ValidationState, ValidationResult> resultForSame, final int maximumValueLength) {
        // Throws IllegalStateException for a zero or negative length before any field is assigned.
        Preconditions.checkState(maximumValueLength > 0);
        mMaximumValueLength = maximumValueLength;
        mOriginalValue = Preconditions.checkNotNull(originalValue);
        mKnownValues = Preconditions.checkNotNull(knownValues);
        // Arguments are evaluated left to right, so valueName and typeName are null-checked before
        // the maximum-length message formats them.
        mValidationResults = createValidationResults(Preconditions.checkNotNull(valueName),
            Preconditions.checkNotNull(typeName), resultForSame,
            createResultForMaximumValueLengthExceeded(valueName, typeName, maximumValueLength));
        mSameValueEvaluator = Preconditions.checkNotNull(sameValueEvaluator);
        mKnownValuesEvaluator = Preconditions.checkNotNull(knownValuesEvaluator);
    }

    @Override
    public ValidationResult validate(final String value) {
        // The first matching check wins, so the order decides the result: " abc" reports
        // START_WITH_BLANK even if "abc" is a known value, and an over-long duplicate reports only
        // the length.
        if (StringCheck.isStringBlank(value)) {
            return mValidationResults.get(ValidationState.BLANK);
        } else if (value.startsWith(" ")) {
            return mValidationResults.get(ValidationState.START_WITH_BLANK);
        } else if (value.endsWith(" ")) {
            return mValidationResults.get(ValidationState.END_WITH_BLANK);
        } else if (value.length() > mMaximumValueLength) {
            return mValidationResults.get(ValidationState.MAXIMUM_LENGTH_EXCEEDED);
        } else if (areEqual(mOriginalValue, value)) {
            return mValidationResults.get(ValidationState.SAME);
        } else if (mKnownValuesEvaluator.evaluate(mKnownValues, value)) {
            return mValidationResults.get(ValidationState.DUPLICATE);
        }
        return mValidationResults.get(ValidationState.UNIQUE);
    }

    public boolean areEqual(final String a, final String b) {
        // Equality follows whichever case rule the factory chose, not String.equals.
        return mSameValueEvaluator.evaluate(a, b);
    }

    @Override
    public Set<ValidationResult> getPossibleResults() {
        // Returns one result per ValidationState, because the map holds exactly one entry for each
        // state.
        return ImmutableSet.copyOf((mValidationResults.values()));
    }

    private static Entry<ValidationState, ValidationResult> createResultForSameWithMessage(final String valueName,
        final String typeName) {
        return createValidationResult(ValidationState.SAME, !VALID, String.format(SAME_VALUE_MESSAGE_TEMPLATE,
            typeName, valueName));
    }

    /**
     * Carries no message, so a UI shows no warning text for this state whatever its validity.
     */
    private static Entry<ValidationState, ValidationResult> createResultForSame(final boolean validity) {
        return new SimpleEntry<ValidationState, ValidationResult>(ValidationState.SAME, new ValidationResultImpl(
            validity));
    }

    private static Entry<ValidationState, ValidationResult> createResultForMaximumValueLengthExceeded(
        final String valueName, final String typeName, final int maximumValueLength) {
        // For typeName "file", valueName "name" and length 20 the text is "The file name should
        // not exceed 20 characters".
        return createValidationResult(ValidationState.MAXIMUM_LENGTH_EXCEEDED, !VALID, String.format(
            MAXIMUM_LENGTH_EXCEEDED_MESSAGE_TEMPLATE, typeName, valueName, maximumValueLength));
    }

    /**
     * Returns a key-value entry so createValidationResults can put it straight into the map
     * builder.
     */
    private static Entry<ValidationState, ValidationResult> createValidationResult(final ValidationState validationState,
        final boolean validity, final String message) {
        final ValidationResultImpl validationResult = new ValidationResultImpl(validity, WordUtils.capitalizeFully(
            message, new char[0]));
        return new SimpleEntry<ValidationState, ValidationResult>(validationState, validationResult);
    }

    private static Map<ValidationState, ValidationResult> createValidationResults(final String valueName,
        final String typeName, final Entry<ValidationState, ValidationResult> resultForSame,
        final Entry<ValidationState, ValidationResult> resultForMaximumValueLengthExceeded) {
        // ImmutableMap.Builder rejects a repeated key when building, and the size check below
        // catches a missing one, so each state ends up with exactly one result. Only the BLANK
        // message capitalizes typeName, because the type name begins that sentence. UNIQUE is
        // valid and has no message.
        final Map<ValidationState, ValidationResult> validationResults =
            ImmutableMap.<ValidationState, ValidationResult>builder().put(
                createValidationResult(ValidationState.BLANK, !VALID, String.format(EMPTY_VALUE_WARNING_MESSAGE_TEMPLATE,
                    StringUtils.capitalize(typeName), valueName))).put(
                createValidationResult(ValidationState.DUPLICATE, !VALID, String.format(
                    DUPLICATE_VALUE_WARNING_MESSAGE_TEMPLATE, typeName, valueName))).put(
                createValidationResult(ValidationState.START_WITH_BLANK, !VALID, String.format(
                    START_WITH_BLANK_MESSAGE_TEMPLATE, typeName, valueName))).put(
                createValidationResult(ValidationState.END_WITH_BLANK, !VALID, String.format(
                    END_WITH_BLANK_WARNING_MESSAGE_TEMPLATE, typeName, valueName))).put(resultForSame).put(
                resultForMaximumValueLengthExceeded).put(ValidationState.UNIQUE, new ValidationResultImpl(VALID)).build();

        // every validation state must have a result
        Preconditions.checkState(validationResults.size() == ValidationState.values().length);
        return validationResults;
    }
}
