/*
 * Chooses the WorkflowTranscriptionState for a worklist item by testing it against an ordered list
 * of matchers and taking the first one that accepts it. Every setter on a matcher returns a
 * modified clone, so buildMatcherList can derive many matchers from one shared base. A matcher
 * tests up to four facets: HL7 states, the item's TranscriptionState property, the tracker's local
 * state for its dictation id, and whether the transcription owner is the current user. Any facet
 * whose match-all flag is true is skipped.
 */
package com.syrobex.twl.table.icon;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.dataservice.TranscriptionistDataServiceRegistry;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;

import java.util.Iterator;

class WorkflowTranscriptionStateUtils {

    /**
     * The first accepting matcher wins, so list order settles overlaps; each element is cast and
     * must be a matcher. For example, an item the tracker marks TRANSCRIBING, whose property says
     * RESERVED for another user, meets a local override first and shows TRANSCRIBING.
     */
    static WorkflowTranscriptionState findIconForItem(TranscriptionistWorklistItem worklistItem, ImmutableList matchers) {
        for (Iterator iterator = matchers.iterator(); iterator.hasNext();) {
            WorkflowTranscriptionStateMatcher matcher = (WorkflowTranscriptionStateMatcher) iterator.next();
            if (matcher.apply(worklistItem))
                return matcher.getIcon();
        }
        return WorkflowTranscriptionState.UNKNOWN;
    }
    
    static ImmutableList buildMatcherList(LocalTranscriptionStateTracker stateTracker) {
        // Order of the list: local overrides first, then reserved and transcribing matchers split
        // by user, then two fallbacks. Because setters clone, base never changes and every chain
        // starts from it.
        WorkflowTranscriptionStateMatcher base = (new WorkflowTranscriptionStateMatcher(stateTracker)).setMatchAllHl7(true);
        com.google.common.collect.ImmutableList.Builder builder = ImmutableList.builder();
        addLocalStateOverrideMatchers(builder, base);
        addReservedMatchers(builder, base);
        addTranscribingMatchers(builder, base);
        // The fallbacks set the local state to null, so they match only when the tracker holds no
        // state for the dictation. A TRANSCRIBABLE item with any other untracked local state ends
        // as UNKNOWN.
        builder.add(base.setMatchAllUsers(true).setLocalState(null).setAtlasState(TranscriptionState.TRANSCRIBABLE).setIcon(WorkflowTranscriptionState.TRANSCRIBABLE));
        builder.add(base.setMatchAllUsers(true).setLocalState(null).setAtlasState(TranscriptionState.TRANSCRIBED).setIcon(WorkflowTranscriptionState.TRANSCRIBED));
        return builder.build();
    }

    private static void addLocalStateOverrideMatchers(com.google.common.collect.ImmutableList.Builder builder, WorkflowTranscriptionStateMatcher base) {
        // This matcher accepts any TranscriptionState and any user, so a local TRANSCRIBING or
        // DONE state outranks the item's property.
        WorkflowTranscriptionStateMatcher allAtlasMatcher = base.setMatchAllAtlas(true).setMatchAllUsers(true);
        builder.add(allAtlasMatcher.setLocalState(LocalTranscriptionState.TRANSCRIBING).setIcon(WorkflowTranscriptionState.TRANSCRIBING));
        builder.add(allAtlasMatcher.setLocalState(LocalTranscriptionState.DONE).setIcon(WorkflowTranscriptionState.TRANSCRIBED));
    }

    private static void addReservedMatchers(com.google.common.collect.ImmutableList.Builder builder, WorkflowTranscriptionStateMatcher base) {
        // Local state is ignored here; setAtlasState and setUser clear their match-all flags, so
        // these matchers test the RESERVED property together with the owner.
        WorkflowTranscriptionStateMatcher allLocalMatch = base.setMatchAllLocal(true);
        builder.add(allLocalMatch.setAtlasState(TranscriptionState.RESERVED).setUser(UserMatch.ME).setIcon(WorkflowTranscriptionState.RESERVED));
        builder.add(allLocalMatch.setAtlasState(TranscriptionState.RESERVED).setUser(UserMatch.NOT_ME).setIcon(WorkflowTranscriptionState.RESERVED_BY_OTHERS));
    }

