/*
 * Keeps one reference-counted preference manager per user name. Building one activates that user's
 * roaming profiles on background threads, merges each profile's template into the local template
 * preferences, and puts a PacsSource store over the user and template preference nodes. Writes
 * that must land together go through runAtomicCommit, which turns off flushing on every registered
 * profile store and holds a shared clock while the task runs. A monitor count is worked out on a
 * background task from the active layout template and started again whenever a layout template is
 * replaced. Most public getters and setters pass preferenceNode to ViewerPreferences; the rest
 * build a modality report, a debug dump and an export with optional password masking.
 */
package Viewer.Preferences;

import DataStructures.CollectionUtilities;
import DataStructures.StateTracker;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.HoldableClock;
import MelvaVo.ProfileStoreSource;
import MelvaVo.NullPreferenceStore;
import MelvaVo.PreferenceStoreRegistry;
import MelvaVo.PreferenceStore;
import MelvaVo.ProfileChangedEvent;
import MelvaVo.ProfileChangeListener;
import MelvaVo.RemoteProfileMediator;
import MelvaVo.WindowSettings;
import MelvaVo.ViewerContext;
import MelvaVo.ModalityLayoutStore2;
import MelvaVo.PacsSource;
import MelvaVo.PreferenceNode;
import MelvaVo.LoopMode;

import DrariNix.Preferences.ReportViewerPreferenceProvider;

import StringUtilities.StringCheck;

import TimeUtilities.TimeFormat;

import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.KeyPathParser;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;
import com.syrobex.lib.preferences.ReadOnlyPreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.plaf.FontUIResource;

/**
 * Passes itself as the AtomicCommitter to each PreferenceNodeManager it creates in
 * initNodeManagers and getNodeManager, and implements runAtomicCommit for them.
 */
public class RoamingPreferenceManager implements PreferenceKeys, AtomicCommitter
{
   /**
    * Missing-profile-name handler used by createAndWait and useUserTemplate, which take none from
    * the caller.
    */
   public static final StringHandler defaultProvider = new NoOpMessageSink();
   /**
    * Live managers keyed by user name; getOrCreate and release read and change it, together with
    * referenceCount, only while holding this map's own monitor.
    */
   private static Map instancesByUser = new HashMap();
   public static final int DEFAULT_FLAG = 0;
   private final StateTracker stateTracker;
   final String userName;
   /**
    * LogicalModality to ModalityLayoutStore2, filled once by initModalityPreferences; the
    * LogicalModality.UNKNOWN entry serves as the default store.
    */
   final Map modalityPreferences = new HashMap();
   private final Preferences templatePreferences;
   /**
    * Category to PreferenceStore registry shared with templateMerger; setFlusherEnabled walks all
    * of its stores and replaceMediator swaps entries in it.
    */
   private final PreferenceStoreRegistry profileMediators;
   /**
    * Held for the length of each atomic task; its monitor also guards flusherCounter, and
    * templateMerger is given the same instance.
    */
   private final HoldableClock commitGate = new HoldableClock();
   private final RoamingProfileBackingStore backingStore;
   /**
    * Fixed to the viewer's node under the user root in the constructor; flushPreferences and both
    * export paths work on this whole subtree.
    */
   private Preferences rootPreferences = null;
   private PreferenceNodeInterface preferenceNode = null;
   private PreferenceNodeManager nodeManager = null;
   PreferenceNodeManager accountStatusManager = null;
   /**
    * Number of getOrCreate calls not yet matched by release; changed only under the
    * instancesByUser lock.
    */
   private int referenceCount = 0;
   PacsSource preferenceStore;
   private EventListener eventListener;
   PatientSearchPreferences metadataStore;
   ReportViewerPreferences secondaryStore;
   /**
    * Nesting depth of setFlusherEnabled(false) calls; the stores are switched only when it moves
    * between 0 and 1.
    */
   private int flusherCounter = 0;
   private ProfileStoreSource templateMerger;
   /**
    * Copy of the caller's category-to-resolver overrides, read by getDefaultTemplate when a
    * profile is switched later.
    */
   private Map categoryDefaults;
   /**
    * Pending or finished monitor count; refreshMonitorCount replaces it and getMonitorCount reads
    * it, both under monitorLock.
    */
   private Future monitorCountFuture;
   private final Object monitorLock = new Object();
   /**
    * Released once start-up is done and awaited by awaitInitialization; buildInstance counts it
    * down itself only on the path without a backing store.
    */
   final CountDownLatch initialized = new CountDownLatch(1);
   /**
    * Serializes mergeTemplate, since profile activations run in parallel and each may install a
    * template.
    */
   private final Object templateLock = new Object();
   /**
    * Handed to every RemoteProfileMediator this manager creates.
    */
   private final boolean commitOnChange;
   /**
    * Monitor count given at construction, by default the composite screen count from
    * getScreenCount.
    */
   final int screenCount;

   /**
    * Shares or builds the instance for userName with empty alternative defaults and the current
    * composite screen count, then blocks until it is initialized.
    */
   public static RoamingPreferenceManager create(RoamingProfileBackingStore backingStore, ProfileIdentifier[] activeProfiles, Map resolverOverrides, String userName) {
      return createAndWait(backingStore, new HashMap(), activeProfiles, resolverOverrides, userName, getScreenCount());
   }

   /**
    * Same as create, but with an explicit monitor count in place of the screen count.
    */
   public static RoamingPreferenceManager createWithMonitors(RoamingProfileBackingStore backingStore, ProfileIdentifier[] activeProfiles, Map resolverOverrides, String userName, int monitors) {
      return createAndWait(backingStore, new HashMap(), activeProfiles, resolverOverrides, userName, monitors);
   }

   /**
    * Variant that seeds the template preferences from alternativeDefaults when no profile can be
    * activated or the template node is empty.
    */
   public static RoamingPreferenceManager create(RoamingProfileBackingStore backingStore, HashMap alternativeDefaults, ProfileIdentifier[] activeProfiles, Map resolverOverrides, String userName) {
      return createAndWait(backingStore, alternativeDefaults, activeProfiles, resolverOverrides, userName, getScreenCount());
   }

   /**
    * Calls getOrCreate with commitOnChange true, then waits on the initialized latch. The returned
    * instance has been counted once more, so each caller balances it with release.
    */
   public static RoamingPreferenceManager createAndWait(RoamingProfileBackingStore backingStore, Map alternativeDefaults, ProfileIdentifier[] activeProfiles, Map resolverOverrides, String userName, int monitors) {
      RoamingPreferenceManager manager = getOrCreate(backingStore, alternativeDefaults, activeProfiles, resolverOverrides, userName, defaultProvider, monitors, true);
      manager.awaitInitialization();
      return manager;
   }

   /**
    * Unlike the other factories this does not wait: the caller must call awaitInitialization
    * before relying on the preference nodes.
    */
   public static RoamingPreferenceManager create(RoamingProfileBackingStore backingStore, Map alternativeDefaults, ProfileIdentifier[] activeProfiles, Map userProfileResolverOverrides, String userName, StringHandler missingProfileNameProvider, boolean commitOnChange) {
      return getOrCreate(backingStore, alternativeDefaults, activeProfiles, userProfileResolverOverrides, userName, missingProfileNameProvider, getScreenCount(), commitOnChange);
   }

   public static RoamingPreferenceManager getOrCreate(RoamingProfileBackingStore backingStore, Map alternativeDefaults, ProfileIdentifier[] activeProfiles, Map resolverOverrides, String userName, StringHandler missingProfileNameProvider, int monitorCount, boolean commitOnChange) {
      // A blank user name yields null and no reference is counted.
      if(StringCheck.isStringBlank(userName)) {
         return null;
      } else {
         RoamingPreferenceManager manager;
         // Instances are shared per user and reference-counted.
         synchronized(instancesByUser) {
            manager = (RoamingPreferenceManager)instancesByUser.get(userName);
            // An existing instance is returned unchanged; the backing store, profiles, defaults
            // and monitor count passed on later calls are ignored for it.
            if(manager == null) {
               // buildInstance runs while the instancesByUser lock is held, so concurrent
               // getOrCreate calls for any user wait until its profile activations and template
               // merges complete.
               manager = buildInstance(backingStore, alternativeDefaults, activeProfiles, resolverOverrides, userName, missingProfileNameProvider, monitorCount, commitOnChange);
               instancesByUser.put(userName, manager);
            }

            ++manager.referenceCount;
         }

         return manager;
      }
   }

