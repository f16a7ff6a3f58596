package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds the information regarding delivery attempts for PeerReviews.
 */
public class PeerReviewNotificationEvent implements Serializable {
  private Long mId;
  private NotificationType mType;
  private Long mOwnerId; //Owner of Notification
  private Long mUserId;  //User to notify
  private Date mInsertTime;
  private Date mLastAttemptTime;
  private Integer mRetries;

  public Long getId() {
    return mId;
  }

  public void setId(Long id) {
    this.mId = id;
  }

  public NotificationType getType() {
    return mType;
  }

  /**
   * This is a convenience method so that one can easily access the code value for a notification
   * type.
   *
   * @return code value for 'this' notification type.
   */
  public String getTypeCode() {
    // Throws NullPointerException when no type has been set.
    return mType.getCode();
  }

  public void setType(NotificationType type) {
    this.mType = type;
  }

  /**
   * This is a convenience method so that one can easily work with encoded notification type string
   * values.
   *
   * @param typeCode String representing the encoded notification type object to use on the object.
   */
  public void setType(String typeCode) {
    // Matching ignores case, so "prw" gives PEER_REVIEW. A null or unmatched code throws
    // IllegalArgumentException and leaves the current type unchanged.
    this.mType = NotificationType.parseNotificationType(typeCode);
  }

  public Long getOwnerId() {
    return mOwnerId;
  }

  public void setOwnerId(Long ownerId) {
    this.mOwnerId = ownerId;
  }

  public Long getUserId() {
    return mUserId;
  }

  public void setUserId(Long userId) {
    this.mUserId = userId;
  }

  public Date getInsertTime() {
    return mInsertTime;
  }

  public void setInsertTime(Date insertTime) {
    this.mInsertTime = insertTime;
  }

  public Date getLastAttemptTime() {
    return mLastAttemptTime;
  }

  public void setLastAttemptTime(Date lastAttemptTime) {
    this.mLastAttemptTime = lastAttemptTime;
  }

  public Integer getRetries() {
    return mRetries;
  }

  public void setRetries(Integer retries) {
    this.mRetries = retries;
  }

  /**
   * Only id, insert time, owner and type take part. User, last attempt time and retries can change
   * without affecting equality or hash, and this must stay in step with equals.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((mId == null) ? 0 : mId.hashCode());
    result = prime * result + ((mInsertTime == null) ? 0 : mInsertTime.hashCode());
    result = prime * result + ((mOwnerId == null) ? 0 : mOwnerId.hashCode());
    result = prime * result + ((mType == null) ? 0 : mType.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj) return true;
    if(obj == null) return false;
    if(getClass() != obj.getClass()) return false;
    PeerReviewNotificationEvent other = (PeerReviewNotificationEvent)obj;
    if(mId == null) {
      if(other.mId != null) return false;
    }
    else if(!mId.equals(other.mId)) return false;
    if(mInsertTime == null) {
      if(other.mInsertTime != null) return false;
    }
    else if(!mInsertTime.equals(other.mInsertTime)) return false;
    if(mOwnerId == null) {
      if(other.mOwnerId != null) return false;
    }
    else if(!mOwnerId.equals(other.mOwnerId)) return false;
    // Enum constants are singletons, so identity comparison is enough here and also handles null.
    if(mType != other.mType) return false;
    return true;
  }

  @Override
  public String toString() {
    return "PeerReviewNotificationEvent{" + "mId=" + mId + ", mType=" + mType + ", mOwnerId=" + mOwnerId + ", mUserId=" + mUserId
        + ", mInsertTime=" + mInsertTime + ", mLastAttemptTime=" + mLastAttemptTime + ", mRetries=" + mRetries + '}';
  }

  public enum NotificationType {
    PEER_REVIEW("PRW"), TECH_REVIEW("TRW");

    private final String mCode;

    NotificationType(String code) {
      this.mCode = code;
    }

    public String getCode() {
      return mCode;
    }

    /**
     * Parses an encoded string, ignoring case, into its notification type.
     *
     * @param typeCode Encoded string representing a notification type.
     * @throws IllegalArgumentException if no notification type has the given code.
     */
    public static NotificationType parseNotificationType(String typeCode) {
      // Returns the first match in declaration order. Two constants with the same code would make
      // the later one unreachable.
      for(NotificationType type : NotificationType.values()) {
        if(type.getCode().equalsIgnoreCase(typeCode)) {
          return type;
        }
      }
      throw new IllegalArgumentException("Unknown notification type: " + typeCode);
    }

  }

}
