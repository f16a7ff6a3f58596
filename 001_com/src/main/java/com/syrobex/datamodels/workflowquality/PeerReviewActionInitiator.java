package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This is a holder class used to hold the different actor types who can perform the actions in a
 * peer review report.
 */
public class PeerReviewActionInitiator implements Serializable, Comparable<PeerReviewActionInitiator> {
  private static final long serialVersionUID = -6228640880234063642L;
  /**
   * Must be declared before RADIOLOGIST and MANAGER, because static initializers run in order and
   * their ordinals come from this counter. RADIOLOGIST gets 0 and MANAGER gets 1.
   */
  private static final AtomicInteger NEXT_ORDINAL = new AtomicInteger(0);

  public static final PeerReviewActionInitiator RADIOLOGIST =
      new PeerReviewActionInitiator("radiologist", true);

  public static final PeerReviewActionInitiator MANAGER = new PeerReviewActionInitiator("manager", true);

  /**
   * Every construction takes the next number, including the unknown initiators built by
   * getInitiator.
   */
  private final int mOrdinal = NEXT_ORDINAL.getAndIncrement();
  private final String mInitiator;
  private final boolean mIsKnown;

  public PeerReviewActionInitiator(String initiator, boolean isKnown) {
    this.mInitiator = initiator;
    this.mIsKnown = isKnown;
  }

  /**
   * Compares the objects by the order in which they were created, so that they can be added to an
   * ordered collection type.
   *
   * @param obj Initiator to compare against.
   */
  public int compareTo(final PeerReviewActionInitiator obj) {
    // No equals is defined, so equality is by identity. Only the two shared constants compare
    // equal across lookups.
    return mOrdinal - obj.mOrdinal;
  }

  public int getOrdinal() {
    return mOrdinal;
  }

  public boolean isKnown() {
    return mIsKnown;
  }

  public String getName() {
    return mInitiator;
  }

  public static PeerReviewActionInitiator getInitiator(final String initiator) {
    if(RADIOLOGIST.mInitiator.equals(initiator)) {
      return RADIOLOGIST;
    }
    else if(MANAGER.mInitiator.equals(initiator)) {
      return MANAGER;
    }
    // An unrecognized or null name yields a new, distinct instance on each call, marked not known.
    return new PeerReviewActionInitiator(initiator, false);
  }

  @Override
  public String toString() {
    return "PeerReviewActionInitiator [mInitiator=" + mInitiator + "]";
  }
}
