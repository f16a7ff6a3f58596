/*
 * Stores renderable overlays per image id in a synchronized map of sets, each set locked on its
 * own for updates and reads. Overlays arrive singly or by decoding a DICOM dataset for every image
 * of its SOP instance, and each new overlay replaces any held one with the same image id and
 * overlay number.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.RenderableBitmapOverlay;
import com.syrobex.lib.rendering.util.BitmapOverlayUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * An implementation of a BitmapOverlayManager that keeps its overlays in a synchronized map.
 * </p>
 */
public class SynchronizedBitmapOverlayManager extends ImageIdListSource {

  /**
   * Maps image id to a HashSet of OverlayKey; sets are created only through getOrCreateOverlaySet.
   */
  private Map overlaysByImageId = Collections.synchronizedMap( new HashMap() );

  private static final Function overlayExtractor = new RenderableOverlayExtractor();

  public SynchronizedBitmapOverlayManager() {
  }
  
  @Override
  public void addOverlay( BitmapOverlay overlay ) {
    Set overlays = getOrCreateOverlaySet( overlay.getImageId() );
    RenderableBitmapOverlay renderableOverlay = new RenderableBitmapOverlay( overlay );
    addReplacingOverlay( overlays, new OverlayKey( renderableOverlay ) );
  }

  private static void addReplacingOverlay(Set overlays, OverlayKey key ){
	  synchronized (overlays) {
	  // HashSet.add keeps an existing equal element, so the old key is removed first; otherwise a
	  // newer overlay with the same image and number would be discarded.
	  if (overlays.contains(key)){
		  overlays.remove(key);
	  }
	  overlays.add(key);
	  }
  }

  @Override
public List getOverlays( ImageId imageId ) {
    return transformOverlays(imageId, overlayExtractor);
  }

  private ImmutableList transformOverlays(ImageId imageId, Function overlayExtractor) {
    Set overlays = (Set) this.overlaysByImageId.get( imageId );
    // An image never given an overlay yields an empty immutable list rather than null.
    if (overlays == null) {
      return ImmutableList.of();
    }
    // Collections2.transform is a lazy view, so the copy that iterates it is made while holding
    // the set's lock, keeping concurrent replacements out during iteration.
    synchronized (overlays) {
      return ImmutableList.copyOf( Collections2.transform(overlays, overlayExtractor) );
    }
  }

  /**
   * The check and the put are done while holding the map's lock, so only one set is ever created
   * for the same image.
   */
  private Set getOrCreateOverlaySet(ImageId imageId) {
    synchronized (overlaysByImageId) {
      Set overlays = (Set) overlaysByImageId.get( imageId );
      if (overlays == null) {
        overlays = new HashSet();
        overlaysByImageId.put( imageId, overlays );
      }
      return overlays;
    }
  }

  @Override
  public void addOverlays( DicomObject dataset, SeriesHeader series ) throws DicomException {
    // The transfer syntax is checked first, before any overlay is decoded or stored.
    BitmapOverlayUtils.checkDicomSupportedTransferSyntax( dataset );
    // 63 is the index of the SOP instance UID attribute
    Set imageIds = series.findImageIds( dataset.getS( 63 ) );
    for ( Iterator iterator = imageIds.iterator(); iterator.hasNext(); ) {
      ImageId imageId = ( ImageId ) iterator.next();
      List descriptors = series.getImageBitmapOverlayDescriptors( imageId );
      for ( Iterator iterator1 = BitmapOverlayUtils.getBitmapOverlays( dataset, imageId, descriptors ).iterator(); iterator1.hasNext(); ) {
        BitmapOverlay bitmapOverlay = ( BitmapOverlay ) iterator1.next();
        addOverlay( bitmapOverlay );
      }
    }
  }


}
