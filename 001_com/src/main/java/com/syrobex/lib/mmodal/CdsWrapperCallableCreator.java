/*
 * Builds deferred operations against the CDS service, each packaged as a CdsCallable that is
 * handed a shared CdsNetState when run. The initialize callable builds the CdsNet client, resolves
 * the department's customer id and stores both, with the site credentials, in that state through
 * init. The other callables read the client, credentials and password back from the state. With
 * them they look up or create authors in the department's AuthorSet, build quick-text and
 * report-template repositories, fetch job ids, or save and finalize a job's report text. Static
 * helpers wrap the client calls, and where a ServiceException is caught it is rethrown as
 * MultiModalCommunicationException.
 */
package com.syrobex.lib.mmodal;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.CdsNetWrapper.IdDescriptor;
import com.syrobex.lib.mmodal.report.store.WorktypeProvider;
import com.mmodal.cds.EntityName;
import com.mmodal.cds.EntityNamePart;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.ObjectIdTools;
import com.mmodal.cds.service.context.DocumentModelRepository;
import com.mmodal.cds.service.doc.CdsDocument;
import com.mmodal.cds.service.doc.CdsDocumentTools;
import com.mmodal.cds.service.jobcontrol.Job;
import com.mmodal.cds.service.jobcontrol.JobControl;
import com.mmodal.cds.service.roles.AuthorDescriptor;
import com.mmodal.cds.service.roles.AuthorProfile;
import com.mmodal.cds.service.roles.AuthorSet;
import com.mmodal.cds.util.Property;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.rpc.ServiceException;

public class CdsWrapperCallableCreator
{
	/**
	 * Matched exactly, case-sensitively, against each property name in getDictatingLanguage.
	 */
	private static final String DICTATING_LANGUAGE_PROPERTY = "dictatingLanguage";

	/**
	 * Name-part type codes, paired with the two fixed names below when the account dictionary
	 * author is created.
	 */
	private static final String FAMILY_NAME_PART_TYPE = "FAM";
	private static final String GIVEN_NAME_PART_TYPE = "GIV";
	private static final String ACCOUNT_DICTIONARY_AUTHOR_GIVEN_NAME = "Account";
	private static final String ACCOUNT_DICTIONARY_AUTHOR_FAMILY_NAME = "Dictionary Author";
	/**
	 * External id saved on the account dictionary author, and also put in the Author returned for
	 * it.
	 */
	public static final String ACCOUNT_DICTIONARY_AUTHOR = "ACCOUNT_DICTIONARY_AUTHOR";

	/**
	 * Default timeout set on every CdsNet client the initialize callable builds: 120000 ms, which
	 * is two minutes.
	 */
	private static final int CDSNET_TIMEOUT_MS = 120000;

	//FIXME only used for wraooing cdsnet
	interface CdsCallable
	{
		/**
		 * Result type is Object, so each factory's anonymous class narrows it (profile, List,
		 * repository, ObjectId, Author or null) and callers must cast.
		 */
		Object call(CdsNetState cdsNetState) throws Exception;
	}

	/**
	 * Returns a callable that stores final report text on the job for externalId and finalizes
	 * that job; universalItemIdLog appears only in the closing trace message.
	 */
	static CdsCallable createFinalizeReportCallable(final String externalId, final String cdsReport,
			final MultiModalAuthorProfile authorProfile, final String universalItemIdLog)
	{
		return new CdsCallable()
		{
			@Override
			public Object call(CdsNetState cdsNetState) throws Exception
			{
				DebugUtilities.printTrace("Contacting M*Modal to send report text (finalize) for learning. External ID: "
										  + externalId);

				// The JobControl is opened with the author's own id and credentials, not with the
				// site account held in the state.
				JobControl jobControl = getJobControl(cdsNetState.getCdsNet(), authorProfile);
				DebugUtilities.printDebug("Getting the job ID for external ID: " + externalId);
				ObjectId jobId = jobControl.getJobId(externalId);
				// A null id means no job exists for externalId, so nothing is saved or finalized.
				if (jobId == null)
				{
					throw new MultiModalCommunicationException("External ID: " + externalId
															   + " does not have associated job.");
				}
				DebugUtilities.printDebug("Getting the job for the job ID: " + jobId);
				Job job = jobControl.getJob(jobId);
				DebugUtilities.printDebug("Creating a CDS document from job : " + job);
				// The document starts blank from the job, and the supplied text then replaces its
				// content.
				CdsDocument document = CdsDocumentTools.generateBlankDocument(job);
				DebugUtilities.printDebug("Setting CDS document content to : " + cdsReport);
				document.setContent(cdsReport);
				DebugUtilities.printDebug("Setting object ID to : " + jobId);
				// Tagging the document with the job's id ties the saved document to the same job
				// passed to saveEditedDocument.
				document.setObjectId(jobId);
				DebugUtilities.printDebug("Saving edited component for job ID : " + jobId);
				// Saved before finalizeJob, so the edited text is already stored when the job is
				// finalized.
				jobControl.saveEditedDocument(jobId, document);
				DebugUtilities.printDebug("Finalizing job for Job ID : " + jobId);
				jobControl.finalizeJob(jobId);

				DebugUtilities.printTrace("Report text successfully sent to M*Modal for learning. External ID: "
										  + externalId
										  + " - EXTERNAL (M*Modal server) Job ID: "
										  + jobId
										  + "  - for UniversalWorkflowItemId: " + universalItemIdLog);
				return null;
			}
		};
	}