   /**
    * Builds a manager in a fixed order: construct, start the AtomicCommitCallable, activate
    * roaming profiles or seed the template preferences, wait for that callable, register the
    * profile-change listener, start the monitor count, then finish start-up on one of two paths.
    */
   private static RoamingPreferenceManager buildInstance(RoamingProfileBackingStore backingStore, Map alternativeDefaults, ProfileIdentifier[] activeProfiles, Map resolverOverrides, String userName, StringHandler missingProfileNameProvider, int monitorCount, boolean commitOnChange) {
      RoamingPreferenceManager manager = new RoamingPreferenceManager(new PreferenceStoreRegistry(), userName, backingStore, resolverOverrides, PreferenceUtils.getUserTemplatePreferences(userName), missingProfileNameProvider, monitorCount, commitOnChange);
      // Submitted before profile activation so both run at the same time; it is awaited below
      // before the listener is registered.
      Future initTask = submitInitialization(manager);
      // With no backing store or no active profile list there is nothing to activate, so only
      // local template preferences are prepared.
      if(backingStore != null && activeProfiles != null) {
         initializeRoaming(manager, alternativeDefaults, activeProfiles, resolverOverrides);
      } else {
         Preferences prefs = PreferenceUtils.getUserTemplatePreferences(manager.getUserName());

         try {
            // Defaults are loaded only into an empty template node (no keys and no children), so
            // template settings already on disk are not overwritten on this path.
            if(prefs.keys().length == 0 && prefs.childrenNames().length == 0) {
               PreferenceUtils.loadPreferencesFromMap(prefs, alternativeDefaults);
            }
         } catch (BackingStoreException e) {
            Log.exception("Could not write alternativeDefaults into the template preferences.", e);
         }
      }

      // awaitAll turns a failure of the initialization callable into IllegalStateException, which
      // propagates out of getOrCreate while the lock is still held.
      awaitAll(ImmutableList.of(initTask));
      eventDispatcher().addListener(ProfileChangedEvent.class, manager.eventListener);
      synchronized(manager.monitorLock) {
         // Starts a count only if no layout template installed during activation has already
         // started one through replaceTemplate.
         if(manager.monitorCountFuture == null) {
            manager.refreshMonitorCount();
         }
      }

      // The local path finishes on this thread: migration runs atomically and the latch is
      // released. The roaming path hands the remaining work to FlushPreferencesTask on the thread
      // cache and does not count the latch down here.
      if(backingStore == null) {
         manager.scheduleInitialization();
         manager.initialized.countDown();
         return manager;
      } else {
         CallableUtilities.getUnderlyingThreadCache().execute(new FlushPreferencesTask(manager));
         return manager;
      }
   }

   private static Future submitInitialization(RoamingPreferenceManager manager) {
      return CallableUtilities.getUnderlyingThreadCache().submit(new AtomicCommitCallable(manager));
   }

   /**
    * Creates the roaming service and activates all profiles. A ServiceException during this setup
    * falls back to alternativeDefaults; unlike the local path they are loaded without checking
    * that the template node is empty.
    */
   private static void initializeRoaming(RoamingPreferenceManager manager, Map alternativeDefaults, ProfileIdentifier[] activeProfiles, Map userProfileResolverOverrides) {
      try {
         Log.trace("Initializing roaming profile");
         manager.getBackingStore().createRoamingProfileService();
         activateProfiles(manager, activeProfiles, userProfileResolverOverrides, eventDispatcher());
      } catch (ServiceException e) {
         try {
            Preferences alternativeError = PreferenceUtils.getUserTemplatePreferences(manager.getUserName());
            PreferenceUtils.loadPreferencesFromMap(alternativeError, alternativeDefaults);
         } catch (BackingStoreException e2) {
            Log.exception("Error writing site default templates to template node..", e2);
         }
      }

   }

   /**
    * Local-only instance: the null backing store and null profile list send buildInstance down the
    * template-preferences path, and the call blocks until it is initialized.
    */
   public static RoamingPreferenceManager forUser(String userName) {
      return createAndWait((RoamingProfileBackingStore)null, new HashMap(), (ProfileIdentifier[])null, Collections.emptyMap(), userName, getScreenCount());
   }

   private static ExceptionDispatcher eventDispatcher() {
      return ExceptionDispatcher.getInstance();
   }

   /**
    * Activates each profile on its own thread-cache task and returns only after all have finished.
    * The resolver is looked up by the profile's category in the overrides and falls back to
    * NO_MATCH_STRATEGY.
    */
   private static void activateProfiles(RoamingPreferenceManager manager, ProfileIdentifier[] activeProfiles, Map userProfileResolverOverrides, EventDispatcher events) {
      List pending = Lists.newArrayList();

      for(int i = 0; i < activeProfiles.length; ++i) {
         ProfileIdentifier identifier = activeProfiles[i];
         RoamingTemplateResolver handler = (RoamingTemplateResolver)userProfileResolverOverrides.get(identifier.getCategory());
         if(handler == null) {
            handler = ProfileTemplateResolver.NO_MATCH_STRATEGY;
         }

         Future future = submitProfileActivation(manager, identifier, handler, events);
         pending.add(future);
      }

      // Futures are awaited in submission order; the first failure throws, and the later futures
      // are not awaited.
      awaitAll(pending);
   }

   /**
    * Blocks on each future in turn. An interrupt restores the thread's interrupt flag before
    * throwing IllegalStateException; a task failure becomes IllegalStateException with the cause
    * attached.
    */
   private static void awaitAll(List futures) {
      Iterator it = futures.iterator();

      while(it.hasNext()) {
         Future future = (Future)it.next();

         try {
            future.get();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Unexpected InterruptedException.");
         } catch (ExecutionException e) {
            throw new IllegalStateException("Unexpected ExecutionException.", e);
         }
      }

   }

   private static Future submitProfileActivation(RoamingPreferenceManager manager, ProfileIdentifier identifier, RoamingTemplateResolver handler, EventDispatcher events) {
      ProfileMergeTask mergeTask = new ProfileMergeTask(manager, identifier, handler, events);
      return CallableUtilities.getUnderlyingThreadCache().submit(mergeTask);
   }

   /**
    * Resolves the profile and template pair for one category and either installs it or repairs the
    * category when the stored state looks inconsistent. With no pair the category gets a
    * NullPreferenceStore, so getActiveTemplateIdentifier later returns null for it.
    */
   static void activateProfile(RoamingPreferenceManager manager, ProfileIdentifier identifier, RoamingTemplateResolver handler, EventDispatcher events) {
      ProfileTemplatePair pair = PreferenceUtils.resolveProfileTemplatePair(manager.getBackingStore(), identifier, handler);
      Category category = identifier.getCategory();
      if(pair == null) {
         manager.profileMediators.putStore(category, new NullPreferenceStore());
      } else {
         boolean nameMissing = manager.isCategoryReplacing(identifier.getCategory());
         boolean profileNameFound = identifier.getProfileName() == null;
         boolean replacedProfileReturned = !pair.getUserProfile().getProfileIdentifier().equals(identifier);
         // Repair applies only to a named profile (non-null profile name) when either the
         // category's replacing marker is still set from an unfinished replaceMediator, or the
         // resolved pair carries a different identifier than the one requested. Example: name
         // given, marker absent and identifiers equal gives false, so installProfile runs.
         boolean corruptedPreferences = !profileNameFound && (nameMissing || replacedProfileReturned);
         if(nameMissing) {
            Log.trace("Preferences may be corrupt due to an incomplete makeProfileActive() invocation. Attempting to repair.");
         }

         // Both branches use this mediator, so it is built before the choice.
         RemoteProfileMediator mediator = new RemoteProfileMediator(manager.getBackingStore(), pair, events, manager.commitOnChange);
         if(corruptedPreferences) {
            // Recovery goes through applyMediator instead of the install steps, so no profile name
            // is recorded and no template is merged on this branch.
            recoverProfile(manager, identifier, nameMissing, mediator);
         } else {
            installProfile(manager, identifier, pair, category, mediator);
         }
      }

   }

   /**
    * Registers the mediator for its category, records the resolved profile name as the user's
    * choice for that category, then merges the template. A template failure is logged, not thrown,
    * so the activation still completes.
    */
   private static void installProfile(RoamingPreferenceManager manager, ProfileIdentifier identifier, ProfileTemplatePair pair, Category category, RemoteProfileMediator mediator) {
      manager.profileMediators.putStore(category, mediator);
      // Records the mediator's profile name, which can differ from the name requested when the
      // resolver returned another profile.
      PreferenceUtils.setProfileForCategory(identifier.getUserName(), category, mediator.getProfileIdentifier().getProfileName());

      try {
         manager.replaceTemplate(pair.getAssociatedTemplate());
      } catch (BackingStoreException e) {
         Log.exception("There was an error installing the template. The template settings for the category " + category + " are most likely corrupt. Will try to fix this next time the viewer is started.", e);
      }

   }

   /**
    * Any exception from applyMediator is logged and not thrown; the flag only chooses which
    * message prefix is used.
    */
   private static void recoverProfile(RoamingPreferenceManager manager, ProfileIdentifier identifier, boolean promise, RemoteProfileMediator mediator) {
      try {
         manager.applyMediator(mediator);
      } catch (Exception e) {
         String message1 = "An error occurred while trying to recover from an invalid preferences state. Preferences related to category \"" + identifier.getCategory() + ".";
         String message2 = "Error while switching profiles for category " + identifier.getCategory() + ".";
         String message = promise?message1:message2;
         Log.exception(message + " might be in an invalid state. The viewer will try and repair the preferences again on the next re-launch.", e);
      }

   }

   /**
    * Drops one reference. At zero the profile-change listener is removed and the user's entry is
    * dropped, so the next getOrCreate for that user builds a fresh instance.
    */
   public static void release(RoamingPreferenceManager instance) {
      synchronized(instancesByUser) {
         --instance.referenceCount;
         boolean isLast = instance.referenceCount == 0;
         if(isLast) {
            eventDispatcher().removeListener(ProfileChangedEvent.class, instance.eventListener);
            instancesByUser.remove(instance.userName);
         }
      }
   }