    private static void addTranscribingMatchers(com.google.common.collect.ImmutableList.Builder builder, WorkflowTranscriptionStateMatcher base) {
        WorkflowTranscriptionStateMatcher allLocalAndHl7 = base.setMatchAllLocal(true).setMatchAllHl7(true);
        builder.add(allLocalAndHl7.setAtlasState(TranscriptionState.TRANSCRIBING).setUser(UserMatch.ME).setIcon(WorkflowTranscriptionState.TRANSCRIBING));
        builder.add(allLocalAndHl7.setAtlasState(TranscriptionState.TRANSCRIBING).setUser(UserMatch.NOT_ME).setIcon(WorkflowTranscriptionState.TRANSCRIBING_BY_OTHERS));
    }

    enum UserMatch {

        /**
         * Match if it is my user
         */
        ME,
        
        /**
         * Match any other user.
         */
        NOT_ME
    }

    /**
     * Boolean flags are objects so that null means not yet configured.
     */
    public static class WorkflowTranscriptionStateMatcher implements Predicate<TranscriptionistWorklistItem>, Cloneable {

        private final LocalTranscriptionStateTracker mStateTracker;
        private Boolean mMatchAllAltas;
        private Boolean mMatchAllHl7;
        private Boolean mMatchAllLocal;
        private Boolean mMatchAllUsers;
        private ImmutableSet mHl7States;
        /**
         * Expected TranscriptionState property value; null expects the property to be absent.
         */
        private TranscriptionState mAtlasState;
        /**
         * Expected tracker state; null expects the tracker to hold none.
         */
        private LocalTranscriptionState mLocalTranscriptionState;
        private UserMatch mUserMatch;
        private WorkflowTranscriptionState mIcon;

        public WorkflowTranscriptionStateMatcher(LocalTranscriptionStateTracker stateTracker) {
            mStateTracker = stateTracker;
        }

        @Override
        public boolean apply(TranscriptionistWorklistItem worklistItem) {
            // Every matcher built by buildMatcherList sets all four flags, including
            // mMatchAllUsers, which is unboxed below, and also sets an icon.
            Preconditions.checkNotNull(mMatchAllAltas, "Atlas state unassigned");
            Preconditions.checkNotNull(mMatchAllHl7, "Hl7 state unassigned");
            Preconditions.checkNotNull(mMatchAllLocal, "Local state unassigned");
            Preconditions.checkNotNull(mIcon, "WorkflowTranscriptionState unassigned");
            // Facets are tested in the order HL7, atlas, local, user, and the first failing facet
            // rejects the item. So the registry lookup in matchUser only happens for items that
            // passed the other three.
            if (!mMatchAllHl7 && !hl7Match(worklistItem, mHl7States))
                return false;
            if (!mMatchAllAltas && !atlasMatch(worklistItem, mAtlasState))
                return false;
            if (!mMatchAllLocal && !localStateMatch(worklistItem, mLocalTranscriptionState))
                return false;
            if (!mMatchAllUsers && !matchUser(worklistItem))
                return false;
            return true;
        }

        private boolean matchUser(TranscriptionistWorklistItem worklistItem) {
            // The registry must know a data service for the item. The current username is compared
            // with TranscriptionOwnerUserName, and a missing owner compares unequal, so that item
            // counts as NOT_ME.
            TranscriptionistDataService service = TranscriptionistDataServiceRegistry.lookup(worklistItem);
            Preconditions.checkNotNull(service, "TranscriptionistDataService was not in the TranscriptionistDataServiceRegistry");
            boolean matchUser = service.getUser().getUsername().equals(worklistItem.getProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName));
            if (UserMatch.ME.equals(mUserMatch)) {
                return matchUser;
            } else {
                return !matchUser;
            }
        }

        private boolean localStateMatch(TranscriptionistWorklistItem worklistItem, LocalTranscriptionState toCompareTo) {
            // Null-safe equality: no tracked state matches only an expected null, and a tracked
            // DONE matches only DONE.
            LocalTranscriptionState state = mStateTracker.getLocalState(worklistItem.getDictationId());
            if (state == null)
                return toCompareTo == null;
            else
                return state.equals(toCompareTo);
        }

