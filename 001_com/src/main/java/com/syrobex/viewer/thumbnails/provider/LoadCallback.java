/*
 * Receives the load completion and failure notices that ThumbnailEventHub fans out.
 */
package com.syrobex.viewer.thumbnails.provider;

public interface LoadCallback {

  public void onLoaded();

  public void onError(Exception e);

}
