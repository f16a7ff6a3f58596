/*
 * Looks up an author profile by external id within an AuthorSet. findAuthor lists every
 * descriptor, sorts a copy by description ignoring case, and logs each one as a table row. It then
 * takes the first descriptor whose external id equals the given one and fetches that profile from
 * the same set. listAuthorContent turns runtime failures that carry a cause into
 * MultiModalCommunicationException and rethrows causeless ones unchanged.
 */
package com.syrobex.lib.mmodal;

import com.syrobex.lib.logging.DebugUtilities;
import com.mmodal.cds.service.roles.AuthorDescriptor;
import com.mmodal.cds.service.roles.AuthorProfile;
import com.mmodal.cds.service.roles.AuthorSet;

import java.util.Arrays;
import java.util.Comparator;

public class AuthorUtils {
	
	/**
	 * @param authorSet the AuthorSet to search
	 * @param externalId the pacsUsername to be found
	 * @throws MultiModalCommunicationException if listing the authors fails
	 * @return a matching AuthorProfile, or null if none is found
	 */
	public static AuthorProfile findAuthor(AuthorSet authorSet, String externalId) throws MultiModalCommunicationException {
		DebugUtilities.printTrace("Fetching list of AuthorDescriptions: " + externalId);
		AuthorDescriptor[] authorDescriptors = sortAuthorDescriptionList(listAuthorContent(authorSet));
		for (AuthorDescriptor desc : authorDescriptors) {
			DebugUtilities.printTrace(
					String.format("|%27s|%10s|%s", desc.getDescription(), desc.getExternalId(), desc.getObjectId()));
		}
		
		AuthorProfile author = findAuthor(authorSet, authorDescriptors, externalId);
		
		if (author == null) {
			DebugUtilities.printTrace("No author found or user cancelled.");
		} else {
			DebugUtilities.printTrace("Success: We can use this author: ");
			// Prints name parts 0 and 2, so a profile name with fewer than three parts throws
			// here.
			DebugUtilities.printTrace(
					String.format("|%27s|%10s|", author.getName().getEntityNamePart(0).getText() + " "
									+ author.getName().getEntityNamePart(2).getText(), author.getExternalId()));
		}
		
		return author;
	}
	
	public static AuthorDescriptor[] listAuthorContent(AuthorSet authorSet) throws MultiModalCommunicationException {
		try {
			return authorSet.listAuthorContent();
		} catch (RuntimeException e) {
			if (e.getCause() != null) {
				throw new MultiModalCommunicationException("Unexpected Exception", e.getCause());
			}
			// Unexpected
			throw e;
		}
	}
	
	private static AuthorDescriptor[] sortAuthorDescriptionList(AuthorDescriptor[] authorDescriptors) {
		// Sorts a clone so the array returned by the set keeps its own order.
		AuthorDescriptor[] newAuthorDescriptors = authorDescriptors.clone();
		
		Arrays.sort(newAuthorDescriptors, new Comparator<AuthorDescriptor>() {
			@Override
			public int compare(AuthorDescriptor o1, AuthorDescriptor o2) {
				// A null description throws NullPointerException. Equal descriptions keep their
				// listed order because Arrays.sort on objects is stable.
				return o1.getDescription().compareToIgnoreCase(o2.getDescription());
			}
		});
		
		return newAuthorDescriptors;
	}
	
	private static AuthorDescriptor findUser(AuthorDescriptor[] authorDescriptors, String externalId) {
		AuthorDescriptor result = null;
		
		for (AuthorDescriptor desc : authorDescriptors) {
			// equals is called on the descriptor's id, so a null externalId matches nothing. With
			// duplicates, the first match in description order wins.
			if (desc.getExternalId().equals(externalId)) {
				result = desc;
				break;
			}
		}
		
		return result;
	}
	
	private static AuthorProfile findAuthor(AuthorSet authorSet, AuthorDescriptor[] authorDescriptors, String externalId) {
		AuthorDescriptor authorDesciptor = findUser(authorDescriptors, externalId);
		AuthorProfile result = null;
		
		if (authorDesciptor != null) {
			// The set is queried a second time only when a descriptor matched.
			result = authorSet.getAuthorProfile(authorDesciptor.getObjectId());
		}
		
		return result;
	}
}