	/**
	 * Returns the callable that fills the shared state; it has to run before callables that read
	 * the client or credentials from that state.
	 */
	static CdsCallable createInitializeCdsNetWrapperState(final SiteCredential siteCredentials, final URL multiModalUrl)
	{
		return new CdsCallable()
		{
			@Override
			public Object call(CdsNetState cdsNetState) throws MultiModalCommunicationException
			{
				try
				{
					DebugUtilities.printDebug("multiModalUrl: " + multiModalUrl);
					DebugUtilities.printDebug("siteCredentials.getDepartmentId(): " + siteCredentials.getDepartmentId());
					DebugUtilities.printDebug("siteCredentials.getDomain(): " + siteCredentials.getDomain());
					DebugUtilities.printDebug("siteCredentials.getUsername(): " + siteCredentials.getUsername());
					CdsNet cdsNet = new CdsNet(multiModalUrl, siteCredentials.getDomain());
					// Unified URL and timeout are set before the first request, which is the
					// customer lookup below.
					cdsNet.setUnifiedUrl(true);
					cdsNet.setDefaultTimeout(CDSNET_TIMEOUT_MS);
					// The password comes from the state, not from siteCredentials, so the state
					// must already hold it when this runs.
					ObjectId customerId =
							getCustomerIdFor(cdsNet, ObjectIdTools.construct(siteCredentials.getDepartmentId()),
											 siteCredentials.getUsername(),
											 cdsNetState.getMModalPassword());
					cdsNetState.init(cdsNet, customerId, siteCredentials);
				}
				catch (ServiceException e)
				{
					throw new MultiModalCommunicationException("Unable to initialize the CDS net object", e);
				}
				return null;
			}
		};
	}

	/**
	 * Returns a callable that maps a PACS username to a MultiModalAuthorProfile by searching the
	 * department's authors with the site account.
	 */
	static CdsCallable createDetermineAuthorProfileCallable(final String pacsUsername)
	{
		return new CdsCallable()
		{
			@Override
			public MultiModalAuthorProfile call(CdsNetState cdsNetState) throws Exception
			{
				final SiteCredential siteCredentials = cdsNetState.getSiteCredentials();
				AuthorSet authorSet = getAuthorSet(cdsNetState,
												   ObjectIdTools.construct(siteCredentials.getDepartmentId()),
												   siteCredentials.getUsername());

				AuthorProfile author = AuthorUtils.findAuthor(authorSet, pacsUsername);
				// An unknown user is an error here, not a null result.
				if (author == null)
				{
					throw new NoAuthorForUserException("The PACS user \"" + pacsUsername
													   + "\" is not associated with an M*Modal author.");
				}

				// The profile keeps the state's password provider rather than the password itself,
				// so later password changes reach it; the site domain becomes the profile's
				// account.
				return new MultiModalAuthorProfile(author.getExternalId(),
												   siteCredentials.getUsername(),
												   cdsNetState.getPasswordProvider(),
												   author.getObjectId(),
												   siteCredentials.getDomain(),
												   getDictatingLanguage(author));
			}
		};
	}

	/**
	 * Returns a callable that lists all department authors as Author values holding external id
	 * and object id.
	 */
	static CdsCallable createGetAuthorsCallable()
	{
		return new CdsCallable()
		{
			@Override
			public List call(CdsNetState cdsNetState) throws Exception
			{
				final SiteCredential siteCredentials = cdsNetState.getSiteCredentials();
				AuthorSet authorSet = getAuthorSet(cdsNetState,
												   ObjectIdTools.construct(siteCredentials.getDepartmentId()),
												   siteCredentials.getUsername());

				AuthorDescriptor[] authors = AuthorUtils.listAuthorContent(authorSet);
				// Guava's Lists.transform gives a lazy view: each Author is built when its element
				// is read, and the descriptor array stays behind the list.
				return Lists.transform(Arrays.asList(authors), new Function<AuthorDescriptor, Author>()
				{
					@Override
					public Author apply(AuthorDescriptor author)
					{
						return new Author(author.getExternalId(), author.getObjectId());
					}
				});
			}
		};
	}

