/*
 * Maps a privilege name to its Privilege from the shared PrivilegeSet, and a Privilege back to its
 * name.
 */
package XmlSchema.User;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;

public class UserConverter
{
    public static Privilege parseStringToPrivilege(final String privilegeName)
    {
        final PrivilegeSet instance = PrivilegeSet.getInstance();
        Privilege privilege = instance.getPrivilege(privilegeName);
        // A name the set does not know yields PrivilegeSet.UNKNOWN rather than null.
        if (privilege == null) {
            privilege = PrivilegeSet.UNKNOWN;
        }
        return privilege;
    }

    public static String printPrivilegeToString(final Privilege privilege)
    {
        return privilege.getName();
    }
}
