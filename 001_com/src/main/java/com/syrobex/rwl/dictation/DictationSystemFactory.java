/*
 * Turns a dictation-system choice from preferences into a built DictationSystem by dispatching to
 * a registered builder. The constructor builds one immutable map from DictationSystemEnum to
 * DictationSystemBuilder, first from the fixed built-in builders and then from any extra builders
 * passed in, which replace built-ins of the same type. buildDictationSystem reads the enum from
 * the preference parameters, looks up its builder and hands it the factory's single
 * DictationSystemParameters instance. That object gathers required collaborators, each
 * null-checked, plus optional values set through chaining setters, and
 * DictationSystemInitializationException can carry a separate message meant for the user
 * interface.
 */
package com.syrobex.rwl.dictation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.integration.SimpleTcpDictationSystem;
import com.syrobex.rwl.integration.Voice2Dox.Voice2DoxDictationSystem;
import com.syrobex.rwl.integration.comdic.ComdicDictationSystem;
import com.syrobex.rwl.integration.comrad.ComradDictationSystem;
import com.syrobex.rwl.integration.crescendo.CrescendoDictationSystem;
import com.syrobex.rwl.integration.dolbey.DolbeyDictationSystem;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodDictationSystem;
import com.syrobex.rwl.integration.powerscribe.PowerScribeDictationSystem;
import com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystem;
import com.syrobex.rwl.integration.rMan.RManDictationSystem;
import com.syrobex.rwl.integration.radwhere.RadWhereBridgeDictationSystem;
import com.syrobex.rwl.integration.radwhere.bidirectional.BiDirectionalRadWhereBasedDictationSystem;
import com.syrobex.rwl.integration.speechmike.SpeechMikeOptions;
import com.syrobex.rwl.integration.winscribe.WinscribeDictationSystem;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistErrorList;

