/*
 * Presents a viewer XML user to the worklist data service. Names, phone numbers, username and
 * radiologist id pass straight through, and the password is the one supplied at construction.
 */
package MelvaVo;

import UserXml.XmlUser;

import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class WorklistUserAdapter implements WorklistDataServiceUser
{
    private final XmlUser user;
    /**
     * WorklistFeature passes the session key here.
     */
    private final String password;

    public WorklistUserAdapter(XmlUser user, String password)
    {
        this.user = user;
        this.password = password;
    }

    @Override
    public String getPassword()
    {
        return password;
    }

    @Override
    public String getFirstName()
    {
        return user.getFirstName();
    }

    @Override
    public String getLastName()
    {
        return user.getLastName();
    }

    @Override
    public String getTelephone1()
    {
        return user.getTelephone1();
    }

    @Override
    public String getTelephone2()
    {
        return user.getTelephone2();
    }

    @Override
    public String getUsername()
    {
        return user.getUsername();
    }

    @Override
    public String getRisId()
    {
        return user.getRadiologistId();
    }

    @Override
    public Set getOrganizations()
    {
        // Copies the site list into an insertion-ordered set, which drops duplicates but keeps
        // first-seen order. The set is wrapped so callers cannot modify it.
        return Collections.unmodifiableSet(new LinkedHashSet(user.getSites().getSiteList()));
    }
}
