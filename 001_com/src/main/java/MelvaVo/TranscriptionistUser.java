/*
 * Adapts an XmlUser to the data service's user type: it gives the username, and the site list as
 * an unmodifiable set that keeps the list's order and drops duplicates.
 */
package MelvaVo;

import UserXml.XmlUser;

import com.syrobex.twl.integration.TranscriptionistDataServiceUser;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TranscriptionistUser implements TranscriptionistDataServiceUser
{
	private final XmlUser user;

	public TranscriptionistUser(final XmlUser user)
	{
		this.user = user;
	}

	@Override
	public Set getOrganizations()
	{
		return Collections.unmodifiableSet(new LinkedHashSet(user.getSites().getSiteList()));
	}

	@Override
	public String getUsername()
	{
		return user.getUsername();
	}
}