	/**
	 * Returns a callable whose QuickTextRepository merges the normal-text repositories of the
	 * owner and of each extra producer; each producer is applied to the state to yield an
	 * IdDescriptor.
	 */
	static CdsCallable createNewQuickTextRepositoryCallable(final Function ownerDescriptorProducer,
															final List otherDescriptorProducer)
	{
		return new CdsCallable()
		{
			@Override
			public QuickTextRepository call(CdsNetState cdsNetState) throws Exception
			{
				SiteCredential siteCredentials = cdsNetState.getSiteCredentials();
				List normalTextRepositories = new ArrayList();
				StringBuilder descriptionBuilder = new StringBuilder();

				// Owner goes first, so its repository leads the list and the description; e.g.
				// owner type X id 12 plus one extra of type Y id 7 gives "quick text repository
				// for ( X : 12 and Y : 7 )".
				List<Function> descriptorProducers = Lists.newArrayList();
				descriptorProducers.add(ownerDescriptorProducer);
				descriptorProducers.addAll(otherDescriptorProducer);

				for (Function producer : descriptorProducers)
				{
					IdDescriptor descriptor = (IdDescriptor)producer.apply(cdsNetState);
					// The separator goes only between entries, never before the first.
					if (descriptionBuilder.length() != 0)
					{
						descriptionBuilder.append(" and ");
					}
					descriptionBuilder.append(descriptor.getOwnerType() + " : " + descriptor.getObjectId().toString());
					normalTextRepositories.add(cdsNetState.getCdsNet().getNormalTextRepository(
							descriptor.getObjectId(), siteCredentials.getUsername(),
							cdsNetState.getMModalPassword()));
				}
				String description = "quick text repository for ( " + descriptionBuilder + " )";
				// The repository's owner comes from the owner producer alone; the extra producers
				// only add repositories and description text.
				IdDescriptor descriptor = (IdDescriptor)ownerDescriptorProducer.apply(cdsNetState);

				return new QuickTextRepository(normalTextRepositories, createOwner(descriptor), description);
			}
		};
	}

	/**
	 * Returns a callable that wraps one descriptor's document model repository as a
	 * ReportTemplateRepository, described as "report template repository for " plus the owner's
	 * string form.
	 */
	static CdsCallable createNewReportTemplateRepositoryCallable(final Function idDescriptorGetter,
															 final WorktypeProvider worktypeProvider)
	{
		return new CdsCallable()
		{
			@Override
			public ReportTemplateRepository call(CdsNetState cdsNetState) throws Exception
			{
				SiteCredential siteCredentials = cdsNetState.getSiteCredentials();
				IdDescriptor descriptor = (IdDescriptor)idDescriptorGetter.apply(cdsNetState);
				DocumentModelRepository modelRepository = cdsNetState.getCdsNet().getDocumentModelRepository(
						descriptor.getObjectId(),
						siteCredentials.getUsername(),
						cdsNetState.getMModalPassword());
				Owner owner = createOwner(descriptor);

				return new ReportTemplateRepository(modelRepository, owner, worktypeProvider, 
										   "report template repository for " + owner);
			}
		};
	}

	/**
	 * Pairs the descriptor's owner type with its object id as text; both repository callables
	 * build their Owner here.
	 */
	static Owner createOwner(IdDescriptor descriptor)
	{
		return new Owner(descriptor.getOwnerType(), descriptor.getObjectId().toString());
	}

	/**
	 * Returns a callable giving the job id for externalId through the author's JobControl; unlike
	 * finalizing, a missing job is returned as null, not thrown.
	 */
	static CdsCallable createGetMModalServerJobIdCallable(final String externalId,
														  final MultiModalAuthorProfile authorProfile)
	{
		return new CdsCallable()
		{
			@Override
			public ObjectId call(CdsNetState cdsNetState) throws Exception
			{
				JobControl jobControl = getJobControl(cdsNetState.getCdsNet(), authorProfile);
				return jobControl.getJobId(externalId);
			}
		};
	}

