/*
 * Builds a multi-method dictation system. The worklist service in the build parameters is
 * validated first. A communicator is then created from the factory and passed, with the remaining
 * parameters and the two report factories, into a new MultiMethodDictationSystem. That system is
 * initialized before it is returned. Validation wraps the supplied service validator and adds a
 * check that the worklist user has a RIS ID, a first name and a last name. A missing attribute
 * fails with a DictationSystemInitializationException whose text names that attribute and the
 * system's label.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemBuildParameterValidator;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorFactory;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory;
import com.syrobex.rwl.multimethodreporting.ReportTemplatePreviewProviderFactory;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

public class MultiMethodDictationSystemBuilder extends AbstractDictationSystemBuilder {

	private final MultiMethodCommunicatorFactory             mCommunicatorFactory;
	private final ReportDocumentPersisterFactory             mReportTemplateFetcherFactory;
	private final ReportTemplatePreviewProviderFactory       mReportTemplatePreviewProviderFactory;
	/**
	 * Holds a wrapper around the validator passed to the constructor, and the wrapper also checks
	 * the user's signing attributes.
	 */
	private DictationSystemBuildParameterValidator mWorklistDataServiceValidator;

	MultiMethodDictationSystemBuilder(final DictationSystemEnum systemBuilderType,
			final MultiMethodCommunicatorFactory communicatorFactory, final ReportDocumentPersisterFactory reportTemplateFetcherFactory,
			final ReportTemplatePreviewProviderFactory reportTemplatePreviewProviderFactory,
			final DictationSystemBuildParameterValidator worklistDataServiceValidator) {
		super(systemBuilderType);
		// Null factories fail here with NullPointerException rather than during a later build.
		mCommunicatorFactory = Preconditions.checkNotNull(communicatorFactory);
		mReportTemplateFetcherFactory = Preconditions.checkNotNull(reportTemplateFetcherFactory);
		mReportTemplatePreviewProviderFactory = Preconditions.checkNotNull(reportTemplatePreviewProviderFactory);
		mWorklistDataServiceValidator = new MultiMethodDictationSystemBuildParamValidator(systemBuilderType, worklistDataServiceValidator);
	}

	@Override
	public MultiMethodDictationSystem buildDictationSystem(final DictationSystemParameters buildParameters,
			final DictationSystemPreferenceParameters dictationSystemPreferenceParameters) throws DictationSystemInitializationException {
		// Validation runs before anything is created, so a failed check stops the build before any
		// communicator or system exists.
		mWorklistDataServiceValidator.validateBuildParameter(buildParameters.getService());
		final DictationSystemEnum dictationSystemType = getDictationSystemType();

		final MultiMethodCommunicator communicator = mCommunicatorFactory.createCommunicator(dictationSystemType,
				dictationSystemPreferenceParameters, buildParameters);
		final MultiMethodDictationSystem dictationSystem = new MultiMethodDictationSystem(dictationSystemType, buildParameters.getService(),
				buildParameters.getAuditSender(), buildParameters.getErrorList(), buildParameters.getTracker(),
				buildParameters.getNextOrderCommand(), buildParameters.getAudioGuiPreferencesRoot(),
				buildParameters.getDictationSystemPreferences(), communicator, mReportTemplateFetcherFactory,
				mReportTemplatePreviewProviderFactory, buildParameters.getSessionIdTracker(), buildParameters.getUserPreferenceProvider());
		// init runs here so callers always receive an initialized system; if init throws, the
		// exception propagates and no system is returned.
		dictationSystem.init();
		return dictationSystem;
	}

	/**
	 * Combines two checks: the injected validator runs first, and only if it passes are the RIS
	 * ID, first name and last name checked, in that order, so the first blank attribute is the one
	 * reported.
	 */
	static class MultiMethodDictationSystemBuildParamValidator implements DictationSystemBuildParameterValidator<WorklistDataService> {
		private final DictationSystemEnum                  mDictationSystemType;
		private final DictationSystemBuildParameterValidator mServiceAvailabilityValidator;

		MultiMethodDictationSystemBuildParamValidator(final DictationSystemEnum dictationSystemType,
				final DictationSystemBuildParameterValidator serviceAvailabilityValidator) {
			mDictationSystemType = dictationSystemType;
			mServiceAvailabilityValidator = serviceAvailabilityValidator;
		}

		@Override
		public void validateBuildParameter(final WorklistDataService worklistDataService) throws DictationSystemInitializationException {
			mServiceAvailabilityValidator.validateBuildParameter(worklistDataService);
			checkUserCanSign(worklistDataService);
		}

		private void checkUserCanSign(final WorklistDataService worklistDataService) throws DictationSystemInitializationException {
			DebugUtilities.printTrace("Checking if user can sign reports before launching");
			// The user is read from the service once, and all three attributes are checked against
			// that object.
			final WorklistDataServiceUser user = worklistDataService.getUser();
			checkUserAttributesIsNotEmpty(user.getRisId(), "RIS ID", mDictationSystemType);
			checkUserAttributesIsNotEmpty(user.getFirstName(), "first name", mDictationSystemType);
			checkUserAttributesIsNotEmpty(user.getLastName(), "last name", mDictationSystemType);
		}

		private static void checkUserAttributesIsNotEmpty(final String attributeValue, final String attributeName,
				final DictationSystemEnum dictationSystem) throws DictationSystemInitializationException {
			DebugUtilities.printTrace("MMR Checking for " + attributeName + " which is: " + attributeValue);
			// A value that StringCheck.isStringBlank treats as blank fails. For example, a blank
			// last name with a system labelled X gives "Your user must have a last name in order
			// to use X.", then a blank line and the contact hint, and this text is used for both
			// exception messages.
			if (StringCheck.isStringBlank(attributeValue)) {
				String longMsg = "Your user must have a " + attributeName + " in order to use " + dictationSystem.getLabel() + ".";
				longMsg += "\n\nPlease contact your PACS administrator for assistance.";
				throw new DictationSystemInitializationException(longMsg, longMsg);
			}
		}
	}
}
