package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Manages the Dicom tags added to the JDT Dicom dictionary. Each custom entry is mapped to the key used by the Dicom library
 * once it has been added to the dictionary.
 */
public class CustomDDictEntries
{
  @SuppressWarnings("serial")
  public static class CustomDDictEntry extends DDictEntry
  {
    /**
     * Entries register here from their constructors, so this list must be initialized before the
     * static entry fields of the outer class are built; an entry already in the dictionary is
     * never added.
     */
    private static Collection<CustomDDictEntry> mAllCustomEntries = new ArrayList<CustomDDictEntry>();

    /**
     * Set at construction when the tag is already in the dictionary; otherwise stays -1 until
     * addMissingDicomDictionaryEntries adds this entry to the dictionary and stores the returned key.
     */
    private int mKey = -1;

    CustomDDictEntry(int group, int element, int vr, String description, String vm)
    {
      super(group, element, vr, description, vm);

      // A tag already in the dictionary is accepted only if the existing definition matches this
      // one; otherwise construction fails with IllegalStateException.
      int key = DDict.lookupDDict(group, element);
      // 1189: the tag is not yet in the dictionary
      if (key == 1189)
      {
        CustomDDictEntry.addCustomEntry(this);
      }
      else
      {
        if (!JdtUtil.entryExists(this, true))
        {
          String dicomString = JdtUtil.entryToString(key);
          throw new IllegalStateException("Cannot redefine actual entry " + dicomString + " in the JDT Dictionary with this different entry: "
              + JdtUtil.entryToString(this));
        }
        setKey(key);
      }
    }

    /*
     * We have to wait until these entries are added to the Dicom dictionary
     */
    public int getKey()
    {
      // Entries whose tag was already in the dictionary get their key at construction; others
      // keep -1 until they are added.
      if (mKey == -1)
      {
        throw new IllegalStateException("The custom Dicom entry ( " + this.getDescription() + ") must be added to JDT's dictionary first, by calling "
          + "CustomDDictEntries.addMissingDicomDictionaryEntries()");
      }
      return mKey;
    }

    private void setKey(int key)
    {
      this.mKey = key;
    }

    private static void addCustomEntry(CustomDDictEntry entry)
    {
      mAllCustomEntries.add(entry);
    }

    private static Collection<CustomDDictEntry> getAllCustomEntries()
    {
      // Read-only view; callers cannot add or remove entries through it.
      return Collections.unmodifiableCollection(mAllCustomEntries);
    }
  }

  // Dicom tag bindings that use the CustomDDictEntry wrapper class

  public final static CustomDDictEntry SPIRAL_PITCH_FACTOR = new CustomDDictEntry(0x0018, 0x9311, 20, "SpiralPitchFactor", "1");

  public final static CustomDDictEntry PIXEL_PADDING_RANGE_LIMIT = new CustomDDictEntry(0x0028, 0x0121, 21, "PixelPaddingRangeLimit", "1");

  public final static CustomDDictEntry PARTIAL_VIEW_CODE_SEQUENCE = new CustomDDictEntry(0x0028, 0x1352, 10, "PartialViewCodeSequence", "1");

  public final static CustomDDictEntry SPATIAL_LOCATIONS_PRESERVED = new CustomDDictEntry(0x0028, 0x135A, 9, "SpatialLocationsReserved", "1");

  public final static CustomDDictEntry VOI_LUT_FUNCTION = new CustomDDictEntry(0x0028, 0x1056, 9, "VoiLutFunction", "1");

  /*
   * This takes each CustomDDictEntry defined above (eg SPIRAL_PITCH_FACTOR) and adds it to the JDT Dicom dictionary (only if it isn't already defined).
   */
  public static void addMissingDicomDictionaryEntries()
  {
    Collection<CustomDDictEntry> all = CustomDDictEntry.getAllCustomEntries();
    for (CustomDDictEntry customDDictEntry : all)
    {
      // Prefix shared by the success and failure messages below.
      String start = "    Custom Dicom attribute " + JdtUtil.entryToString(customDDictEntry);

      // Entries already present are skipped and keep key -1.
      if (!JdtUtil.entryExists(customDDictEntry))
      {
        try
        {
          int key = DDict.addEntry(customDDictEntry);
          customDDictEntry.setKey(key);

          DebugManager.getDefault().printDebug(start + " was added to the Jdt Dicom dictionary.");
        }
        catch (DicomException e)
        {
          // A failed addition is logged, not rethrown, so the remaining entries are still added
          // and this entry's getKey keeps throwing.
          DebugManager.getDefault().printException("Error adding " + start + " to Dicom dictionary", e);
        }
      }
    }
  }

  private CustomDDictEntries()
  {
  }

  /**
   * Runs after the static entry fields above are initialized, because static initializers run in
   * textual order; moving this block above them would find an empty list.
   */
  static
  {
    addMissingDicomDictionaryEntries();
  } // accesses the static custom fields
}