import java.awt.Component;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DictationSystemFactory {
	/**
	 * The labels here are all distinct, so fromLabel maps each one back to exactly one constant.
	 */
	public enum DictationSystemEnum {
		NO_DICTATION("NoDictationSystem"),
		INTELEDICTATION("InteleDictation"),
		POWERSCRIBE("PowerScribe"),
		BIDIRECTIONAL_POWERSCRIBE("Bi-directional PowerScribe"),
		RADWHERE("RadWhere"),
		IDS("IDS"),
		MEDINFORMATIX("MedInformatix"),
		DOLBEY("Dolbey"),
		COMRAD("Comrad"),
		WINSCRIBE("WinScribe"),
		BIDIRECTIONAL_RADWHERE("Bi-Directional RadWhere"),
		MULTI_METHOD("Multi-Method Reporting"),
		MULTI_METHOD_WITH_INTELEDICTATION("Multi-Method Reporting with InteleDictation"),
		POWERSCRIBE360("PowerScribe360"),
		RMAN("rMan"),
		VOICE2DOX("Voice2Dox"), 
		CRESCENDO("Crescendo"),
		COMDIC("Comdic"),
		NULL("NullDictationSystem");

		/**
		 * Filled by the static block below rather than in the constructor, because enum constants
		 * are created before this field is initialized, so it would still be null inside the
		 * constructor.
		 */
		private static final Map mStringToEnum = new HashMap();
		
		private final String mLabel;

		private DictationSystemEnum(final String label) {
			mLabel = label;
		}

		public String getLabel() {
			return mLabel;
		}

		static {
			// values() returns the constants in declaration order, and every one gets an entry
			// keyed by its label.
			for (final DictationSystemEnum dse : values()) {
				mStringToEnum.put(dse.mLabel, dse);
			}
		}

		/**
		 * Matching is exact and case-sensitive on the label: "PowerScribe" gives POWERSCRIBE,
		 * while "powerscribe" or any unknown text gives null, so callers must handle null.
		 */
		public static DictationSystemEnum fromLabel(final String label) {
			return (DictationSystemEnum)mStringToEnum.get(label);
		}
	}

	private final DictationSystemParameters mDictationSystemParameters;
	/**
	 * Immutable after construction and holds at most one builder per enum type.
	 */
	private final Map mDictationSystemBuilders; //DictationSystemEnum -> DictationSystemBuilder
	
	public DictationSystemFactory(
			final DictationSystemParameters dictationSystemParameters,
			final DictationSystemBuilder... additionalBuilders) {
		mDictationSystemParameters = dictationSystemParameters;
		
		// With no additional builders the varargs array is empty and only the built-ins are
		// registered.
		mDictationSystemBuilders = createDictationSystemBuildersMap(additionalBuilders);
	}
	
	public DictationSystem buildDictationSystem(
			final DictationSystemPreferenceParameters dictationParameters
		) throws DictationSystemInitializationException, UnsupportedDictationSystemException {
		
		final DictationSystemFactory.DictationSystemEnum dictationSystem= dictationParameters.getDictationSystem();
		
		final DictationSystemBuilder builder = (DictationSystemBuilder)mDictationSystemBuilders.get(dictationSystem);
		
		// A type with no registered builder is reported as unsupported; the message uses the
		// enum's constant name, such as DOLBEY, not its label.
		if (builder == null) {
			throw new UnsupportedDictationSystemException("Unknown dictation system: " + dictationSystem);
		}
		
		// Every system built by this factory receives the same parameters object, so values
		// changed through its setters after construction reach later builds too.
		return builder.buildDictationSystem(mDictationSystemParameters, dictationParameters);
	}

	/**
	 * ImmutableSet keeps insertion order and drops repeated equal builders; the set is then
	 * indexed by the type each builder reports.
	 */
	private static Map createDictationSystemBuildersMap(final DictationSystemBuilder... additionalBuilders) {
		//fixed at startup, no ability to change
		final Set dictationSystemBuilders = ImmutableSet.builder()
				.add(
					NoDictationSystem.NO_DICTATION_SYSTEM_BUILDER,
					InteleDictation.INTELEDICTATION_BUILDER,
					PowerScribeDictationSystem.POWERSCRIBE_BUILDER,
					RadWhereBridgeDictationSystem.RADWHERE_BRIDGE_BUILDER,
					SimpleTcpDictationSystem.IDS_BUILDER,
					SimpleTcpDictationSystem.MEDINFORMATIX_BUILDER,
					DolbeyDictationSystem.DOLBEY_BUILDER,
					ComradDictationSystem.COMRAD_BUILDER,
					WinscribeDictationSystem.WINSCRIBE_BUILDER,
					BiDirectionalPowerscribeDictationSystem.BI_DIRECTIONAL_POWERSCRIBE_BUILDER,
					BiDirectionalRadWhereBasedDictationSystem.BI_DIRECTIONAL_RADWHERE_BUILDER,
					BiDirectionalRadWhereBasedDictationSystem.POWERSCRIBE_360_BUILDER,
					MultiMethodDictationSystem.MULTIMETHOD_BUILDER_WITH_MULTI_MODAL,
					MultiMethodDictationSystem.MULTIMETHOD_BUILDER_WITH_INTELEDICTATION,
					RManDictationSystem.RMAN_BUILDER,
					Voice2DoxDictationSystem.VOICE2DOX_BUILDER,
					CrescendoDictationSystem.CRESCENDO_BUILDER,
					ComdicDictationSystem.COMDIC_BUILDER
					)
				.build();

		// buildMap returns a mutable EnumMap, which lets the extra builders be written over it
		// next; for example, an extra builder reporting DOLBEY replaces
		// DolbeyDictationSystem.DOLBEY_BUILDER.
		final Map combined = buildMap(dictationSystemBuilders);
		
		//the built in versions are overridden by the arguments:
		combined.putAll(buildMap(Lists.newArrayList(additionalBuilders)));
		
		// Copying into an ImmutableMap makes later put calls throw UnsupportedOperationException,
		// while iteration keeps the enum's declaration order from the EnumMap.
		return ImmutableMap.copyOf(combined);
	}

	private static Map buildMap(final Collection builders) {
		// EnumMap rejects a null key with NullPointerException, so every builder must report a
		// non-null type; if two builders report the same type, the one iterated later wins.
		final Map ret = Maps.newEnumMap(DictationSystemEnum.class);
		
		for (final DictationSystemBuilder builder : (Collection<DictationSystemBuilder>) builders) {
			ret.put(builder.getDictationSystemType(), builder);
		}
		
		return ret;
	}

	/**
	 * Shared by every built dictation system. The first ten constructor arguments are required,
	 * the worklist parent may be null, and the remaining values are set afterwards through setters
	 * that return this for chaining.
	 */
	public static class DictationSystemParameters {
		private final WorklistDataService mService;
		private final WorklistAuditSender mAuditSender;
		private final WorklistErrorList mErrorList;
		private final LocalOrderStateTracker mTracker;
		private final NextOrderCommand mNextOrderCommand;
		private final DictationSystemPreferences mDictationSystemPreferences;
		private final SessionIdTracker mSessionIdTracker;
		private final PreferenceNodeInterface mAudioGuiPreferencesRoot;
		private final URL mBaseUrl;
		private final UserPreferenceProvider mUserPreferenceProvider;
		private final boolean mEnableDebugMode;
		private final Component mWorklistParent;
		
		private Optional mUserPreferenceParent = Optional.absent();
		private UserPromptInterface mUserPromptInterface = null;
		/**
		 * Stays null until its setter runs, as does the mediator below.
		 */
		private SpeechMikeOptions mSpeechMikeOptions = null;
		private ThirdPartyDictationMediator mThirdPartyDictationMediator = null;
		
		public DictationSystemParameters(
				final WorklistDataService service, final WorklistAuditSender auditSender,
				final WorklistErrorList errorList, final LocalOrderStateTracker tracker,
				final NextOrderCommand nextOrderCommand, final DictationSystemPreferences dictationSystemPreferences,
				final SessionIdTracker sessionIdTracker, final PreferenceNodeInterface audioGuiPreferencesRoot,
				final URL baseUrl, final UserPreferenceProvider userPreferenceProvider, final boolean enableDebugMode,
				final Component worklistParent) {
			super();
			
			mService = service;
			// Checks run in argument order and carry no message, so a failure's stack trace line
			// is the only clue to which argument was null.
			Preconditions.checkNotNull(mService);
			
			mAuditSender = auditSender;
			Preconditions.checkNotNull(mAuditSender);
			
			mErrorList = errorList;
			Preconditions.checkNotNull(mErrorList);
			
			mTracker = tracker;
			Preconditions.checkNotNull(mTracker);
			
			mNextOrderCommand = nextOrderCommand;
			Preconditions.checkNotNull(mNextOrderCommand);
			
			mDictationSystemPreferences = dictationSystemPreferences;
			Preconditions.checkNotNull(mDictationSystemPreferences);
			
			mSessionIdTracker = sessionIdTracker;
			Preconditions.checkNotNull(mSessionIdTracker);
			
			mAudioGuiPreferencesRoot = audioGuiPreferencesRoot;
			Preconditions.checkNotNull(mAudioGuiPreferencesRoot);
			
			mBaseUrl = baseUrl;
			Preconditions.checkNotNull(mBaseUrl);
			
			mUserPreferenceProvider = userPreferenceProvider;
			Preconditions.checkNotNull(userPreferenceProvider);
			
			// Not null-checked; it is passed as the owner of the default prompt interface built at
			// the end of the constructor.
			mWorklistParent = worklistParent;
			
			mEnableDebugMode = enableDebugMode;
			
			// Default prompt interface tied to the worklist parent; setUserPromptInterface can
			// replace it, and that setter accepts null.
			mUserPromptInterface = new SwingUserPromptInterface(mWorklistParent);
		}
		
		public Optional getUserPreferenceParent() {
			return mUserPreferenceParent;
		}
		public DictationSystemParameters setUserPreferenceParent(final Component userPreferenceParent) {
			// Optional.of throws NullPointerException on null, so this setter refuses null, unlike
			// the other setters.
			mUserPreferenceParent = Optional.of(userPreferenceParent);
			return this;
		}

		public UserPromptInterface getUserPromptInterface() {
			return mUserPromptInterface;
		}
		public DictationSystemParameters setUserPromptInterface(final UserPromptInterface userPromptInterface) {
			mUserPromptInterface = userPromptInterface;
			return this;
		}

		public SpeechMikeOptions getSpeechMikeOptions() {
			return mSpeechMikeOptions;
		}
		public DictationSystemParameters setSpeechMikeOptions(final SpeechMikeOptions speechMikeOptions) {
			mSpeechMikeOptions = speechMikeOptions;
			return this;
		}

		public ThirdPartyDictationMediator getThirdPartyDictationMediator() {
			return mThirdPartyDictationMediator;
		}

		public DictationSystemParameters setThirdPartyDictationMediator(
				final ThirdPartyDictationMediator thirdPartyDictationMediator) {
			mThirdPartyDictationMediator = thirdPartyDictationMediator;
			return this;
		}

		public boolean isDebugProperty() {
			return mEnableDebugMode;
		}
		public Component getWorklistParent() {
			return mWorklistParent;
		}

		public UserPreferenceProvider getUserPreferenceProvider() {
			return mUserPreferenceProvider;
		}
		public URL getBaseUrl() {
			return mBaseUrl;
		}
		public PreferenceNodeInterface getAudioGuiPreferencesRoot() {
			return mAudioGuiPreferencesRoot;
		}
		public SessionIdTracker getSessionIdTracker() {
			return mSessionIdTracker;
		}
		public DictationSystemPreferences getDictationSystemPreferences() {
			return mDictationSystemPreferences;
		}
		public NextOrderCommand getNextOrderCommand() {
			return mNextOrderCommand;
		}

		public LocalOrderStateTracker getTracker() {
			return mTracker;
		}

		public WorklistErrorList getErrorList() {
			return mErrorList;
		}
		
		public WorklistAuditSender getAuditSender() {
			return mAuditSender;
		}
		public WorklistDataService getService() {
			return mService;
		}
	}

	/**
	 * Carries, besides the logged message, an optional message for the user interface, which
	 * getGuiErrorMessage returns as null when it was not given.
	 */
	public static class DictationSystemInitializationException extends DictationSystemException {
		private final String mGuiErrorMessage;
		
		public DictationSystemInitializationException(final String message, final String guiErrorMessage) {
			super(message);
			mGuiErrorMessage = guiErrorMessage;
		}

		public DictationSystemInitializationException(final String message, final Throwable cause) {
			// Leaves the GUI message null.
			this(message, cause, null);
		}
		
		public DictationSystemInitializationException(final String message, final Throwable cause, final String guiErrorMessage) {
			super(message, cause);
			mGuiErrorMessage = guiErrorMessage;
		}

		public DictationSystemInitializationException(final Throwable cause) {
			// The cause must be non-null, since its getMessage() supplies the message; a cause
			// with no message yields a null message.
			this(cause.getMessage(), cause);
		}
		
		public DictationSystemInitializationException(final String message) {
			// The (String) cast picks the two-String constructor; a bare null would match both it
			// and the (String, Throwable) constructor and fail to compile as ambiguous.
			this(message, (String)null);
		}
		
		public String getGuiErrorMessage() {
			return mGuiErrorMessage;
		}
	}
}
