// Stand-in for the PACS server's roaming profile service (/RoamingProfiles/Services,
// RoamingProfileProtocol2 -> RoamingProfileServices2): users' profiles and the shared templates
// behind them, kept as properties files under <folder>/roaming/<application>/<category>/:
//   profiles/<user>/<profile>.properties  revision, template (its backing template), pref.<key>=value
//   templates/<template>.properties       revision, pref.<key>=value
//   attributes.properties                 <template>=  (listed) and <template>/<attribute>=value
// and the values each template attribute may take in <folder>/roaming/attribute-values.properties
// (<category>.<attribute>=value,value,...). A profile or template saved with another revision than
// the stored one is refused with ProfileConflictException; each save stores the next revision.
package pacs;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public final class RoamingProfileService implements RoamingProfileServices2 {
    private static final String PREF = "pref.";

    private final Path mRoot;

    public RoamingProfileService(Path folder) {
        mRoot = folder.resolve("roaming");
    }

    public synchronized ProfileIdentifierCollection getProfileIdentifiers(String userName, ApplicationContext context)
            throws ServiceException {
        ProfileIdentifierCollection collection = new ProfileIdentifierCollection();
        for (String category : names(dir(context).toFile().list())) {
            Category c = Category.getCategoryByName(category);
            for (String profile : names(dir(context, c).resolve("profiles").resolve(name(userName)).toFile().list())) {
                ProfileIdentifier id = new ProfileIdentifier(profile, userName, c, context);
                String template = read(profileFile(id)).getProperty("template");
                collection.put(id, template == null ? null : new RoamingTemplateIdentifier(template, c, context));
            }
        }
        return collection;
    }

    public synchronized ProfileTemplatePair getProfile(ProfileIdentifier id) throws ServiceException {
        Path file = profileFile(id);
        if (!Files.isRegularFile(file)) {
            throw new ProfileNotFoundException("No profile " + id);
        }
        Properties p = read(file);
        UserProfile profile = new UserProfile(id, prefs(p), p.getProperty("template"));
        profile.setProfileRevisionId(Long.parseLong(p.getProperty("revision", "0")));
        RoamingTemplate template = null;
        if (profile.getBackingTemplateName() != null) {
            RoamingTemplateIdentifier templateId = new RoamingTemplateIdentifier(profile.getBackingTemplateName(),
                id.getCategory(), id.getApplicationContext());
            if (Files.isRegularFile(templateFile(templateId))) {
                template = getTemplate(templateId);
            }
        }
        return new ProfileTemplatePair(profile, template);
    }

    public synchronized long setProfile(UserProfile profile) throws ServiceException {
        Path file = profileFile(profile.getProfileIdentifier());
        long revision = nextRevision(file, profile.getProfileRevisionId(), profile.toString());
        Properties p = properties(profile.getPreferenceMap(), revision);
        if (profile.getBackingTemplateName() != null) {
            p.setProperty("template", profile.getBackingTemplateName());
        }
        write(file, p);
        return revision;
    }

    public synchronized void deleteProfile(ProfileIdentifier id) throws ServiceException {
        delete(profileFile(id), "profile " + id);
    }

    public synchronized RoamingTemplate getTemplate(RoamingTemplateIdentifier id) throws ServiceException {
        Path file = templateFile(id);
        if (!Files.isRegularFile(file)) {
            throw new ProfileNotFoundException("No template " + id);
        }
        Properties p = read(file);
        RoamingTemplate template = new RoamingTemplate(id, prefs(p));
        template.setProfileRevisionId(p.getProperty("revision", "0"));
        return template;
    }

    public synchronized String setTemplate(RoamingTemplate template) throws ServiceException {
        Path file = templateFile(template.getRoamingTemplateIdentifier());
        long revision = nextRevision(file, template.getProfileRevisionId(), template.toString());
        write(file, properties(template.getPreferenceMap(), revision));
        return Long.toString(revision);
    }

    public synchronized void deleteTemplate(RoamingTemplateIdentifier id) throws ServiceException {
        delete(templateFile(id), "template " + id);
        RoamingTemplateAttributes attributes = getAllTemplateAttributes(id.getApplicationContext(), id.getCategory());
        attributes.getTemplateIdentifiers().remove(id);
        setAllTemplateAttributes(attributes);
    }

    /** The templates stored in the category, and those the attributes file lists, with their attributes. */
    public synchronized RoamingTemplateAttributes getAllTemplateAttributes(ApplicationContext context, Category category)
            throws ServiceException {
        RoamingTemplateAttributes attributes = new RoamingTemplateAttributes(category, context);
        for (String name : names(dir(context, category).resolve("templates").toFile().list())) {
            attributes.ensureTemplateIdentifierPresent(new RoamingTemplateIdentifier(name, category, context));
        }
        Properties p = read(dir(context, category).resolve("attributes.properties"));
        for (String key : new TreeSet<String>(p.stringPropertyNames())) {
            int slash = key.indexOf('/');
            RoamingTemplateIdentifier id = new RoamingTemplateIdentifier(decode(slash < 0 ? key : key.substring(0, slash)),
                category, context);
            attributes.ensureTemplateIdentifierPresent(id);
            if (slash >= 0) {
                attributes.putAttribute(id, key.substring(slash + 1), p.getProperty(key));
            }
        }
        return attributes;
    }

    public synchronized void setAllTemplateAttributes(RoamingTemplateAttributes attributes) throws ServiceException {
        Properties p = new Properties();
        for (RoamingTemplateIdentifier id : attributes.getTemplateIdentifiers()) {
            p.setProperty(name(id.getTemplateName()), "");
            Map<String, String> map = attributes.getAttributeMap(id);
            for (Map.Entry<String, String> e : map.entrySet()) {
                p.setProperty(name(id.getTemplateName()) + "/" + e.getKey(), e.getValue());
            }
        }
        write(dir(attributes.getApplicationContext(), attributes.getCategory()).resolve("attributes.properties"), p);
    }

    /** Attribute name -> the list of values it may take, for the category. */
    public synchronized Map getValidAttributeValues(ApplicationContext context, Category category)
            throws ServiceException {
        Map<String, List<String>> values = new HashMap<String, List<String>>();
        Properties p = read(mRoot.resolve("attribute-values.properties"));
        String prefix = category.getName() + ".";
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                values.put(key.substring(prefix.length()), new ArrayList<String>(Arrays.asList(p.getProperty(key).split(","))));
            }
        }
        return values;
    }

    private long nextRevision(Path file, long revision, String what) throws ServiceException {
        if (!Files.isRegularFile(file)) {
            return revision + 1;
        }
        long stored = Long.parseLong(read(file).getProperty("revision", "0"));
        if (stored != revision) {
            throw new ProfileConflictException(what + " was saved since (revision " + stored + ")");
        }
        return stored + 1;
    }

    private Path dir(ApplicationContext context) {
        return mRoot.resolve(name(context.getName()));
    }

    private Path dir(ApplicationContext context, Category category) {
        return dir(context).resolve(name(category.getName()));
    }

    private Path profileFile(ProfileIdentifier id) {
        return dir(id.getApplicationContext(), id.getCategory()).resolve("profiles").resolve(name(id.getUserName()))
            .resolve(name(id.getProfileName()) + ".properties");
    }

    private Path templateFile(RoamingTemplateIdentifier id) {
        return dir(id.getApplicationContext(), id.getCategory()).resolve("templates")
            .resolve(name(id.getTemplateName()) + ".properties");
    }

    private static Properties properties(Map preferences, long revision) {
        Properties p = new Properties();
        p.setProperty("revision", Long.toString(revision));
        for (Object e : preferences.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            p.setProperty(PREF + entry.getKey(), String.valueOf(entry.getValue()));
        }
        return p;
    }

    private static Map<String, String> prefs(Properties p) {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith(PREF)) {
                map.put(key.substring(PREF.length()), p.getProperty(key));
            }
        }
        return map;
    }

    /** A file (or folder) name standing for the name: URL-encoded, dots too. */
    static String name(String name) {
        return URLEncoder.encode(String.valueOf(name), StandardCharsets.UTF_8).replace(".", "%2E");
    }

    static String decode(String name) {
        return URLDecoder.decode(name, StandardCharsets.UTF_8);
    }

    /** The decoded names of the files or folders listed, ".properties" dropped. */
    private static List<String> names(String[] files) {
        List<String> names = new ArrayList<String>();
        for (String file : files == null ? new String[0] : files) {
            if (!file.equals("attributes.properties")) {
                names.add(decode(file.endsWith(".properties") ? file.substring(0, file.length() - 11) : file));
            }
        }
        names.sort(null);
        return names;
    }

    static Properties read(Path file) throws ServiceException {
        Properties p = new Properties();
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new ServiceException("Cannot read " + file.getFileName() + ": " + e);
            }
        }
        return p;
    }

    static void write(Path file, Properties p) throws ServiceException {
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                p.store(out, null);
            }
        } catch (IOException e) {
            throw new ServiceException("Cannot write " + file.getFileName() + ": " + e);
        }
    }

    private static void delete(Path file, String what) throws ServiceException {
        try {
            if (!Files.deleteIfExists(file)) {
                throw new ProfileNotFoundException("No " + what);
            }
        } catch (IOException e) {
            throw new ServiceException("Cannot delete " + what + ": " + e);
        }
    }
}
