/*
 * Guava predicate that ThumbnailUtils.filterSliceText uses to drop renderable text that is not
 * slice coordinates.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.google.common.base.Predicate;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

final class SliceTextPredicate implements Predicate {

  @Override
  public boolean apply(Object input) {
    // Any input that is not a RenderableObject throws ClassCastException here.
    return passesSliceFilter((RenderableObject) input);
  }

  // Keeps every non-text object and only the text that shows slice coordinates.
  public boolean passesSliceFilter(RenderableObject input) {
    if (!(input instanceof RenderableText)) {
      return true;
    }

    return ((RenderableText) input).isSliceCoordinates();
  }

}