	/**
	 * Returns a callable that saves a new author profile named "Account" "Dictionary Author" with
	 * external id ACCOUNT_DICTIONARY_AUTHOR, and returns it with the id saveAuthorProfile assigns.
	 */
	static CdsCallable createCreateAccountAuthorForDictionaryCallable()
	{
		return new CdsCallable()
		{
			@Override
			public Author call(CdsNetState cdsNetState) throws Exception
			{
				SiteCredential siteCredentials = cdsNetState.getSiteCredentials();
				AuthorSet authorSet = getAuthorSet(cdsNetState,
												   ObjectIdTools.construct(siteCredentials.getDepartmentId()),
												   siteCredentials.getUsername());

				AuthorProfile author = new AuthorProfile();
				author.setExternalId(ACCOUNT_DICTIONARY_AUTHOR);
				EntityNamePart entityNameParts[] = {
						new EntityNamePart(FAMILY_NAME_PART_TYPE, null, ACCOUNT_DICTIONARY_AUTHOR_FAMILY_NAME),
						new EntityNamePart(GIVEN_NAME_PART_TYPE, null, ACCOUNT_DICTIONARY_AUTHOR_GIVEN_NAME)
				};
				EntityName entityName = new EntityName();
				entityName.setEntityNamePart(entityNameParts);
				author.setName(entityName);
				ObjectId newAuthorId = authorSet.saveAuthorProfile(author);
				return new Author(ACCOUNT_DICTIONARY_AUTHOR, newAuthorId);
			}
		};
	}

	/**
	 * Returns a callable that finds an author by external id; when the author set throws
	 * NoSuchElementException it logs a trace and yields null, so callers must check for null.
	 */
	static CdsCallable createGetAuthorByExternalId(final String externalId)
	{
		return new CdsCallable()
		{
			@Override
			public Author call(CdsNetState cdsNetState) throws Exception
			{
				SiteCredential siteCredentials = cdsNetState.getSiteCredentials();
				AuthorSet authorSet = getAuthorSet(cdsNetState,
												   ObjectIdTools.construct(siteCredentials.getDepartmentId()),
												   siteCredentials.getUsername());

				try
				{
					AuthorProfile authorProfile = authorSet.getAuthorProfileForExternalId(externalId);
					return new Author(authorProfile.getExternalId(), authorProfile.getObjectId());
				}
				catch (NoSuchElementException ex)
				{
					DebugUtilities.printTrace("AuthorProfile not found for external id: " + externalId);
				}
				return null;
			}
		};
	}

	/**
	 * Opens the customer set visible to the site user for the department, then takes that
	 * department's customer and returns its object id.
	 */
	static ObjectId getCustomerIdFor(CdsNet cdsNet, ObjectId departmentId, String siteUsername, String sitePassword)
			throws ServiceException
	{
		return cdsNet.getCustomerSet(departmentId, siteUsername, sitePassword).getCustomerFor(departmentId)
				.getObjectId();
	}

	/**
	 * Opens a JobControl bound to the author id, using the profile's username and the password its
	 * provider holds at this moment.
	 */
	static JobControl getJobControl(CdsNet cdsNet, MultiModalAuthorProfile multiModalAuthorProfile)
			throws ServiceException
	{
		return cdsNet.getJobControl(multiModalAuthorProfile.getAuthorId(),
									multiModalAuthorProfile.getAuthenticationUsername(),
									multiModalAuthorProfile.getAuthenticationPassword());
	}

	/**
	 * Opens the department's author set with the given username and the state's password; a
	 * ServiceException is rethrown as MultiModalCommunicationException with the original as cause.
	 */
	static AuthorSet getAuthorSet(CdsNetState cdsNetState, ObjectId departmentId, String username)
			throws MultiModalCommunicationException
	{
		try
		{
			return cdsNetState.getCdsNet().getAuthorSet(departmentId, username,
														cdsNetState.getMModalPassword());
		}
		catch (ServiceException e)
		{
			throw new MultiModalCommunicationException("Unable to getAuthorSet", e);
		}
	}

	/**
	 * Looks for an author property named "dictatingLanguage", and returns its value as a string.
	 */
	static Optional<String> getDictatingLanguage(AuthorProfile authorProfile)
	{
		Property[] properties = authorProfile.getContent();
		String authorExternalId = authorProfile.getExternalId();
		DebugUtilities.printDebug("Looking for " + DICTATING_LANGUAGE_PROPERTY + " property for author: " + authorExternalId);
		// The first property with the matching name decides; later ones with the same name are
		// ignored.
		for (Property property : properties)
		{
			if (DICTATING_LANGUAGE_PROPERTY.equals(property.getName()))
			{
				Object value = property.getValue();
				DebugUtilities.printDebug("Author " + authorExternalId + " has " + DICTATING_LANGUAGE_PROPERTY + " property: " + value);
				// A null value gives absent; any other value is turned into text with
				// String.valueOf, so an Integer 5 becomes "5".
				return value == null ? Optional.<String>absent() : Optional.of(String.valueOf(value));
			}
		}

		// Absent also when the author has no properties at all.
		return Optional.absent();
	}
}