        private boolean atlasMatch(TranscriptionistWorklistItem worklistItem, TranscriptionState toCompareTo) {
            TranscriptionState state = (TranscriptionState) worklistItem.getProperty(TranscriptionistWorklistItem.TranscriptionState);
            if (state == null)
                return toCompareTo == null;
            else
                return state.equals(toCompareTo);
        }

        // HL7 state matching is not implemented.
        private boolean hl7Match(TranscriptionistWorklistItem worklistItem, ImmutableSet toCompareTo) {
            return false;
        }

        /**
         * The match-all setters only toggle their flag, while the value setters below also turn
         * off their facet's match-all flag.
         */
        public WorkflowTranscriptionStateMatcher setMatchAllHl7(boolean b) {
            WorkflowTranscriptionStateMatcher hl7 = buildClone();
            hl7.mMatchAllHl7 = b;
            return hl7;
        }

        public WorkflowTranscriptionStateMatcher setMatchAllLocal(boolean b) {
            WorkflowTranscriptionStateMatcher localStateMatch = buildClone();
            localStateMatch.mMatchAllLocal = b;
            return localStateMatch;
        }

        public WorkflowTranscriptionStateMatcher setMatchAllAtlas(boolean b) {
            WorkflowTranscriptionStateMatcher allAtlas = buildClone();
            allAtlas.mMatchAllAltas = b;
            return allAtlas;
        }

        public WorkflowTranscriptionStateMatcher setMatchAllUsers(boolean b) {
            WorkflowTranscriptionStateMatcher matchAllUsers = buildClone();
            matchAllUsers.mMatchAllUsers = b;
            return matchAllUsers;
        }

        public WorkflowTranscriptionStateMatcher setAtlasState(com.syrobex.datamodels.transcriptionistworklist.TranscriptionState atlasState) {
            WorkflowTranscriptionStateMatcher matcher = buildClone();
            matcher.mAtlasState = atlasState;
            matcher.mMatchAllAltas = Boolean.valueOf(false);
            return matcher;
        }

        public WorkflowTranscriptionStateMatcher setLocalState(LocalTranscriptionState localState) {
            WorkflowTranscriptionStateMatcher matcher = buildClone();
            matcher.mLocalTranscriptionState = localState;
            matcher.mMatchAllLocal = Boolean.valueOf(false);
            return matcher;
        }

        public WorkflowTranscriptionStateMatcher setHl7State(String hl7State) {
            return setHl7States(ImmutableSet.of(hl7State));
        }

        /**
         * copyOf takes a snapshot and rejects null elements.
         */
        public WorkflowTranscriptionStateMatcher setHl7States(Iterable hl7States) {
            return setHl7States(ImmutableSet.copyOf(hl7States));
        }

        public WorkflowTranscriptionStateMatcher setIcon(WorkflowTranscriptionState icon) {
            WorkflowTranscriptionStateMatcher matcher = buildClone();
            matcher.mIcon = icon;
            return matcher;
        }

        /**
         * Rejecting null keeps a configured user facet at ME or NOT_ME.
         */
        public WorkflowTranscriptionStateMatcher setUser(UserMatch user) {
            Preconditions.checkNotNull(user);
            WorkflowTranscriptionStateMatcher matcher = buildClone();
            matcher.mUserMatch = user;
            matcher.mMatchAllUsers = Boolean.valueOf(false);
            return matcher;
        }

        // Setters work on a copy so that a shared base matcher is never modified.
        private WorkflowTranscriptionStateMatcher buildClone() {
            // Object.clone copies shallowly, so the tracker and HL7 set are shared between copies.
            // Since the class implements Cloneable, the catch only satisfies the checked
            // exception.
            try {
                return (WorkflowTranscriptionStateMatcher) clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        public WorkflowTranscriptionState getIcon() {
            return mIcon;
        }

        private WorkflowTranscriptionStateMatcher setHl7States(ImmutableSet hl7States) {
            WorkflowTranscriptionStateMatcher matcher = buildClone();
            matcher.mHl7States = hl7States;
            matcher.mMatchAllHl7 = Boolean.valueOf(false);
            return matcher;
        }
    }
}
