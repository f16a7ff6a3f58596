package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;
import com.syrobex.lib.logging.DebugManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Wraps a DicomObject with easier Dicom-attribute access.
 */
public class DicomObjectValueAccessor extends AbstractDicomValueAccessor
{
  private final DicomObject mDicomObject;

  public DicomObjectValueAccessor(DicomObject dicomObject)
  {
    mDicomObject = dicomObject;
  }

  public boolean isPresent(int tag)
  {
    return isPresent(mDicomObject, tag);
  }

  @Override
  public Object getElementValue(int tag)
  {
    return getElementValue(mDicomObject, tag);
  }

  @Override
  public int[] getTags()
  {
    return getTags(mDicomObject);
  }

  public DicomObject getDicomObject()
  {
    return mDicomObject;
  }

  public static Object getElementValue(DicomObject dicomObject, int tag)
  {
    // A size of zero or less means the tag is absent or empty, and null is returned.
    int size = dicomObject.getSize(tag);
    if (size <= 0)
    {
      return null;
    }

    int vr = 0;
    try
    {
      vr = dicomObject.getType(tag);
    }
    catch (DicomException e)
    {
      DebugManager.getDefault().printException("Unable to get the VR type for tag ", e);
      return null;
    }

    // Sequences are checked before the VR so that SQ values become accessors, not raw arrays.
    if (DicomTagMultiplicity.isSequence(tag))
    {
      return getSequence(dicomObject, tag, size);
    }
    // 24: OW value representation
    else if (vr == 24)
    {
      return getOWElementValue(dicomObject, tag);
    }
    else if (DicomTagMultiplicity.isArray(tag))
    {
      return getElementArray(dicomObject, tag, size);
    }
    else
    {
      return fixValueDataType(dicomObject.get(tag));
    }
  }

  /**
   * The cast of each sub-element to DicomObject is checked by the Java runtime: the sub-elements of a Dicom sequence are
   * DicomObjects, and if they aren't a ClassCastException is thrown.
   */
  private static DicomValueAccessor[] getSequence(DicomObject dicomObject, int tag, int size)
  {
    DicomValueAccessor[] result = new DicomValueAccessor[size];
    for (int i = 0; i < result.length; ++i)
    {
      final DicomObject sequenceElementObject = (DicomObject) dicomObject.get(tag, i);
      result[i] = createSequenceElementAccessor(sequenceElementObject, tag);
    }
    return result;
  }

  // Local class can't reference (non-final) parameter dicomSequenceElement
  private static DicomValueAccessor createSequenceElementAccessor(final DicomObject dicomSequenceElement, final int sequenceTag)
  {
    return new AbstractDicomValueAccessor()
    {
      @Override
      public Object getElementValue(int tag)
      {
        return DicomObjectValueAccessor.getElementValue(dicomSequenceElement, tag);
      }

      @Override
      public int[] getTags()
      {
        return DicomObjectValueAccessor.getTags(dicomSequenceElement);
      }
    };
  }

  /**
   * Tests whether the given tag is present in the dicom object.
   * 
   * @return true if the tag is present, false otherwise.
   */
  public static boolean isPresent(DicomObject dicomObject, int tag)
  {
    // Size 0 counts as present, so an empty element is present here while getElementValue still
    // returns null for it.
    return dicomObject.getSize(tag) >= 0;
  }

  /**
   * Retrieve the OW element value from the dicom object as an array of unsigned 16-bit Integer values, read in the byte order
   * of the object's transfer syntax.
   */
  private static Object getOWElementValue(DicomObject dicomObject, int tag)
  {
    // OW data is read as unsigned 16-bit words; for a buffer of odd length the last byte is
    // ignored.
    byte[] buffer = (byte[]) dicomObject.get(tag);
    ByteOrder byteOrder = JdtUtil.isLittleEndian(JdtUtil.getTransferSyntax(dicomObject)) ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    ByteBuffer bb = ByteBuffer.wrap(buffer);
    ShortBuffer sbuffer = bb.order(byteOrder).asShortBuffer();
    sbuffer.rewind();
    Object[] objArray = new Object[sbuffer.capacity()];
    int i = 0;
    while (sbuffer.hasRemaining())
    {
      // Masked so that a word such as 0xFFFF yields 65535, not -1.
      objArray[i++] = new Integer(sbuffer.get() & 0xffff);
    }
    return (Object) objArray;
  }

  private static Object getElementArray(DicomObject dicomObject, int tag, int size)
  {
    Object[] objArray = new Object[size];
    for (int i = 0; i < size; i++)
    {
      objArray[i] = fixValueDataType(dicomObject.get(tag, i));
    }
    return objArray;
  }

  /**
   * @param obj
   *          an element value
   * @return the same value cast to an Integer if it's a short
   */
  private static Object fixValueDataType(Object obj)
  {
    if (obj instanceof Short)
    {
      obj = new Integer(((Short) obj).intValue());
    }
    return obj;
  }

  private static int[] getTags(DicomObject dicomObject)
  {
    // Tags outside the dictionary are listed with whatever key lookupDDict returns for them.
    Enumeration enumeration = dicomObject.enumerateVRs(false);
    List<Integer> tagList = new ArrayList<Integer>();
    while (enumeration.hasMoreElements())
    {
      TagValue tagValue = (TagValue) enumeration.nextElement();
      int tag = DDict.lookupDDict(tagValue.getGroup(), tagValue.getElement());
      tagList.add(tag);
    }
    return toIntArray(tagList);
  }

  private static int[] toIntArray(List<Integer> list)
  {
    int[] result = new int[list.size()];
    for (int i = 0; i < list.size(); ++i)
    {
      result[i] = list.get(i);
    }
    return result;
  }

  public static int getPixelValueShift(DicomValueAccessor dicomObject)
  {
    // Both values must be Integers; otherwise no shift applies.
    Object objRescaleIntercept = dicomObject.getElementValue(478);
    if (!(objRescaleIntercept instanceof Integer))
    {
      return 0;
    }
    int rescaleIntercept = ((Integer) objRescaleIntercept).intValue();

    Object objBitsStored = dicomObject.getElementValue(476);
    if (!(objBitsStored instanceof Integer))
    {
      return 0;
    }
    int bitsStored = ((Integer) objBitsStored).intValue();

    // Any nonzero intercept gives half the stored range: for example 12 bits stored gives 1 << 11
    // = 2048.
    return rescaleIntercept == 0 ? 0 : 1 << (bitsStored - 1);
  }

}
