package com.syrobex.core.statemachine.lib;

/**
 * Status of a transition.
 */
public class TransitionStatus implements EventStatus {
   /**
    * Defaults to false (a local transition) unless setIsExternal is called.
    */
   private boolean mIsExternal;
   private String mTargetStateName;
   private StateNode mInitStateNode;

   public TransitionStatus(final String targetStateName) {
      mIsExternal = false;
      mTargetStateName = targetStateName;
   }

   /**
    * Returns the name of the target state.
    * @return The name of the target state
    */
   public String getTargetStateName() {
      return mTargetStateName;
   }

   /**
    * Sets a new target state name.
    *
    * @param name A string that contains the target state name
    */
   public void setTargetStateName(final String name) {
      mTargetStateName = name;
   }

   /**
    * Sets an external transition if this status corresponds to such a transition.
    *
    * @param isExternal Indicates whether this status applicable for an external transition type
    */
   public void setIsExternal(final boolean isExternal) {
      mIsExternal = isExternal;
   }

   /**
    * Indicates whether this status is applicable for an external transition.
    *
    * @return true if it an external transition type; false otherwise
    */
   public boolean isExternal() {
      return mIsExternal;
   }

   /**
    * Sets the reference to the node state of the initial state of a transition.
    *
    * @param node reference to a StateNode
    */
   public void setInitStateNode(final StateNode node) {
      mInitStateNode = node;
   }

   /**
    * Gets the reference to the StateNode of an initial state.
    *
    * @return mInitStateNode A StateNode instance
    */
   public StateNode getInitStateNode() {
      return mInitStateNode;
   }

   //
   // From EventStatus
   //

   @Override
   public boolean isTransition() {
      return true;
   }

   /**
    * Resets the target and initial node so the status can be reused; the external flag is kept as
    * it was.
    */
   public void clear() {
      mTargetStateName = null;
      mInitStateNode = null;
   }
}
