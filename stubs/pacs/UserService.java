// Stand-in for the PACS server's user service (/MelvaVoService/MelvaVoService,
// MelvaVoUserServiceProtocol1 -> MelvaVoUserService1): the location (room and phone number) a user
// of the users file gives for the session, kept in <folder>/user-locations.properties
// (<user>.room, <user>.phone). A user the users file does not hold is refused.
package pacs;

import com.syrobex.ivservice.protocol.intelevieweruserservice.MelvaVoUserService1;
import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Properties;

public final class UserService implements MelvaVoUserService1 {
    private final Path mFile;
    private final Logins mLogins;

    public UserService(Path folder, Logins logins) {
        mFile = folder.resolve("user-locations.properties");
        mLogins = logins;
    }

    public synchronized void setUserLocation(String userId, UserLocation location) throws ServiceException {
        if (mLogins.user(userId) == null) {
            throw new ServiceException("No user " + userId);
        }
        Properties p = RoamingProfileService.read(mFile);
        p.setProperty(userId + ".room", Objects.toString(location.getSessionRoom(), ""));
        p.setProperty(userId + ".phone", Objects.toString(location.getSessionPhoneNumber(), ""));
        RoamingProfileService.write(mFile, p);
    }
}