   /**
    * One identifier per default category, in that list's order, each carrying the profile name
    * stored locally for the category and PreferenceKeys.PRODUCT.
    */
   public static ProfileIdentifier[] profileIdentifiersFor(String userName) {
      List categories = PreferenceUtils.getDefaultCategories();
      ProfileIdentifier[] results = new ProfileIdentifier[categories.size()];

      for(int i = 0; i < results.length; ++i) {
         Category category = (Category)categories.get(i);
         String profile = PreferenceUtils.getProfileForCategory(userName, category);
         results[i] = new ProfileIdentifier(profile, userName, category, PreferenceKeys.PRODUCT);
      }

      return results;
   }

   /**
    * The marker lives in the user's persistent preferences under "Categories being replaced",
    * keyed by category name; activateProfile reads it on a later start to detect a replacement
    * that did not finish.
    */
   private void markCategoryReplacing(Category category, boolean replacing) {
      if(replacing) {
         PreferenceUtils.getUserPreferences(this.userName).node("Categories being replaced").put(category.getName(), "replacing...");
      } else {
         PreferenceUtils.getUserPreferences(this.userName).node("Categories being replaced").remove(category.getName());
      }

   }

   private boolean isCategoryReplacing(Category category) {
      // Any stored value counts as set; the value itself is never compared.
      return null != PreferenceUtils.getUserPreferences(this.userName).node("Categories being replaced").get(category.getName(), (String)null);
   }

   public static List getUserNames() {
      return new ArrayList(instancesByUser.keySet());
   }

   /**
    * Creates the template merger and PacsSource before the listener, so both exist when the
    * listener is built. Node managers are not created here; preferenceNode stays null until
    * initNodeManagers runs.
    */
   RoamingPreferenceManager(PreferenceStoreRegistry profileMediators, String userName, RoamingProfileBackingStore backingStore, Map userProfileResolverCategoryDefaults, Preferences templatePreferences, StringHandler missingProfileNameProvider, int numberOfMonitors, boolean commitOnChange) {
      this.commitOnChange = commitOnChange;
      this.stateTracker = new StateTracker();
      this.userName = userName;
      this.profileMediators = profileMediators;
      this.backingStore = backingStore;
      // Copied, so later changes to the caller's map do not change the resolver that
      // makeProfileActive2 picks.
      this.categoryDefaults = Maps.newHashMap(userProfileResolverCategoryDefaults);
      this.screenCount = numberOfMonitors;
      this.rootPreferences = Preferences.userRoot().node("Syrobex Medical Systems/Clinical Viewer");
      this.templatePreferences = templatePreferences;
      this.initStores(userName, templatePreferences);
      this.eventListener = new ProfileChangeListener(userName, this.createListener(missingProfileNameProvider));
   }

   /**
    * Blocks until the count task finishes, holding monitorLock meanwhile so refreshMonitorCount
    * cannot swap the future during the read. Throws if no count was ever started and returns 0 if
    * interrupted.
    */
   public int getMonitorCount() {
      synchronized(this.monitorLock) {
         if(this.monitorCountFuture == null) {
            throw new IllegalStateException("mNumberOfMonitorsFuture has not been initialized");
         } else {
            try {
               return ((Integer)this.monitorCountFuture.get()).intValue();
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
               return 0;
            } catch (ExecutionException e) {
               throw new IllegalStateException("Unexpected Exception", e);
            }
         }
      }
   }

   private void refreshMonitorCount() {
      synchronized(this.monitorLock) {
         if(this.monitorCountFuture != null) {
            // cancel(false) does not interrupt a count already running; its result is simply no
            // longer reachable once the field is replaced.
            this.monitorCountFuture.cancel(false);
         }

         this.monitorCountFuture = CallableUtilities.getUnderlyingThreadCache().submit(new CountCallable(this));
      }
   }

   // Prefers the layout monitor count of the active layout template, then its associated monitors, then the screen count.
   static Integer readMonitorCount(RoamingPreferenceManager manager, RoamingProfileBackingStore backingStore, int numberOfSpanMonitors) {
      RoamingTemplateAttributes attributes = null;

      try {
         // Attributes of every layout template; a ServiceException is printed and leaves
         // attributes null, which yields 0.
         attributes = backingStore.createRoamingProfileService().getAllTemplateAttributes(PreferenceKeys.PRODUCT, PreferenceKeys.LAYOUT_CATEGORY);
      } catch (ServiceException e) {
         DebugUtilities.printException("Getting the template attributes failed with this exception:", e);
      }

      if(attributes == null) {
         return Integer.valueOf(0);
      } else {
         // The active layout template decides which attribute set is read; with none active the
         // result is 0.
         RoamingTemplateIdentifier templateId = manager.getActiveTemplateIdentifier(PreferenceKeys.LAYOUT_CATEGORY);
         if(templateId == null) {
            DebugUtilities.printWarning("Could not find a current roaming template identifier from which to obtain the current number of monitors.");
            return Integer.valueOf(0);
         } else {
            Map templateAttributes = attributes.getAttributeMap(templateId);

            int n;
            try {
               // Integer.parseInt throws NumberFormatException for an absent (null) value as well
               // as a non-numeric one, so both fall through. Example: layoutMonitors "3" gives 3;
               // absent with monitors "2" gives 2; both absent gives numberOfSpanMonitors.
               n = Integer.parseInt((String)templateAttributes.get("layoutMonitors"));
               DebugUtilities.printTrace(MessageFormat.format("Number of layout monitors found from layout template \"{0}\": {1}.", new Object[]{templateId.getTemplateName(), Integer.valueOf(n)}));
               return Integer.valueOf(n);
            } catch (NumberFormatException e) {
               DebugUtilities.printWarning(MessageFormat.format("Could not find a number of monitors for layouts in layout template \"{0}\". Falling back to legacy logic of looking for number of associated monitors.", new Object[]{templateId.getTemplateName()}));

               try {
                  n = Integer.parseInt((String)templateAttributes.get("monitors"));
                  DebugUtilities.printTrace(MessageFormat.format("Number of layout monitors determined from number of associated monitors in layout template \"{0}\": {1}.", new Object[]{templateId.getTemplateName(), Integer.valueOf(n)}));
                  return Integer.valueOf(n);
               } catch (NumberFormatException e2) {
                  DebugUtilities.printWarning(MessageFormat.format("Could not find a number of monitors at all in layout template \"{0}\". Falling back to number of monitors forming a continuous screen area available to Corvala Viewer: {1}.", new Object[]{templateId.getTemplateName(), Integer.valueOf(numberOfSpanMonitors)}));
                  return Integer.valueOf(numberOfSpanMonitors);
               }
            }
         }
      }
   }

   private PreferenceFlushable createListener(StringHandler missingProfileNameProvider) {
      return new PreferencesLoadListener(this, missingProfileNameProvider);
   }

   /**
    * Blocks until initialized is counted down; an interrupt restores the flag and becomes
    * IllegalStateException.
    */
   public void awaitInitialization() {
      try {
         this.initialized.await();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         throw new IllegalStateException("unexpected InterruptedException");
      }
   }

   /**
    * Switches this user's profile for one category. A foreign user name only logs a warning and
    * the switch still goes ahead. Needs a non-null backing store. After the mediator is applied,
    * migration runs atomically on the calling thread.
    */
   public void makeProfileActive2(ProfileIdentifier identifier) throws CommunicationException, UnsupportedProtocolException, ServiceException, BackingStoreException {
      if(!identifier.getUserName().equals(this.userName)) {
         Log.warning("We have been requested to use a UserProfile that does not belong to this user. Profile \"" + identifier + "\" for user \"" + this.userName + "\".");
      }

      Log.trace("Setting  <" + identifier.getProfileName() + "> as the active profile");
      // The category's configured resolver, or NO_MATCH_STRATEGY, decides what to use when the
      // requested profile does not match.
      ProfileTemplatePair pair = ProfileTemplateResolver.resolveProfileFromServices(this.backingStore.createRoamingProfileService(), identifier, this.getDefaultTemplate(identifier.getCategory()));
      this.applyMediator(new RemoteProfileMediator(this.backingStore, pair, eventDispatcher(), this.commitOnChange));
      this.scheduleInitialization();
   }

   private RoamingTemplateResolver getDefaultTemplate(Category category) {
      RoamingTemplateResolver handler = (RoamingTemplateResolver)this.categoryDefaults.get(category);
      if(handler == null) {
         handler = ProfileTemplateResolver.NO_MATCH_STRATEGY;
      }

      return handler;
   }

   private void applyMediator(RemoteProfileMediator mediator) throws BackingStoreException {
      // One-slot array lets ProfileSaveTask, run on the event thread, hand back a
      // BackingStoreException to rethrow here; the slot is read right after runOnEventThread
      // returns.
      BackingStoreException[] excWrapper = new BackingStoreException[1];
      PreferenceUtils.runOnEventThread(new ProfileSaveTask(this, mediator, excWrapper));
      if(excWrapper[0] != null) {
         throw excWrapper[0];
      }
   }

   /**
    * Null templates are ignored; otherwise the merge happens under templateLock and layout
    * templates also start a new monitor count.
    */
   public void replaceTemplate(RoamingTemplate template) throws BackingStoreException {
      if(template == null) {
         return;
      }

      // Merges are serialized because parallel profile activations may install templates at the
      // same time.
      synchronized(this.templateLock) {
         this.mergeTemplate(template);
      }

      // A new layout template can carry a different monitor count, which readMonitorCount reads,
      // so the count is started again.
      if(template.getRoamingTemplateIdentifier().getCategory().equals(PreferenceKeys.LAYOUT_CATEGORY)) {
         this.refreshMonitorCount();
      }

   }

