/*
 * Background job that loads registration transforms series by series, merges them into one map and
 * hands that map to the owner's TransformCache once. The shared cancel flag is checked before each
 * series, passed into each per-series load and checked again before publishing, so a cancelled run
 * publishes nothing.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.google.common.collect.Maps;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class RegistrationLoadTask implements Runnable {

  final AtomicBoolean cancelled;
  final Collection items;
  final ViewerSession session;
  final RemoteStudyLoader owner;


  RegistrationLoadTask(RemoteStudyLoader owner, Collection items, AtomicBoolean cancelled, ViewerSession session) {
    this.owner = owner;
    this.items = items;
    this.cancelled = cancelled;
    this.session = session;
  }

  @Override
  public void run() {
    Map allRegistrationTransforms = Maps.newHashMap();

    for (final Object item : items) {
      AbstractSeries series = (AbstractSeries) item;

      if (cancelled.get()) {
        return;
      }

      Map curRegistrationTransforms = owner.loadRegistrations(session, series, cancelled);
      // On duplicate keys, the transform from the later series wins.
      allRegistrationTransforms.putAll(curRegistrationTransforms);
    }

    if (cancelled.get()) {
      return;
    }

    owner.listener.addTransforms(allRegistrationTransforms);
  }
}
