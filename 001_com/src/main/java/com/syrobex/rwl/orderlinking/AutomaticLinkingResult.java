/*
 * Holds the result of automatic order linking, which is one of two kinds: orders that are already
 * linked, or candidate orders together with predefined linked groups. The factories and the
 * constructor make sure exactly one kind holds a non-empty LinkedOrders. The getters for the other
 * kind return null.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableList;

public class AutomaticLinkingResult {
   private final LinkedOrders mAutomaticallyLinkedOrders;
   private final LinkedOrders mCandidateLinkedOrders;
   private final ImmutableList<LinkedOrders> mPredefinedLinkedOrders;

   static AutomaticLinkingResult createExistingLinkedOrdersResult(LinkedOrders linkedOrders) {
      // For an existing-links result, the candidate orders and the predefined list are null.
      return new AutomaticLinkingResult(linkedOrders, null, null);
   }

   static AutomaticLinkingResult createCandidateOrdersResult(LinkedOrders candidateOrders,
         ImmutableList<LinkedOrders> predefinedLinkedOrders) {
      // The predefined list is not checked, so it may be null or empty.
      return new AutomaticLinkingResult(null, candidateOrders, predefinedLinkedOrders);
   }

   private AutomaticLinkingResult(LinkedOrders automaticallyLinkedOrders) {
      this(automaticallyLinkedOrders, null, null);
   }

   private AutomaticLinkingResult(LinkedOrders automaticallyLinkedOrders,
         LinkedOrders candidateLinkedOrders, ImmutableList<LinkedOrders> predefinedLinkedOrders) {
      mAutomaticallyLinkedOrders = automaticallyLinkedOrders;
      mCandidateLinkedOrders = candidateLinkedOrders;
      mPredefinedLinkedOrders = predefinedLinkedOrders;
      // A null or empty LinkedOrders counts as not found. For example, an existing result whose
      // getAllOrders() is empty throws here.
      if (!linkedOrdersFound() && !candidateLinkedOrdersFound()) {
         throw new IllegalStateException("No result !");
      }
      // Only the private constructors can set both fields, so this guards them against mixing the
      // two kinds.
      if (linkedOrdersFound() && candidateLinkedOrdersFound()) {
         throw new IllegalStateException("Result should be only be of one type");
      }
   }

   public boolean linkedOrdersFound() {
      // A non-null object whose order set is empty still reports false.
      return (mAutomaticallyLinkedOrders != null) && !mAutomaticallyLinkedOrders.getAllOrders().isEmpty();
   }

   public boolean candidateLinkedOrdersFound() {
      return (mCandidateLinkedOrders != null) && !mCandidateLinkedOrders.getAllOrders().isEmpty();
   }

   public LinkedOrders getAutomaticallyLinkedOrders() {
      return mAutomaticallyLinkedOrders;
   }

   public LinkedOrders getCandidateLinkedOrders() {
      return mCandidateLinkedOrders;
   }

   /**
    * Null for an existing-links result.
    */
   public ImmutableList<LinkedOrders> getPredefinedLinkedOrders() {
      return mPredefinedLinkedOrders;
   }
}