   /**
    * Skips the merge when the cached revision for the template's category matches. The hash check
    * runs first because it may clear that cache, forcing a merge. Example: cached hash -1 (never
    * stored), current 12345: cache cleared, readRevision gives -1, template revision 7 differs, so
    * merge, store 7 and 12345; the next start with revision 7 and the same hash skips.
    */
   private void mergeTemplate(RoamingTemplate template) throws BackingStoreException {
      Preferences metadataNode = this.preferenceStore.node("/Last version of Template Merged");
      int metadataHash = this.checkMetadataHash(metadataNode);
      if(!this.isTemplateCurrent(template, metadataNode)) {
         Instrumentor instrumentor = new Instrumentor();
         KeyPathParser keyPathParser = new KeyPathParser(template.keySet());
         PreferenceUtils.syncTemplateToPreferences(template, keyPathParser, this.templateMerger, this.templatePreferences, "/");
         instrumentor.printTimingTrace("Replaced the template for " + template.getRoamingTemplateIdentifier().getCategory());
         storeRevision(metadataNode, template);
         // The hash is stored only after a merge; when the template is current it is not
         // rewritten.
         this.preferenceStore.putInt("Preferences Metadata Hash", metadataHash);
      }
   }

   private boolean isTemplateCurrent(RoamingTemplate template, Preferences templatePrefs) {
      long preferencesRevisionId = readRevision(templatePrefs, template.getRoamingTemplateIdentifier());
      if(template.getProfileRevisionId() == preferencesRevisionId) {
         DebugUtilities.printTrace("Not replacing template because the template revision is the same as the one in the prefs: " + template.getProfileRevisionId() + " " + template.getRoamingTemplateIdentifier());
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns the current hash of the registered metadata patterns; when it differs from the stored
    * one (-1 when absent), every cached revision is cleared first.
    */
   private int checkMetadataHash(Preferences metadataNode) throws BackingStoreException {
      int metadataHash = PreferenceMetadata.registeredPatternsHash();
      int cachedHash = this.preferenceStore.getInt("Preferences Metadata Hash", -1);
      if(metadataHash != cachedHash) {
         clearCachedRevisions(metadataNode);
         DebugUtilities.printWarning("The PreferencesMetadata has changed. Cached templates won\'t be used, they will be replaced.");
      }

      return metadataHash;
   }

   /**
    * A failure is printed, not thrown; the merge decision then uses whatever revisions remain.
    */
   private void clearCachedRevisions(Preferences metadataNode) {
      try {
         metadataNode.clear();
      } catch (BackingStoreException e) {
         DebugUtilities.printWarning("Could not clear the cache template revision numbers because of a backing store exception: " + e.toString());
      }

   }

   /**
    * Revisions are keyed by category name, one entry per category; a newer template for the same
    * category overwrites it.
    */
   private static void storeRevision(Preferences metadataNode, RoamingTemplate template) {
      metadataNode.putLong(template.getRoamingTemplateIdentifier().getCategory().getName(), template.getProfileRevisionId());
   }

   /**
    * -1 when no revision has been recorded for the category.
    */
   private static long readRevision(Preferences metadataNode, RoamingTemplateIdentifier identifier) {
      return metadataNode.getLong(identifier.getCategory().getName(), -1L);
   }

   public RoamingProfileBackingStore getBackingStore() {
      return this.backingStore;
   }

   /**
    * Returns null when the category has no store, when its store is not a RemoteProfileMediator
    * (such as the NullPreferenceStore used for unresolved profiles), or when the mediator holds no
    * template.
    */
   public RoamingTemplateIdentifier getActiveTemplateIdentifier(Category category) {
      PreferenceStore mediator = this.profileMediators.getStore(category);
      if(mediator == null) {
         return null;
      } else if(!(mediator instanceof RemoteProfileMediator)) {
         Log.warning("Profile Mediator for \"" + category + "\" is not an instance of RemoteProfileMediator. Can\'t return a RoamingTemplateIdentifier.");
         return null;
      } else {
         RoamingTemplate roamingTemplate = ((RemoteProfileMediator)mediator).getRoamingTemplate();
         if(roamingTemplate == null) {
            Log.warning("Profile Mediator for \"" + category + "\" has no associated template!");
            return null;
         } else {
            return roamingTemplate.getRoamingTemplateIdentifier();
         }
      }
   }

   /**
    * The replacing marker brackets the swap, and a NullPreferenceStore is parked first so the
    * category is never left pointing at a half-replaced store. If replaceCategory throws, the marker
    * stays set and the null store stays in place.
    */
   void replaceMediator(Category category, PreferenceStore newMediator) throws BackingStoreException {
      this.markCategoryReplacing(category, true);
      NullPreferenceStore nullMediator = new NullPreferenceStore();
      this.profileMediators.putStore(category, nullMediator);
      this.preferenceStore.replaceCategory(category, newMediator);
      this.profileMediators.putStore(category, newMediator);
      this.markCategoryReplacing(category, false);
   }

   /**
    * templateMerger reads through profileMediators and shares commitGate; preferenceStore combines
    * it with the user and template preference nodes, and every node manager reads through it.
    */
   private void initStores(String userName, Preferences templatePrefs) {
      this.templateMerger = new ProfileStoreSource(userName, this.profileMediators, this.commitGate);
      Preferences userPrefs = PreferenceUtils.getUserPreferences(userName);
      this.preferenceStore = new PacsSource(this.templateMerger, userPrefs, templatePrefs);
   }

   /**
    * The merge step of the start-up (FlushPreferencesTask): every key of the local tree and of the
    * activated profiles is reconciled, the newer side winning, so a profile kept on the server
    * reaches the local preferences.
    */
   final void flushStore() throws BackingStoreException {
      this.preferenceStore.syncTree();
   }

   /**
    * nodeManager and preferenceNode are the same root manager; the modality stores are built last
    * because they read from nodeManager. Account status checks get their own manager rooted at
    * "/LastAccountStatusChecks".
    */
   final void initNodeManagers() {
      this.nodeManager = new PreferenceNodeManager(this.preferenceStore, "", this);
      this.preferenceNode = this.nodeManager;
      this.accountStatusManager = new PreferenceNodeManager(this.preferenceStore, "/LastAccountStatusChecks", this);
      this.metadataStore = new PatientSearchPreferences(this.preferenceStore, this.userName);
      this.secondaryStore = new ReportViewerPreferences(this, this.preferenceStore, this.userName);
      this.initModalityPreferences();
   }

   /**
    * One store per registered logical modality; the entry for LogicalModality.UNKNOWN, if
    * registered, is what getDefaultModalityPreferences returns.
    */
   private void initModalityPreferences() {
      Iterator it = LogicalModalityRegistry.getInstance().getAll().iterator();

      while(it.hasNext()) {
         LogicalModality mod = (LogicalModality)it.next();
         ModalityLayoutStore2 pref = new ModalityLayoutStore2(this.nodeManager, this.userName, mod);
         this.modalityPreferences.put(mod, pref);
      }

   }

   /**
    * Swaps a category's store directly, without the replacing marker or the replaceCategory call
    * that replaceMediator makes.
    */
   void setMediator(Category whichMedia, PreferenceStore newMediator) {
      this.profileMediators.putStore(whichMedia, newMediator);
   }

   /**
    * New wrapper on each call around the raw template preferences of this user.
    */
   public PreferenceNode getProfileSettings() {
      return new PreferenceNode(PreferenceUtils.getUserTemplatePreferences(this.userName));
   }

   /**
    * Reads the template preferences only, not the merged PacsSource view, and commits trivially.
    */
   public PreferenceNodeInterface getReadOnlyPreferences() {
      return new ReadOnlyPreferenceNodeInterface(new PreferenceNodeManager(this.templatePreferences, AtomicCommitter.TRIVIAL_COMMITER));
   }

   /**
    * New manager on each call, rooted at nodePath and committing through this manager.
    */
   public PreferenceNodeManager getNodeManager(String nodePath) {
      return new PreferenceNodeManager(this.preferenceStore, nodePath, this);
   }

   @Override
   public void runAtomicCommit(Runnable task) {
      // The current time is handed to commitGate.hold; scheduleInitialization passes 0 instead.
      this.runAtomically(task, System.currentTimeMillis());
   }

   /**
    * Flushing is turned off before the gate is held and turned back on after it is released, in
    * reverse order in finally, so an exception from the task still rebalances flusherCounter and
    * the gate.
    */
   private void runAtomically(Runnable task, long elapsedTime) {
      try {
         this.setFlusherEnabled(false);
         this.commitGate.hold(elapsedTime);
         task.run();
      } finally {
         this.commitGate.release();
         this.setFlusherEnabled(true);
      }

   }

   /**
    * Runs PreferenceMigrationTask on the calling thread, inside the same atomic bracket that
    * runAtomicCommit uses.
    */
   final void scheduleInitialization() {
      this.runAtomically(new PreferenceMigrationTask(this), 0L);
   }

   /**
    * Counts nested disables under the commitGate monitor. Only the first disable (0 to 1) and the
    * last enable (1 to 0) reach the stores. Example: outer disable 0 to 1 turns flushing off,
    * inner disable 1 to 2 returns, inner enable 2 to 1 returns, outer enable 1 to 0 turns it back
    * on.
    */
   public void setFlusherEnabled(boolean enabled) {
      synchronized(this.commitGate) {
         if(enabled) {
            --this.flusherCounter;
            if(this.flusherCounter < 0) {
               Log.trace("Unbalanced flusher enable/disable detected. mFlusherCounter is " + this.flusherCounter);
            }

            if(this.flusherCounter != 0) {
               return;
            }
         } else {
            ++this.flusherCounter;
            if(this.flusherCounter != 1) {
               return;
            }
         }

         // Only stores registered at the moment of the transition are switched.
         Iterator it = this.profileMediators.getAllStores().iterator();

         while(it.hasNext()) {
            PreferenceStore mediator = (PreferenceStore)it.next();
            mediator.setFlushEnabled(enabled);
         }

      }
   }

   /**
    * Advances stateTracker; saveAll calls this before flushing.
    */
   public void markChanged() {
      this.stateTracker.change();
   }

   public StateTracker getStateTracker() {
      return this.stateTracker;
   }

   public void saveAll() throws BackingStoreException {
      this.markChanged();
      this.flushPreferences();
   }

   public void refresh() {
      this.refreshAsync(CallListener.NULL_LISTENER);
   }

   /**
    * Runs PreferenceSaveCallable through CallableUtilities with the event-thread invoker and
    * returns its controller; refresh passes a listener that ignores the outcome.
    */
   public TaskController refreshAsync(CallListener listener) {
      return CallableUtilities.execute(new PreferenceSaveCallable(this), listener, Invoker.EVENT_THREAD_INVOKER);
   }

   /**
    * Flushes the whole viewer preference subtree, then the root node manager once initNodeManagers
    * has run.
    */
   public void flushPreferences() throws BackingStoreException {
      this.rootPreferences.flush();
      if(this.nodeManager != null) {
         this.nodeManager.flush();
      }

   }

   public PreferenceNodeInterface getPreferenceNode() {
      return this.preferenceNode;
   }

   /**
    * Every key of the preference tree as "path/key = value", one line each, for the startup trace.
    * Password values are masked.
    */
   public String toDebugString() {
      StringBuilder text = new StringBuilder();
      appendNode(text, this.preferenceNode);
      return text.toString();
   }

   /**
    * Depth first, a node's keys before its children. A key containing "Password" or "password"
    * prints *** in place of its value; other capitalisations are shown. Example line: "/GUI/Font
    * Size = 12".
    */
   private static void appendNode(StringBuilder text, PreferenceNodeInterface node) {
      for (String key : node.keys()) {
         text.append(node.absolutePath()).append('/').append(key).append(" = ").append(key.matches(".*(P|p)assword.*") ? "***" : node.get(key, null)).append("\r\n");
      }
      for (String child : node.childrenNames()) {
         appendNode(text, node.preferenceNodeInterface(child));
      }
   }

   /**
    * ClearCategoryTask runs inside runAtomicCommit and stores any BackingStoreException in the
    * slot, which is rethrown here after the commit returns.
    */
   public void clearCategory(Category category) throws BackingStoreException {
      BackingStoreException[] excWrapper = new BackingStoreException[1];
      this.runAtomicCommit(new ClearCategoryTask(this, category, excWrapper));
      if(excWrapper[0] != null) {
         throw excWrapper[0];
      }
   }

   public String getUserName() {
      return this.userName;
   }

   /**
    * Removes the category's keys from this node, then from every descendant; each child must
    * itself be a PacsSource for the cast to hold.
    */
   static void clearCategoryRecursive(PacsSource pacsPrefs, Category category) throws BackingStoreException {
      pacsPrefs.removeKeysOfCategory(category);
      String[] childrenNames = pacsPrefs.childrenNames();

      for(int i = 0; i < childrenNames.length; ++i) {
         Preferences child = pacsPrefs.node(childrenNames[i]);
         clearCategoryRecursive((PacsSource)child, category);
      }

   }

   /**
    * A null stream is ignored. Errors are logged, not thrown. The secure variant exports the same
    * subtree with password values masked.
    */
   public void exportPreferences(boolean secure, OutputStream out) {
      if(out != null) {
         try {
            if(secure) {
               this.exportRedacted(out);
            } else {
               this.rootPreferences.exportSubtree(out);
            }

            out.flush();
         } catch (IOException e) {
            Log.exception("Error occurred exporting preferences", e);
         } catch (BackingStoreException e) {
            Log.exception("Unable to read preference from backing store while exporting Corvala preferences.", e);
         }

      }
   }

   /**
    * Buffers the whole XML export in memory, decodes it as UTF-8, masks the passwords and writes
    * it back to out as UTF-8.
    */
   private void exportRedacted(OutputStream out) throws IOException, BackingStoreException {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      this.rootPreferences.exportSubtree(byteStream);
      String content = byteStream.toString("UTF-8");
      out.write(redactPasswords(content).getBytes("UTF-8"));
   }

   // Masks the value of every entry whose key mentions a password.
   static String redactPasswords(String content) {
      // Works line by line because "." does not cross line breaks. Example: <entry
      // key="DbPassword" value="abc"/> becomes <entry key="DbPassword" value="***"/>; groups 1 and
      // 3 keep the key part and the closing.
      return content.replaceAll("(<entry key=\".*(P|p)assword.*\" value=\").*(\"/>)", "$1***$3");
   }

   public WindowSettings getPreferenceSource() {
      return this.metadataStore;
   }

   public ReportViewerPreferenceProvider getReportPreferences() {
      return this.secondaryStore;
   }

   /**
    * An unregistered modality falls back to the default store.
    */
   public ModalityLayoutStore2 getModalityPreferences(LogicalModality modality) {
      ModalityLayoutStore2 prefs = (ModalityLayoutStore2)this.modalityPreferences.get(modality);
      if(prefs == null) {
         prefs = this.getDefaultModalityPreferences();
      }

      return prefs;
   }

   /**
    * Maps the DICOM modality to a logical one, then applies the modality-specific switch.
    */
   public ModalityLayoutStore2 getModalityPreferencesFor(Modality dicomModality) {
      LogicalModality modality = LogicalModalityRegistry.getInstance().getByDicomModality(dicomModality);
      return this.getEffectiveModalityPreferences(modality);
   }

   /**
    * The modality's own store is used only when its use-modality-specific flag is set; otherwise
    * the default store is returned.
    */
   public ModalityLayoutStore2 getEffectiveModalityPreferences(LogicalModality modality) {
      ModalityLayoutStore2 prefs = this.getModalityPreferences(modality);
      if(prefs.isUseModalitySpecific()) {
         return prefs;
      } else {
         prefs = this.getDefaultModalityPreferences();
         return prefs;
      }
   }

   /**
    * Null if no store was registered for LogicalModality.UNKNOWN.
    */
   public ModalityLayoutStore2 getDefaultModalityPreferences() {
      return (ModalityLayoutStore2)this.modalityPreferences.get(LogicalModality.UNKNOWN);
   }

   public List getModalityEntries(LogicalModality modality) {
      return this.getModalityPreferences(modality).getLayouts();
   }

   public int getMaxImageUpdateDistance() {
      return ViewerPreferences.getMaxImageUpdateDistance(this.preferenceNode);
   }

   public void setMaxImageUpdateDistance(int maxImageNumberDifference) {
      ViewerPreferences.setMaxImageUpdateDistance(this.preferenceNode, maxImageNumberDifference);
   }

   public boolean isMainWindowMaximized() {
      return ViewerPreferences.isMainWindowMaximized(this.preferenceNode);
   }

   public void setMainWindowMaximized(boolean maximizeEnabled) {
      ViewerPreferences.setMainWindowMaximized(this.preferenceNode, maximizeEnabled);
   }

   public int getNumberOfMonitors() {
      return ViewerPreferences.getNumberOfMonitors(this.preferenceNode);
   }

   public void setNumberOfMonitors(int numberOfMonitors) {
      ViewerPreferences.setNumberOfMonitors(this.preferenceNode, numberOfMonitors);
   }

   public boolean hasMultipleMonitors() {
      return ViewerPreferences.hasMultipleMonitors(this.preferenceNode);
   }

   public String getToolbarLocation() {
      return ViewerPreferences.getToolbarLocation(this.preferenceNode);
   }

   public void setToolbarLocation(String toolbarLocation) {
      ViewerPreferences.setToolbarLocation(this.preferenceNode, toolbarLocation);
   }

   public boolean isShowToolbar() {
      return ViewerPreferences.isShowToolbar(this.preferenceNode);
   }

   public void toggleShowToolbar() {
      ViewerPreferences.toggleShowToolbar(this.preferenceNode);
   }

   public void setShowToolbar(boolean showToolbar) {
      ViewerPreferences.setShowToolbar(this.preferenceNode, showToolbar);
   }

   public boolean isToolBarHidden() {
      return ViewerPreferences.isToolbarHidden(this.preferenceNode);
   }

   public void setToolBarHidden(boolean hidden) {
      ViewerPreferences.setToolbarHidden(this.preferenceNode, hidden);
   }

   public boolean isStatusBarHidden() {
      return ViewerPreferences.isStatusbarHidden(this.preferenceNode);
   }

   public void setStatusBarHidden(boolean hidden) {
      ViewerPreferences.setStatusbarHidden(this.preferenceNode, hidden);
   }

   public boolean isShowStatusbar() {
      return ViewerPreferences.isShowStatusbar(this.preferenceNode);
   }

   public void setShowStatusbar(boolean showStatusBar) {
      ViewerPreferences.setShowStatusbar(this.preferenceNode, showStatusBar);
   }

   public void toggleShowStatusbar() {
      ViewerPreferences.toggleShowStatusbar(this.preferenceNode);
   }

   public boolean isTooltipEnabled() {
      return ViewerPreferences.isTooltipEnabled(this.preferenceNode);
   }

   public boolean isRadialMenuEnabled() {
      return ViewerPreferences.isRadialMenuEnabled(this.preferenceNode);
   }

   public boolean isViewportAffinityEnabled() {
      return ViewerPreferences.isViewportAffinityEnabled(this.preferenceNode);
   }

   public boolean isViewportLockingEnabled() {
      return ViewerPreferences.isViewportLockingEnabled(this.preferenceNode);
   }

   public boolean isTargetViewportWindowEnabled() {
      return ViewerPreferences.isTargetViewportWindowEnabled(this.preferenceNode);
   }

   public int getTargetViewportWindowDisplayCondition() {
      return ViewerPreferences.getTargetViewportWindowDisplayCondition(this.preferenceNode);
   }

   public void setTooltipEnabled(boolean enableTooltips) {
      ViewerPreferences.setTooltipEnabled(this.preferenceNode, enableTooltips);
   }

   public String getPopupMenuMode() {
      return ViewerPreferences.getPopupMenuMode(this.preferenceNode);
   }

   public void setPopupMenuMode(String mode) {
      ViewerPreferences.setPopupMenuMode(this.preferenceNode, mode);
   }

   public float getMaximumSliceThicknessForReformat() {
      return ViewerPreferences.getMaximumSliceThicknessForReformat(this.preferenceNode);
   }

   public void setMaximumSliceThicknessForReformat(float maximumSliceThickness) {
      ViewerPreferences.setMaximumSliceThicknessForReformat(this.preferenceNode, maximumSliceThickness);
   }

   public boolean isCollapsed() {
      return ViewerPreferences.isCollapsed(this.preferenceNode);
   }

   public void setCollapsed(boolean collapsed) {
      ViewerPreferences.setCollapsed(this.preferenceNode, collapsed);
   }

   public boolean isErrorMessageListDialogPopup() {
      return ViewerPreferences.isErrorMessageListDialogPopup(this.preferenceNode);
   }

   public void setErrorMessageListDialogPopup(boolean popupEnabled) {
      ViewerPreferences.setErrorMessageListDialogPopup(this.preferenceNode, popupEnabled);
   }

   /**
    * Whether dragging a thumbnail shows the small map of the viewing area's grid beside it.
    */
   public boolean isPopupEnabled() {
      // Defaults to true when the key is absent from the GUI node.
      return ViewerPreferences.getGuiNode(this.preferenceNode).getBoolean("Thumbnail Grid Popup", true);
   }

   /**
    * How many screens the viewing area must span before the thumbnail grid popup is shown.
    */
   public int getMinScreens() {
      // Defaults to 2 when the key is absent from the GUI node.
      return ViewerPreferences.getGuiNode(this.preferenceNode).getInt("Thumbnail Grid Popup Minimum Screens", 2);
   }

   public void setTextOverlayColour(Color color) {
      ViewerPreferences.setTextOverlayColour(this.preferenceNode, color);
   }

   public Color getTextOverlayColour() {
      return ViewerPreferences.getTextOverlayColour(this.preferenceNode);
   }

   public void setImageOrientationTextColour(Color color) {
      ViewerPreferences.setImageOrientationTextColour(this.preferenceNode, color);
   }

   public Color getImageOrientationTextColour() {
      return ViewerPreferences.getImageOrientationTextColour(this.preferenceNode);
   }

   public boolean isHideImageQualityIndicatorWhenAtFullResolution() {
      return ViewerPreferences.isHideImageQualityIndicatorWhenAtFullResolution(this.preferenceNode);
   }

   public void setHideImageQualityIndicatorWhenAtFullResolution(boolean autoHideImageQualityIndicator) {
      ViewerPreferences.setHideImageQualityIndicatorWhenAtFullResolution(this.preferenceNode, autoHideImageQualityIndicator);
   }

   public String getUpdateViewedStatusStrategy() {
      return ViewerPreferences.getUpdateViewedStatusStrategy(this.preferenceNode);
   }

   public LanguageType getLanguage() {
      // The stored application language string is mapped through LanguageType.lookup.
      return LanguageType.lookup(ViewerPreferences.getApplicationLanguage(this.preferenceNode));
   }

   public boolean isScaleRulersEnabled() {
      return ViewerPreferences.isScaleRulersEnabled(this.preferenceNode);
   }

   public void setScaleRulersEnabled(boolean showRuler) {
      ViewerPreferences.setScaleRulersEnabled(this.preferenceNode, showRuler);
   }

   public int getFontSize() {
      return ViewerPreferences.getFontSize(this.preferenceNode);
   }

   public void setFontSize(int size) {
      ViewerPreferences.setFontSize(this.preferenceNode, size);
   }

   public int getFontStyleIndex() {
      return ViewerPreferences.getFontStyleIndex(this.preferenceNode);
   }

   public void setFontStyle(String fontStyle) {
      ViewerPreferences.setFontStyle(this.preferenceNode, fontStyle);
   }

   public String getHighlightMode() {
      return ViewerPreferences.getHighlightMode(this.preferenceNode);
   }

   public int getDateFormatStyle() {
      return ViewerPreferences.getDateFormatStyle(this.preferenceNode);
   }

   public void setDateFormatStyle(int dateFormatStyle) {
      ViewerPreferences.setDateFormatStyle(this.preferenceNode, dateFormatStyle);
   }

   public DateFormat getTimeFormat() {
      // A new DateFormat for the stored time style on each call.
      return TimeFormat.getTimeInstance(ViewerPreferences.getTimeFormatStyle(this.preferenceNode));
   }

   public void setTimeFormatStyle(int timeFormatStyle) {
      ViewerPreferences.setTimeFormatStyle(this.preferenceNode, timeFormatStyle);
   }

   public DisplayDateFormatter getPreferenceListener() {
      // New DateTimeTextFormatter bound to this manager on each call.
      return new DateTimeTextFormatter(this);
   }

   String getDefaultMeasurementTool() {
      return ViewerPreferences.getDefaultMeasurementTool(this.preferenceNode);
   }

   public String getLastMeasurementTool() {
      return ViewerPreferences.getLastMeasurementTool(this.preferenceNode);
   }

   public void setDefaultMeasurementTool(String defaultMeasurementTool) {
      ViewerPreferences.setDefaultMeasurementTool(this.preferenceNode, defaultMeasurementTool);
   }

   public String resolveDefaultMeasurementTool() {
      return ViewerPreferences.resolveDefaultMeasurementTool(this.preferenceNode);
   }

   public void setLastMeasurementTool(String lastMeasurementTool) {
      ViewerPreferences.setLastMeasurementTool(this.preferenceNode, lastMeasurementTool);
   }

   public String getMeasurementToolStickiness() {
      return ViewerPreferences.getMeasurementToolStickiness(this.preferenceNode);
   }

   public void setMeasurementToolStickiness(String measurementToolStickiness) {
      ViewerPreferences.setMeasurementToolStickiness(this.preferenceNode, measurementToolStickiness);
   }

   public String getMeasurementToolUnits() {
      return ViewerPreferences.getMeasurementToolUnits(this.preferenceNode);
   }

   public void setMeasurementToolUnits(String measurementToolUnits) {
      ViewerPreferences.setMeasurementToolUnits(this.preferenceNode, measurementToolUnits);
   }

   public String getLastToolUsed() {
      return ViewerPreferences.getLastToolUsed(this.preferenceNode);
   }

   public void setLastToolUsed(String lastToolUsed) {
      ViewerPreferences.setLastToolUsed(this.preferenceNode, lastToolUsed);
   }

   public String getFirstSpineLabel() {
      return ViewerPreferences.getFirstSpineLabel(this.preferenceNode);
   }

   public String getSpineLabelingScheme() {
      return ViewerPreferences.getSpineLabelingScheme(this.preferenceNode);
   }

   public String getSpineLabelingPositionMode() {
      return ViewerPreferences.getSpineLabelingPositionMode(this.preferenceNode);
   }

   public void setSpineLabelingPositionMode(String positionMode) {
      ViewerPreferences.setSpineLabelingPositionMode(this.preferenceNode, positionMode);
   }

   public boolean isAutoHideSpineAnnotationMarkers() {
      return ViewerPreferences.isAutoHideSpineAnnotationMarkers(this.preferenceNode);
   }

   public void setAutoHideSpineAnnotationMarkers(boolean autoHideMarkers) {
      ViewerPreferences.setAutoHideSpineAnnotationMarkers(this.preferenceNode, autoHideMarkers);
   }

   public void setSpineLabeling(String labelingSchemeName, String firstLabel) {
      ViewerPreferences.setSpineLabeling(this.preferenceNode, labelingSchemeName, firstLabel);
   }

   public boolean isShowImageScroller() {
      return ViewerPreferences.isShowImageScroller(this.preferenceNode);
   }

   public void setShowImageScroller(boolean show) {
      ViewerPreferences.setShowImageScroller(this.preferenceNode, show);
   }

   public LoopMode getCineMode() {
      return ViewerPreferences.getCineMode(this.preferenceNode);
   }

   public void setCineMode(LoopMode cineMode) {
      ViewerPreferences.setCineMode(this.preferenceNode, cineMode);
   }

   public double getCineSpeed() {
      return ViewerPreferences.getCineSpeed(this.preferenceNode);
   }

   public void setCineSpeed(double cineSpeed) {
      ViewerPreferences.setCineSpeed(this.preferenceNode, cineSpeed);
   }

   public int getToolbarIconSize() {
      return ViewerPreferences.getToolbarIconSize(this.preferenceNode);
   }

   public void setToolbarIconSize(int size) {
      ViewerPreferences.setToolbarIconSize(this.preferenceNode, size);
   }

   public int getThumbnailViewSizePixels() {
      return ViewerPreferences.getThumbnailViewSizePixels(this.preferenceNode);
   }

   public void setThumbnailViewSizePixels(int thumbnailSizePixels) {
      ViewerPreferences.setThumbnailViewSizePixels(this.preferenceNode, thumbnailSizePixels);
   }

   public float getThumbnailsProtocolSplitbarLocation() {
      return ViewerPreferences.getThumbnailsProtocolSplitbarLocation(this.preferenceNode);
   }

   public void setThumbnailsProtocolSplitbarLocation(float splitbarLocationPercent) {
      ViewerPreferences.setThumbnailsProtocolSplitbarLocation(this.preferenceNode, splitbarLocationPercent);
   }

   public int getVerticalNavigatorSplitbarLocation(int numberOfThumbnails) {
      return ViewerPreferences.getVerticalNavigatorSplitbarLocation(this.preferenceNode, numberOfThumbnails);
   }

   public void setVerticalNavigatorSplitbarLocation(int newPositionPixels, int numberOfThumbnails) {
      ViewerPreferences.setVerticalNavigatorSplitbarLocation(this.preferenceNode, newPositionPixels, numberOfThumbnails);
   }

   public boolean isShowAllSeriesInThumbnailNavigator() {
      return ViewerPreferences.isShowAllSeriesInThumbnailNavigator(this.preferenceNode);
   }

   public void setShowAllSeriesInThumbnailNavigator(boolean showAllSeries) {
      ViewerPreferences.setShowAllSeriesInThumbnailNavigator(this.preferenceNode, showAllSeries);
   }

   public boolean isShowVerticalThumbnailNavigator() {
      return ViewerPreferences.isShowVerticalThumbnailNavigator(this.preferenceNode);
   }

   public void setShowVerticalThumbnailNavigator(boolean showVerticalNavigator) {
      ViewerPreferences.setShowVerticalThumbnailNavigator(this.preferenceNode, showVerticalNavigator);
   }

   public boolean isShowThumbnailNavigator(int navigatorOrdinal) {
      return ViewerPreferences.isShowThumbnailNavigator(this.preferenceNode, navigatorOrdinal);
   }

   public void setShowThumbnailNavigator(int navigatorOrdinal, boolean showThumbnailNavigator) {
      ViewerPreferences.setShowThumbnailNavigator(this.preferenceNode, navigatorOrdinal, showThumbnailNavigator);
   }

   public boolean isDuplicateToolbar() {
      return ViewerPreferences.isDuplicateToolbar(this.preferenceNode);
   }

   public void setDuplicateToolbar(boolean duplicateToolbar) {
      ViewerPreferences.setDuplicateToolbar(this.preferenceNode, duplicateToolbar);
   }

   public boolean isDuplicateStatusbar() {
      return ViewerPreferences.isDuplicateStatusbar(this.preferenceNode);
   }

   public void setDuplicateStatusbar(boolean duplicateStatusbar) {
      ViewerPreferences.setDuplicateStatusbar(this.preferenceNode, duplicateStatusbar);
   }

   public boolean isDuplicateThumbnails() {
      return ViewerPreferences.isDuplicateThumbnails(this.preferenceNode);
   }

   public void setDuplicateThumbnails(boolean duplicateThumbs) {
      ViewerPreferences.setDuplicateThumbnails(this.preferenceNode, duplicateThumbs);
   }

   public boolean isLinkViewportsToThumbnails() {
      return ViewerPreferences.isLinkViewportsToThumbnails(this.preferenceNode);
   }

   public void setLinkViewportsToThumbnails(boolean linkViewportsToThumbnails) {
      ViewerPreferences.setLinkViewportsToThumbnails(this.preferenceNode, linkViewportsToThumbnails);
   }

   public boolean isShowProtocolPreviewPanel() {
      return ViewerPreferences.isShowProtocolPreviewPanel(this.preferenceNode);
   }

   public void setShowProtocolPreviewPanel(boolean showProtocolPreviewPanel) {
      ViewerPreferences.setShowProtocolPreviewPanel(this.preferenceNode, showProtocolPreviewPanel);
   }

   public String getViewLinkMode() {
      return ViewerPreferences.getViewLinkMode(this.preferenceNode);
   }

   public void setViewLinkMode(String viewLinkMode) {
      ViewerPreferences.setViewLinkMode(this.preferenceNode, viewLinkMode);
   }

   public void setMeasurementToolLineThickness(float thickness) {
      ViewerPreferences.setMeasurementToolLineThickness(this.preferenceNode, thickness);
   }

   public float getMeasurementToolLineThickness() {
      return ViewerPreferences.getMeasurementToolLineThickness(this.preferenceNode);
   }

   public void setMeasurementToolSelectedPointColor(Color selectedPointColor) {
      ViewerPreferences.setMeasurementToolSelectedPointColor(this.preferenceNode, selectedPointColor);
   }

   public Color getMeasurementToolSelectedPointColor() {
      return ViewerPreferences.getMeasurementToolSelectedPointColor(this.preferenceNode);
   }

   public void setMeasurementToolSelectedColour(Color selectedLineColor) {
      ViewerPreferences.setMeasurementToolSelectedColour(this.preferenceNode, selectedLineColor);
   }

   public Color getMeasurementToolSelectedColour() {
      return ViewerPreferences.getMeasurementToolSelectedColour(this.preferenceNode);
   }

   public void setMeasurementToolUnselectedColour(Color unselectedLineColor) {
      ViewerPreferences.setMeasurementToolUnselectedColour(this.preferenceNode, unselectedLineColor);
   }

   public Color getMeasurementToolUnselectedColour() {
      return ViewerPreferences.getMeasurementToolUnselectedColour(this.preferenceNode);
   }

   public String getLastDicomPrinter() {
      return ViewerPreferences.getLastDicomPrinter(this.preferenceNode);
   }

   public void setLastDicomPrinter(String lastDicomPrinterPreference) {
      ViewerPreferences.setLastDicomPrinter(this.preferenceNode, lastDicomPrinterPreference);
   }

   public String getLastPrintProtocol() {
      return ViewerPreferences.getLastPrintProtocol(this.preferenceNode);
   }

   public void setLastPrintProtocol(String lastPrintProtocol) {
      ViewerPreferences.setLastPrintProtocol(this.preferenceNode, lastPrintProtocol);
   }

   public void saveTaskManagerFrame(ViewerContext taskManagerFrame) {
      ViewerPreferences.saveTaskManagerFrame(this.preferenceNode, taskManagerFrame);
   }

   public void loadTaskManagerFrame(ViewerContext taskManagerFrame) {
      ViewerPreferences.loadTaskManagerFrame(taskManagerFrame, this.preferenceNode);
   }

   /**
    * SetPreferencesMapTask runs inside runAtomicCommit and stores any BackingStoreException in the
    * slot, which is rethrown here after the commit returns.
    */
   public void setMap(Map map) throws BackingStoreException {
      BackingStoreException[] excWrapper = new BackingStoreException[1];
      this.runAtomicCommit(new SetPreferencesMapTask(this, map, excWrapper));
      if(excWrapper[0] != null) {
         throw excWrapper[0];
      }
   }

   public Map getMap() throws BackingStoreException {
      // Reads the "/LastAccountStatusChecks" node held by accountStatusManager, so
      // initNodeManagers must have run first.
      return PreferenceUtilities.getMap(this.accountStatusManager.getUserNode());
   }

   public double getHeaderInfoWindowWidth() {
      return ViewerPreferences.getHeaderInfoWindowWidth(this.preferenceNode);
   }

   public void setHeaderInfoWindowWidth(double headerInfoWindowWidth) {
      ViewerPreferences.setHeaderInfoWindowWidth(this.preferenceNode, headerInfoWindowWidth);
   }

   public double getHeaderInfoWindowHeight() {
      return ViewerPreferences.getHeaderInfoWindowHeight(this.preferenceNode);
   }

   public void setHeaderInfoWindowHeight(double headerInfoWindowHeight) {
      ViewerPreferences.setHeaderInfoWindowHeight(this.preferenceNode, headerInfoWindowHeight);
   }

   public void setHeaderInfoWindowX(double headerInfoWindowX) {
      ViewerPreferences.setHeaderInfoWindowX(this.preferenceNode, headerInfoWindowX);
   }

   public void setHeaderInfoWindowY(double headerInfoWindowY) {
      ViewerPreferences.setHeaderInfoWindowY(this.preferenceNode, headerInfoWindowY);
   }

   public double getHeaderInfoWindowX() {
      return ViewerPreferences.getHeaderInfoWindowX(this.preferenceNode);
   }

   public double getHeaderInfoWindowY() {
      return ViewerPreferences.getHeaderInfoWindowY(this.preferenceNode);
   }

   public Theme getMetalTheme() {
      return ViewerPreferences.getLookAndFeelTheme(this.preferenceNode);
   }

   public FontUIResource getFont() {
      return ViewerPreferences.getLookAndFeelFont(this.preferenceNode);
   }

   /**
    * Swaps the profile-change listener of the live instance for userName: the current listener is
    * removed, an AwaitingTaskController built with defaultProvider replaces it, and that one is
    * registered. Expects an instance for the user to exist.
    */
   public static void useUserTemplate(String userName) {
      RoamingPreferenceManager manager = (RoamingPreferenceManager)instancesByUser.get(userName);
      eventDispatcher().removeListener(ProfileChangedEvent.class, manager.eventListener);
      manager.eventListener = new AwaitingTaskController(userName, manager.createListener(defaultProvider));
      eventDispatcher().addListener(ProfileChangedEvent.class, manager.eventListener);
   }

   /**
    * True only when the key has a non-null value in the node named by the path's node part, looked
    * up through the merged PacsSource view.
    */
   public boolean hasKey(KeyPath path) {
      String nodeName = path.getNodePath();
      PacsSource keyNode = (PacsSource)this.preferenceStore.node(nodeName);
      return keyNode.get(path.getKey(), null) != null;
   }

   public void setOrientation(AnatomicalOrientation orientation) {
      ViewerPreferences.setAnatomicalOrientation(this.preferenceNode, orientation);
   }

   public AnatomicalOrientation getOrientation() {
      return ViewerPreferences.getAnatomicalOrientation(this.preferenceNode);
   }

   public double getProtocolWindowX() {
      return ViewerPreferences.getProtocolWindowX(this.preferenceNode);
   }

   public void setProtocolWindowX(double x) {
      ViewerPreferences.setProtocolWindowX(this.preferenceNode, x);
   }

   public double getProtocolWindowY() {
      return ViewerPreferences.getProtocolWindowY(this.preferenceNode);
   }

   public void setProtocolWindowY(double y) {
      ViewerPreferences.setProtocolWindowY(this.preferenceNode, y);
   }

   public double getProtocolWindowWidth() {
      return ViewerPreferences.getProtocolWindowWidth(this.preferenceNode);
   }

   public void setProtocolWindowWidth(double width) {
      ViewerPreferences.setProtocolWindowWidth(this.preferenceNode, width);
   }

   public double getProtocolWindowHeight() {
      return ViewerPreferences.getProtocolWindowHeight(this.preferenceNode);
   }

   public void setProtocolWindowHeight(double height) {
      ViewerPreferences.setProtocolWindowHeight(this.preferenceNode, height);
   }

   public boolean isProtocolWindowMaximized() {
      return ViewerPreferences.isProtocolWindowMaximized(this.preferenceNode);
   }

   public void setProtocolWindowMaximized(boolean maximized) {
      ViewerPreferences.setProtocolWindowMaximized(this.preferenceNode, maximized);
   }

   public boolean isPromptBeforeRetrieveOfflineImages() {
      return ViewerPreferences.isPromptBeforeRetrieveOfflineImages(this.preferenceNode);
   }

   public OverlayDisplayMode getLayoutSettings() {
      // Reads the offline-data dialog status from preferenceNode.
      return ViewerPreferences.getOfflineDataDialogStatus(this.preferenceNode);
   }

   public boolean isViewportMultiselectionPersistence() {
      return ViewerPreferences.isViewportMultiselectionPersistence(this.preferenceNode);
   }

   public boolean isUseOrderLinkingForImageNavigation() {
      return ViewerPreferences.isUseOrderLinkingForImageNavigation(this.preferenceNode);
   }

   public boolean isUseOrderDatasetsChronologically() {
      return ViewerPreferences.isUseOrderDatasetsChronologically(this.preferenceNode);
   }

   /**
    * Builds four rows for one modality node: its settings, or a USING DEFAULT block when the
    * node's use-modality-specific value is not "true" and it is not the default node. Values not
    * found print as "?".
    */
   private List modalityLines(PreferenceNodeInterface node, boolean isDefault) {
      List nodes = new ArrayList();
      List nodes2 = new ArrayList();
      String spaces = "                         ";
      if(!node.get("Use Modality Specific Setting", "?").equals("true") && !isDefault) {
         nodes.add(":                        ");
         nodes.add(":      USING DEFAULT     ");
         nodes.add(":        SETTINGS        ");
         nodes.add(":                        ");
      } else {
         nodes.add(":Drag interpolation: " + node.get("Drag Interpolation", "?"));
         nodes.add(":Compression ratio: " + node.get("Compression Ratio", "?"));
         nodes.add(":Series layout: " + node.get("Series View Rows", "?") + " x " + node.get("Series View Columns", "?"));
         nodes.add(":Image layout: " + node.get("Image View Rows", "?") + " x " + node.get("Image View Columns", "?"));
      }

      Iterator it = nodes.iterator();

      while(it.hasNext()) {
         String line = (String)it.next();
         int currentSize = line.length();
         // Pads each row to 25 characters and closes it with a colon, giving 26-character cells;
         // rows must stay within 25 characters for substring(currentSize) to succeed.
         nodes2.add(line + spaces.substring(currentSize) + ":");
      }

      return nodes2;
   }

   /**
    * Renders one block of up to three modality columns under a title row. Cells from absent lists
    * are 26 spaces so the columns stay aligned.
    */
   private String formatColumns(List list1, List list2, List list3, List modalities, int start) {
      StringBuilder strTitle = new StringBuilder();

      for(int column = 0; column < 3; ++column) {
         if(start + column < modalities.size()) {
            strTitle.append("___________[" + ((Modality)modalities.get(start + column)).getModalityString() + "]___________ ");
         }
      }

      // Drops the space after the last title; at least one title is appended because getReport
      // only calls with start below the modality count.
      strTitle.setLength(strTitle.length() - 1);
      strTitle.append("\r\n");
      int rowCount = 0;
      // Row count comes from the first non-null list; every list from modalityLines has four rows.
      if(list1 != null) {
         rowCount = list1.size();
      } else if(list2 != null) {
         rowCount = list2.size();
      } else if(list3 != null) {
         rowCount = list3.size();
      }

      for(int i = 0; i < rowCount; ++i) {
         strTitle.append((list1 == null?"                          ":(String)list1.get(i)) + " " + (list2 == null?"                          ":(String)list2.get(i)) + " " + (list3 == null?"                          ":(String)list3.get(i)) + "\r\n");
      }

      return strTitle.toString();
   }

   public String getReport() {
      // Twelve fixed modalities, shown in this order after the default block.
      List modalities = CollectionUtilities.finalList(new Modality[]{Modality.CT, Modality.ES, Modality.MG, Modality.MR, Modality.NM, Modality.OT, Modality.PT, Modality.RF, Modality.US, Modality.CR, Modality.XA, Modality.DX});
      ArrayList modStringArr = new ArrayList();
      StringBuilder strFullMessage = new StringBuilder();
      PreferenceNodeInterface rootModPref = this.nodeManager.preferenceNodeInterface("Modality");
      // Index 0 holds the default node's rows, so modality k (0-based) sits at index k + 1.
      modStringArr.add(this.modalityLines(rootModPref, true));

      Iterator it = modalities.iterator();

      while(it.hasNext()) {
         Modality modality = (Modality)it.next();
         String nodePath = "Modality/" + modality.getModalityString();
         PreferenceNodeInterface node = this.nodeManager.preferenceNodeInterface(nodePath);
         modStringArr.add(this.modalityLines(node, false));
      }

      strFullMessage.append("________________________________User Preferences________________________________\r\n");
      strFullMessage.append("                           ________[Default]_________                           \r\n");

      Iterator rows = ((List)modStringArr.get(0)).iterator();

      while(rows.hasNext()) {
         String row = (String)rows.next();
         strFullMessage.append("                           " + row + "\r\n");
      }

      // Three modalities per block, side by side.
      for(int i = 0; i < modalities.size(); i += 3) {
         // The block starting at i takes list indices i+1 to i+3. With 12 modalities and 13 lists,
         // i runs 0, 3, 6, 9, giving four full blocks, so the null branches are not reached here.
         strFullMessage.append(this.formatColumns(i + 1 < modStringArr.size()?(List)modStringArr.get(i + 1):null, i + 2 < modStringArr.size()?(List)modStringArr.get(i + 2):null, i + 3 < modStringArr.size()?(List)modStringArr.get(i + 3):null, modalities, i));
      }

      strFullMessage.append(" * Note: unknown(?) values are using programmatic or template values\r\n");
      strFullMessage.append(" ** Note: CR represents X-Ray and DX is not used\r\n");
      strFullMessage.append("________________________________________________________________________________");
      return strFullMessage.toString();
   }

   /**
    * Screens forming the composite screen area; used as the monitor count by the factories that
    * take none.
    */
   private static int getScreenCount() {
      return GuiUtilities.getScreenConfiguration().getCompositeScreen().getScreenCount();
   }

}
