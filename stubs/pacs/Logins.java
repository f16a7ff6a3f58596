// Stand-in for the PACS server's user accounts and login sessions. The accounts come from the
// folder's users.conf, one account a line ('#' starts a comment), fields separated by '|':
//   name|password|last name|first name|telephone|privileges|sites|MAC addresses
// privileges and sites are comma-separated (privilege names as PrivilegeSet spells them); the MAC
// addresses are those a client that sends no password (the report viewer client) may log in from,
// '*' for any. A session key is handed out at each login; the viewer sends its -password value as
// SID and the session key to the Hessian/Burlap services, so checkSession takes either.
package pacs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Logins {
    /** One account of users.txt. */
    public static final class User {
        public final String name;
        final String password;
        public final String lastName;
        public final String firstName;
        public final String telephone;
        public final List<String> privileges;
        public final List<String> sites;
        final List<String> macs;

        User(String[] f) {
            name = f[0].trim();
            password = f[1];
            lastName = f[2].trim();
            firstName = f[3].trim();
            telephone = f[4].trim();
            privileges = list(f[5]);
            sites = list(f[6]);
            macs = list(f[7]);
        }

        public boolean has(String privilege) {
            return privileges.contains(privilege);
        }
    }

    private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
    /** session key -> user name */
    private final Map<String, String> mSessions = new ConcurrentHashMap<String, String>();

    public static Logins load(Path usersFile) throws IOException {
        Logins logins = new Logins();
        for (String line : Files.readAllLines(usersFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] f = Arrays.copyOf(line.split("\\|", -1), 8);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i] == null ? "" : f[i];
            }
            User user = new User(f);
            logins.mUsers.put(user.name, user);
        }
        return logins;
    }

    private static List<String> list(String field) {
        List<String> list = new ArrayList<String>();
        for (String s : field.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return Collections.unmodifiableList(list);
    }

    public List<String> names() {
        return new ArrayList<String>(mUsers.keySet());
    }

    /** The account, or null when there is none of that name. */
    public User user(String name) {
        return name == null ? null : mUsers.get(name);
    }

    /** True when the key is the user's password or one of the user's live session keys. */
    public boolean checkSession(String userName, String key) {
        User user = user(userName);
        return user != null && key != null && (key.equals(user.password) || userName.equals(mSessions.get(key)));
    }

    /** The user whose live session key the key is, else the user whose password it is; null when none. */
    public String userOfKey(String key) {
        if (key == null || mSessions.containsKey(key)) {
            return key == null ? null : mSessions.get(key);
        }
        for (User user : mUsers.values()) {
            if (key.equals(user.password)) {
                return user.name;
            }
        }
        return null;
    }

    /** True when the user may log in without a password from that MAC address. */
    public boolean checkMac(String userName, String mac) {
        User user = user(userName);
        return user != null && (user.macs.contains("*") || user.macs.contains(mac));
    }

    /** A new session key for the user. */
    public String newSession(String userName) {
        String key = UUID.randomUUID().toString();
        mSessions.put(key, userName);
        return key;
    }

    /** Ends every session of the user. */
    public void endSessions(String userName) {
        mSessions.values().removeIf(userName::equals);
    }
}
