/*
 * Event carrying the user name whose roaming profile changed; RemoteProfileMediator fires it after
 * reloading a conflicting profile.
 */
package MelvaVo;

import java.util.EventObject;

public class ProfileChangedEvent extends EventObject
{    
    private String userName;

    public ProfileChangedEvent(final Object source, final String userName)
    {
        super(source);
        this.userName = userName;

    }

    public String getUserName()
    {
        return userName;
    }
}
