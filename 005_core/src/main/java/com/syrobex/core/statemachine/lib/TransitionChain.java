package com.syrobex.core.statemachine.lib;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Chain of actions to be done as a result of firing a transition.
 */
class TransitionChain {

   /**
    * Null until the first build; after that it holds exit, transition and entry actions in firing
    * order, with a StateAction always last.
    */
   private List<Action> mStateActions;

   /**
    * Set while a thread is building the chain, so other threads wait instead of reading a
    * half-filled action list.
    */
   private final AtomicBoolean mIsBuilding;

   TransitionChain() {
      mStateActions = null;
      mIsBuilding = new AtomicBoolean(false);
   }

   /**
    * Cannot execute this method on a transition chain that has not been built or
    * when it is in the process of being built.
    *
    * @return true if this transition chain is ready to be executed
    */
   boolean canExecute() {
      return mStateActions != null && !mIsBuilding.get();
   }

   /**
    * Replays the actions of an already built chain.
    *
    * @param stateMachine the hierarchical state machine that is associated with this transition chain
    * @return the ending state of the chain execution
    */
   StateNode execute(AbstractStateMachine stateMachine) {
      assert mStateActions != null : "Cannot execute a transition chain that has not been built.";

      // The last entry only records the final state, so the loop stops one short of it.
      int lastIndex = mStateActions.size() - 1;
      for (int index = 0; index < lastIndex; index++) {
         Action stateAction = mStateActions.get(index);
         stateAction.invoke(stateMachine);
      }
      // The last action is not invoked; it only holds the final state of the chain.
      Action stateAction = mStateActions.get(lastIndex);
      assert stateAction.getClass() == StateAction.class;
      return stateAction.getState();
   }

   /**
    * Builds the action list while running each action once, then returns the final state; later
    * calls can replay the list with execute.
    */
   StateNode buildAndExecute(AbstractStateMachine stateMachine, StateNode topState,
         StateNode targetState, StateNode sourceState, boolean isExternal) {
      // Only one thread builds the chain
      if (!mIsBuilding.compareAndSet(false, true)) {
         // Another thread is building it: wait until it is done, then execute it.
         while (mIsBuilding.get()) {
            // Busy-waits until the building thread clears the flag, whether the build succeeds or
            // throws.
            Thread.yield();
         }
         if (!canExecute()) {
            return buildAndExecute(stateMachine, topState, targetState, sourceState, isExternal);
         }
         return execute(stateMachine);
      }
      // A chain is built only once.
      assert mStateActions == null : "Cannot re-build an existing transition chain.";
      mStateActions = new ArrayList<>();
      try {

      // Minimum level of source/target: in case source and target are in different branches.
      int level = (sourceState.getLevel() <= targetState.getLevel())
            ? sourceState.getLevel() : targetState.getLevel();

      // An external transition starts the search for the common ancestor one level higher.
      if (isExternal) {
         // With an external transition where the target is an ancestor of the source, this makes
         // the common ancestor the target's parent, so the target is also exited and re-entered.
         level--;
      }

      StateNode ca1 = sourceState.getAncestorAt(level);
      StateNode ca2 = targetState.getAncestorAt(level);
      while (ca1 != ca2) {
         ca1 = ca1.getParent();
         ca2 = ca2.getParent();
      }

      StateNode commonAncestor = ca2;

      // Build the stack of exits up the state hierarchy for the transition chain.
      StateNode curState = sourceState;
      // Exits stop at the top state or the common ancestor; neither one is exited here.
      while (curState != topState && curState != commonAncestor) {

         // Only states whose exit returns true are recorded, so the replay skips the others.
         if (curState.exit(stateMachine)) {
            addExitAction(curState);
         }
         curState = curState.getParent();
      }

      Method transitionAction = sourceState.getTransitionAction(targetState.getName());

      // The target is the common ancestor: exit and re-enter it around the transition action
      if (commonAncestor == targetState) {
         if (targetState.exit(stateMachine)) {
            addExitAction(targetState);
         }

         if (transitionAction != null) {
            Action aTran = addTransitionAction(transitionAction);
            aTran.invoke(stateMachine);
         }

         if (targetState.enter(stateMachine)) {
            addEntryAction(targetState);
         }
      }
      // Otherwise, only run the transition action here
      else {
         if (transitionAction != null) {
            Action aTran = addTransitionAction(transitionAction);
            aTran.invoke(stateMachine);
         }
      }

      // pathTo is taken down to the level just above the common ancestor; the last element is
      // skipped by starting at sz - 2, so entries begin below it.
      List<StateNode> path = targetState.pathTo(commonAncestor.getLevel() - 1);
      int sz = path.size();

      // Enter the states below the common ancestor, down to the target.
      for (int i = sz - 2; i >= 0; i--) {
         StateNode state = path.get(i);

         if (state.enter(stateMachine)) {
            addEntryAction(state);
         }
      }

      // Now we enter the initial substates, repeatedly.
      curState = targetState;
      // Walks down the initial substates until a leaf, entering each; the leaf becomes the
      // resulting state.
      while (curState.getInitState() != null) {
         curState = curState.getInitState();
         if (curState.enter(stateMachine)) {
            addEntryAction(curState);
         }
      }

      // The last action records the final state of the chain.
      addEmptyAction(curState);

      // Cleared only after the list is complete, so waiting threads never see a partial chain.
      mIsBuilding.set(false);
      return curState;
      } catch (Throwable t) {
         // A failed build leaves no chain, so a later call builds it again.
         mStateActions = null;
         mIsBuilding.set(false);
         throw t;
      }
   }

   private void addEmptyAction(final StateNode stateInfo) {
      mStateActions.add(new StateAction(stateInfo));
   }

   private void addEntryAction(final StateNode stateInfo) {
      mStateActions.add(new EntryAction(stateInfo));
   }

   private void addExitAction(final StateNode stateInfo) {
      mStateActions.add(new ExitAction(stateInfo));
   }

   private Action addTransitionAction(final Method transitionAction) {
      Action aTran = new TransitionAction(transitionAction);
      mStateActions.add(aTran);
      return aTran;
   }

}
