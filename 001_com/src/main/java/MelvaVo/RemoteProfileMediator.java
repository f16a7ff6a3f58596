/*
 * Keeps an in-memory UserProfile for one roaming profile, serves PreferenceStore reads and writes
 * from it, and pushes it to the remote backing store. Each change marks the mediator dirty and,
 * when autoFlush is on, schedules a delayed ProfileFlushTask. flush snapshots the profile under
 * the object lock and sends the copy outside that lock, under a separate flushLock. A revision
 * conflict triggers one reload of the remote profile and a ProfileChangedEvent. A
 * ProfileModificationException disables the mediator for good. Timestamp keys are clamped to the
 * current time whenever a profile is loaded.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventDispatcher;

import Viewer.Util.Log;

import com.google.common.base.Function;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.KeyPathParser;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.nodemanager.ProfilePreferencesUtilities;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.ProfileModificationException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.prefs.BackingStoreException;

import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

public class RemoteProfileMediator implements PreferenceStore
{
    private final ProfileIdentifier profileId;
    private final RoamingProfileBackingStore backingStore;
    private final EventDispatcher eventDispatcher;
    private final boolean autoFlush;
    private final RoamingTemplate template;

    private UserProfile profile;
    private ProfileFlushTask flushTask;
    /**
     * Serializes whole flushes without holding the mediator's own lock during network calls, so
     * reads and writes continue while a flush is in flight.
     */
    private Object flushLock = new Object();
    private boolean flushEnabled = true;
    /**
     * Set after a conflict reload and cleared by a successful send; a second conflict while it is
     * set gives up instead of reloading again.
     */
    private boolean conflictPending = false;
    /**
     * Lazily built index of the current key set; it is reset to null whenever keys are added or
     * removed or the profile is replaced.
     */
    private KeyPathParser keyPathParser;
    /**
     * True while local changes have not been handed to a send; only markDirty sets it, and flush
     * clears it before sending.
     */
    private boolean dirty = false;
    /**
     * Once set, markDirty does nothing, so dirty stays false and every later flush returns before
     * sending.
     */
    private boolean disabled = false;
    
    public RemoteProfileMediator(final RoamingProfileBackingStore backingStore, final ProfileTemplatePair profileTemplate,
            final EventDispatcher eventDispatcher, final boolean autoFlush)
    {
        this.autoFlush = autoFlush;
        this.backingStore = backingStore;
        profile = profileTemplate.getUserProfile();
        profileId = profile.getProfileIdentifier();
        template = profileTemplate.getAssociatedTemplate();
        this.eventDispatcher = eventDispatcher;

        // Timestamps later than now are pulled back to now; for example, a stored 2000 with a
        // current time of 1500 becomes 1500.
        clampTimestamps(profile, currentTimeMillis());
    }

    public synchronized ProfileIdentifier getProfileIdentifier()
    {
        return profileId;
    }
    
    protected boolean isDisabled()
    {
        return disabled;
    }

    @Override
    public synchronized String getValue(final KeyPath path)
    {
        return profile.get(path.getKeyPath());
    }

    @Override
    synchronized public void setValue(final KeyPath path, final String value)
    {
        // StringUtils.equals treats two nulls as equal, so writing the value already held,
        // including null over an absent key, changes nothing and schedules no flush.
        if (StringUtils.equals(value, getValue(path)))
        {
            return;
        }
        // A new key changes the key set, so the cached parser must be rebuilt; overwriting an
        // existing key keeps it.
        if (profile.get(path.getKeyPath()) == null)
        {
            keyPathParser = null;
        }
        recordChange("key value changed: " + path + " -> " + value);
        profile.put(path.getKeyPath(), value);
    }

    /**
     * Runs before the put but under the same lock as setValue, so no flush can snapshot between
     * the dirty mark and the new value.
     */
    synchronized private void recordChange(final String description)
    {   
        markDirty();

        DebugUtilities.printDebug("Remote Profile was modified: " + profileId + " " + description);
        scheduleFlushTask();
    }

    /**
     * Does nothing without autoFlush, while a task is pending, or when nothing is dirty, so a
     * burst of edits yields one flush 30 s after the first.
     */
    synchronized void scheduleFlushTask()
    {
        if (!autoFlush)
        {
            return;
        }
        
        if (flushTask != null)
        {
            // already scheduled
            return; 
        }
        if(!dirty)
        {
            return;
        }
        
        flushTask = new ProfileFlushTask(this);
        flushTask.scheduleFlush();
    }
    
    private synchronized void markDirty() {
        if (disabled)
        {
            // if disabled, make sure we don't recover
            return;
        }
        this.dirty = true;
    }

    @Override
    public synchronized void removeKey(final KeyPath path)
    {
        // When removeKey yields null, nothing is recorded, the profile stays clean and the parser
        // is kept.
        if (profile.removeKey(path.getKeyPath()) == null)
        {
            return;
        }
        keyPathParser = null;
        recordChange("key removed: " + path);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Set getKeys()
    {
        Function keyPathFunction = new KeyPathFunction(this);
        // Each call builds a new HashSet of new KeyPath objects from the current keys.
        return new HashSet(CollectionUtilities.collect(profile.keySet(), keyPathFunction));
    }

    @Override
    public void flush() throws BackingStoreException
    {
        synchronized(flushLock) {
            // copy the profile under the mediator lock
            final UserProfile profileCopy;
            // clear the task and the dirty flag
            synchronized(this) {
                // Clearing the pending task first lets a later change schedule a fresh one even if
                // this flush fails.
                if (flushTask != null)
                {
                    flushTask.cancel();
                    flushTask = null;
                }
                // Checked before the dirty flag is cleared, so a disabled flush leaves the changes
                // pending for a retry.
                checkFlushEnabled();
                if(!dirty) {
                    return;
                }
                // Cleared before sending, so any edit made during the network call marks the
                // profile dirty again and schedules another flush.
                dirty = false;

                profileCopy = new UserProfile(profile);
            }
            // do not lock out control while network access is happening
            try
            {
                final long startTime = System.currentTimeMillis();

                Log.debug("Flushing user profile to remote backing store. " + profileCopy);

                if (!backingStore.isServiceEnabled())
                {
                    Log.trace("RoamingProfileServices temporarily disabled");
                    // The snapshot is not sent, so the flag is restored; no task is scheduled
                    // here, and the next recorded change or explicit flush sends it.
                    markDirty();
                    return;
                }

                final RoamingProfileServices2 profileService =
                    backingStore.createRoamingProfileService();
                if (profileService != null)
                {
                    final long revisionId = profileService.setProfile(profileCopy);
                    // The new revision id goes on the live profile, which the next flush
                    // snapshots.
                    profile.setProfileRevisionId(revisionId);
                    conflictPending = false;

                    Log.trace(">> Flushing user profile to remote backing store took: "
                              + (System.currentTimeMillis() - startTime) + " ms for user profile: "
                              + profileCopy);
                }
                else
                {
                    throw new BackingStoreException(
                        "Could not get RoamingProfileServices interface from the RoamingProfileBackingStore. Remote profile has not been saved."
                        );
                }

            }
            catch (final ProfileConflictException pcE)
            {
                // A conflict does not propagate; the remote profile is fetched instead.
                resolveConflict();
            }
            catch (final BackingStoreException e_)
            {
                // Rethrown as is, including the one raised just above for a missing service, so
                // the generic Exception handler does not wrap it again.
                throw e_;
            }
            catch (final ProfileModificationException e_)
            {
                synchronized(this) {
                    // Set under the mediator lock because markDirty reads it under that lock.
                    disabled = true;
                }
                Log.trace("Remote profile mediator disabled.");
                throw new BackingStoreException(e_);
            }
            catch (final ServiceException e_)
            {
                markDirtyAndThrow(e_);
            }
            catch (final Exception e_)
            {
                Log.exception(
                    "Unexpected exception while flushing. Mapping to a BackingStoreException...", e_);
                throw new BackingStoreException(e_);
            }
        }
    }

    /**
     * Marks the profile dirty again so that a later flush retries, then rethrows the failure.
     * @param e__ the failure to wrap
     * @throws BackingStoreException always
     */
    private void markDirtyAndThrow(final Exception e__) throws BackingStoreException
    {
        markDirty();
        throw new BackingStoreException(e__);
    }

    /**
     * Runs on the flushing thread under flushLock, without the mediator lock during the fetch.
     * After a second conflict in a row, the flag resets, so a third conflict reloads again.
     */
    private void resolveConflict() throws BackingStoreException
    {
        if (conflictPending)
        {
            Log.trace("Second consecutive conflict occurred for user profile."
                      + "  Not attempting to resolve.");
            conflictPending = false;
            return;
        }

        try
        {
            Log
                .trace("Conflict detected. Getting new version of the UserProfile from the backing store.... " + profileId);
            final UserProfile newNewProfile =
                backingStore.createRoamingProfileService().getProfile(profileId).getUserProfile();
            Log.trace("Received latest User profile successfully from the remote backing store.");

            synchronized (this)
            {
                // A FlushDisabledException here reaches the caller wrapped in a
                // BackingStoreException, like any failure in this block, and the fetched profile
                // is dropped.
                checkFlushEnabled();
                this.clampTimestamps(newNewProfile, currentTimeMillis());
                // Local values are replaced wholesale by the remote ones; the changes in the
                // failed snapshot are not reapplied.
                profile = newNewProfile;
                keyPathParser = null;
            }
            conflictPending = true;
            // A ProfileChangeListener registered for this user name reacts by starting a
            // background flush.
            this.eventDispatcher.fireEvent(new ProfileChangedEvent(this, getProfileIdentifier()
                .getUserName()));
        }
        catch (final Exception e)
        {
            throw new BackingStoreException(e);
        }
    }

    private void checkFlushEnabled() throws FlushDisabledException
    {
        if (!flushEnabled)
        {
            throw new FlushDisabledException(
                "Flushing has been temporarily disabled by the user for this ProfileMediator: "
                    + profileId);
        }
    }

    static void clampTimestamps(final UserProfile profile, final long timestamp)
    {
        transformTimestamps(profile, new TimestampClamp(timestamp));
    }

    /**
     * Overwrites every parseable timestamp value with the given time; with 1500, both 900 and 2000
     * become 1500.
     */
    public static void setTimestamps(final UserProfile profile, final long timestamp)
    {
        final Long timestampLong = new Long(timestamp);
        transformTimestamps(
            profile, new FixedTimestampTransformer(timestampLong));
    }

    /**
     * Only keys that pass isTimestampKey and whose value convertToLong turns into a Long are
     * rewritten, as the decimal string of the result; a key without a leading slash makes
     * isTimestampKey throw.
     */
    private static void transformTimestamps(final UserProfile profile,
                                            final Transformer transformer)
    {
        for (final Iterator iterator = profile.keySet().iterator(); iterator.hasNext();)
        {
            final String key = (String)iterator.next();
            if (!isTimestampKey(key))
            {
                continue;
            }

            final String o = profile.get(key);
            final Long value = ProfilePreferencesUtilities.convertToLong(o);
            if (value == null)
            {
                continue;
            }

            profile.put(key, "" + transformer.transform(value));
        }
    }

    /**
     * Example: /app/#timestamps/color gives subKey #timestamps/color, which splits into two parts,
     * so true; /app/#timestamps/a/b splits into three, so false. The -1 limit keeps a trailing
     * empty part, so /app/#timestamps/ also counts.
     */
    static boolean isTimestampKey(final String key)
    {
        validatePath(key, false);
        final int lastIndexOfTimestamp = key.lastIndexOf("/#timestamps/");
        if (lastIndexOfTimestamp == -1)
        {
            return false;
        }
        final String subKey = key.substring(lastIndexOfTimestamp + 1);
        final String[] split = subKey.split("/", -1);

        return split.length == 2 && split[0].equals("#timestamps");
    }

    @Override
    public synchronized KeyPath[] getChildKeyPaths(final String absoluteNodePath)
    {
        // Node paths must start with a slash and, except for the root /, must not end with one;
        // violations throw IllegalArgumentException.
        validatePath(absoluteNodePath, true);
        ensureKeyPathParser();
        return keyPathParser.keyPaths(absoluteNodePath);
    }

    /**
     * Removes every non-timestamp key, then stamps the remaining timestamp entries with the
     * current time.
     */
    public static void pruneProfile(final UserProfile profile)
    {
        for (final Iterator iterator = profile.keySet().iterator(); iterator.hasNext();)
        {
            final String key = (String)iterator.next();
            if (isTimestampKey(key))
            {
                continue;
            }
            profile.removeKey(key);
        }
        setTimestamps(profile, System.currentTimeMillis());
    }

    @Override
    public synchronized String[] getChildNodePaths(final String path)
    {
        validatePath(path, true);
        ensureKeyPathParser();
        return keyPathParser.nodePaths(path);
    }

    private synchronized void ensureKeyPathParser()
    {
        if (keyPathParser != null)
        {
            return;
        }
        keyPathParser = new KeyPathParser(profile.keySet());
    }

    private static void validatePath(final String path, final boolean checkEndSlash)
    {
        final String startSlash = "/";
        if (!path.startsWith(startSlash))
        {
            throw new IllegalArgumentException(path + " must start with a \"" + startSlash + "\".");
        }
        final String emptyString = "";
        if (path.length() == emptyString.length())
        {
            throw new IllegalArgumentException("Path cannot be an empty string.");
        }
        final int middleOfPath = 1;
        // A middleOfPath of 1 exempts the one-character root path / from the end-slash rule.
        if (checkEndSlash && path.length() > middleOfPath && path.endsWith(startSlash))
        {
            throw new IllegalArgumentException("Path: \"" + path + "\" should not end with \""
                                               + startSlash + "\".");
        }
    }

    private static long currentTimeMillis()
    {
        return System.currentTimeMillis();
    }

    @Override
    public synchronized void setFlushEnabled(final boolean enabled)
    {
        // Takes effect at the next flush, which throws FlushDisabledException while this is false;
        // a flush already past its check goes on.
        this.flushEnabled = enabled;
    }

    public RoamingTemplate getRoamingTemplate()
    {
        return template;
    }
}
