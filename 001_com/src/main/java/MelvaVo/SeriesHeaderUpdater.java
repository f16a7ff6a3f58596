/*
 * Copies chosen elements from a series header into a DicomObject for the image picked by
 * setImageId, which starts out null. update visits each configured tag and skips negative ones.
 * Tag 1900 on an XmlSeriesHeader is rebuilt frame by frame through updateMultiFrame. Every other
 * tag goes through setAccessorElement, where a null value deletes the element, an accessor array
 * becomes a sequence of items, and anything else is set through setValue.
 */
package MelvaVo;

import DataTransformation.Transform;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectUpdater;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class SeriesHeaderUpdater
        implements DicomObjectUpdater {

   private final SeriesHeader header;
   private final int[] tags;
   private ImageId imageId = null;
   
   public SeriesHeaderUpdater(SeriesHeader header, int[] tags) {
      this.header = header;
      this.tags = tags;
   }
   
   public SeriesHeaderUpdater(SeriesHeader header, Collection tags) {
      this(header, Transform.getArrayFromIntegerCollection(tags));
   }
   
   public void setImageId(ImageId imageId) {
      this.imageId = imageId;
   }

   @Override
   public void update(DicomObject dcmObj)
           throws DicomException {

      for (int i = 0; i < tags.length; ++i) {
         int tag = tags[i];
         if (tag < 0) {
            continue;
         }
         // For tag 1900 on an XML header with no value for this image, the element in dcmObj is
         // left as it is, not deleted.
         if ((tag == 1900)
                 && (header instanceof XmlSeriesHeader)) {
            if (header.getElementValue(imageId, tag) != null) {
               updateMultiFrame(dcmObj, (XmlSeriesHeader)header, imageId);
            }
         } else {
            DicomValueAccessor accessor = header.getValueAccessor(imageId);
            setAccessorElement(dcmObj, accessor, tag);
         }
      }
   }

   /**
    * Deletes the element first. A lone image under the SOP instance UID is copied through the
    * plain accessor path. Otherwise each image supplies the item at its own frame number from its
    * own per-frame array, so frames 0 and 1 fill slots 0 and 1. If any lookup throws
    * SeriesHeaderMissingValueException, nothing is written and the element stays deleted.
    */
   private static void updateMultiFrame(DicomObject dcmObj,
                                        XmlSeriesHeader header,
                                        ImageId imageId)
      throws DicomException {

      int tag = 1900;
      dcmObj.deleteItem(tag);
      Set imageIds = header.findImageIds(
              header.getImageSopInstanceUid(imageId));
      if (imageIds.size() == 1) {
         DicomValueAccessor accessor = header.getValueAccessor(imageId);
         setAccessorElement(dcmObj, accessor, tag);
         return;
      }
      DicomValueAccessor[] accessorItems =
              new DicomValueAccessor[imageIds.size()];
      Iterator iterator = imageIds.iterator();

      boolean setItems = true;
      while (iterator.hasNext()) {
         ImageId otherId = (ImageId)iterator.next();
         try {
            int frame = header.getImageFrameNumber(otherId);
            DicomValueAccessor[] frameGroups =
                    (DicomValueAccessor[])header.getElementValue(
                    otherId, tag);
            accessorItems[frame] = frameGroups[frame];
         } catch (SeriesHeaderMissingValueException e) {
            setItems = false;
            break;
         }
      }
      if (setItems) {
         setAccessorItems(dcmObj, tag, accessorItems);
      }
   }

   /**
    * Replaces the element with one item per non-null accessor, in array order; null slots are
    * skipped, so later items move up. Tag 509 goes through setTagValue, which may return a
    * different item object. Other tags go through setAccessorElement, which recurses into nested
    * accessor arrays.
    */
   private static void setAccessorItems(DicomObject dcmObj, int tag,
                                        DicomValueAccessor[] items)
      throws DicomException {

      dcmObj.deleteItem(tag);
      for (int i = 0; i < items.length; ++i) {
         DicomObject item = new DicomObject();
         DicomValueAccessor accessor = items[i];
         if (accessor == null) {
            continue;
         }
         int[] itemTags = accessor.getTags();
         for (int j = 0; j < itemTags.length; ++j) {
            int itemTag = itemTags[j];
            if (itemTag == 509) {
               Object value = accessor.getElementValue(itemTag);
               item = setTagValue(item, itemTag, value);
            } else {
               setAccessorElement(item, accessor, itemTag);
            }
         }
         dcmObj.append(tag, item);
      }
   }

   private static void setAccessorElement(DicomObject dcmObj,
                                          DicomValueAccessor accessor,
                                          int tag)
      throws DicomException {

      Object value = accessor.getElementValue(tag);
      if (value == null) {
         deleteTag(dcmObj, tag);
      } else if (value instanceof DicomValueAccessor[]) {
         DicomValueAccessor[] items = (DicomValueAccessor[])value;
         setAccessorItems(dcmObj, tag, items);
      } else {
         setValue(dcmObj, tag, value);
      }
   }

   /**
    * Non-array values leave the item untouched. Arrays with more than Short.MAX_VALUE entries are
    * packed like toShortBytes and passed to DicomConverter.withPixelData, whose result replaces
    * the item; smaller arrays go through setValue. An IOException is rethrown as a DicomException
    * with its message.
    */
   private static DicomObject setTagValue(DicomObject item, int tag,
                                          Object value)
      throws DicomException {

      if (value instanceof Object[]) {
         Object[] items = (Object[])value;
         if (items.length > Short.MAX_VALUE) {
            byte[] shorts = new byte[2 * items.length];
            ShortBuffer shortBuffer = ByteBuffer.wrap(shorts)
                    .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            shortBuffer.rewind();
            for (int j = 0; j < items.length; ++j) {
               shortBuffer.put(((Integer)items[j]).shortValue());
            }
            try {
               item = DicomConverter.withPixelData(item, shorts);
            } catch (IOException e) {
               throw new DicomException(e.getMessage());
            }
         } else {
            setValue(item, tag, value);
         }
      }
      return item;
   }

   private static void deleteTag(DicomObject dataset, int tag)
      throws DicomException {

      dataset.deleteItem(tag);
   }

   /**
    * For arrays, tags 498, 499 and 500 are stored as one byte array from toShortBytes. Other tags
    * take entry 0 with set(tag, value) and entry i with set(tag, value, i), so an empty array
    * throws ArrayIndexOutOfBoundsException.
    */
   private static void setValue(DicomObject dataset, int tag, Object value)
      throws DicomException {

      if (value instanceof Object[]) {
         // deal with (collection)[i]
         Object[] items = (Object[])value;
         if ((tag == 498)
                 || (tag == 499)
                 || (tag == 500)) {
            byte[] shorts = toShortBytes(items);
            dataset.set(tag, shorts);
         } else {
            dataset.set(tag, items[0]);
            for (int i = 1; i < items.length; ++i) {
               dataset.set(tag, items[i], i);
            }
         }
      } else {
         dataset.set(tag, value);
      }
   }

   /**
    * Writes two bytes per Integer entry, low byte first and cut to 16 bits; e.g. entries 1 and 258
    * give 01 00 02 01, and 65535 is stored as FF FF.
    */
   private static byte[] toShortBytes(Object[] items) {
      byte[] shorts = new byte[2 * items.length];
      ShortBuffer shortBuffer = ByteBuffer.wrap(shorts)
              .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
      shortBuffer.rewind();
      for (int j = 0; j < items.length; ++j) {
         shortBuffer.put(((Integer)items[j]).shortValue());
      }
      return shorts;
   }
}
