/*
 * Classifies a dictionary key as single-valued, multi-valued or sequence. A fixed list of keys is
 * checked first, then the custom PartialViewCodeSequence entry, then the dictionary's VR type
 * code. isArray is true for both multi-valued and sequence keys, so callers such as the value
 * accessor test isSequence first.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;

/**
 * Handles determining if the Dicom tag is multi-valued/sequence.
 */
public class DicomTagMultiplicity
{
  /**
   * Results are compared by reference, so only these three instances are meaningful; the
   * constructor is private.
   */
  public static class Multiplicity
  {
    public static Multiplicity SINGLE = new Multiplicity("Single-valued");

    public static Multiplicity MULTI = new Multiplicity("Multi-valued");

    public static Multiplicity SEQUENCE = new Multiplicity("Sequence");

    private String mName;

    private Multiplicity(String name)
    {
      this.mName = name;
    }

    @Override
    public String toString()
    {
      return mName;
    }
  }

  public static Multiplicity getTagMultiplicity(int tag)
  {
    // Negative keys are treated as single-valued without any lookup.
    if (tag < 0)
    {
      return Multiplicity.SINGLE;
    }
    switch (tag)
    {
      case 100:
      case 101:
      case 102:
      case 154:
      case 183:
      case 185:
      case 256:
      case 308:
      case 319:
      case 330:
      case 352:
      case 357:
      case 436:
      case 440:
      case 441:
      case 470:
      case 473:
      case 474:
      case 487:
      case 488:
      case 492:
      case 494:
      case 495:
      case 496:
      case 498:
      case 499:
      case 500:
      case 506:
      case 509:
      case 1165:
      case 1301:
      case 1313:
        return Multiplicity.MULTI;
      case 123:
      case 385:
      case 505:
      case 510:
      case 658:
      case 659:
      case 1211:
        return Multiplicity.SEQUENCE;
    }

    // getKey throws IllegalStateException until the entry has been added to the dictionary;
    // loading CustomDDictEntries runs that step once.
    if (tag == CustomDDictEntries.PARTIAL_VIEW_CODE_SEQUENCE.getKey())
    {
      return Multiplicity.SEQUENCE;
    }
    else
    {
      // 10: SQ value representation
      if (DDict.getTypeCode(tag) == 10)
      {
        return Multiplicity.SEQUENCE;
      }
    }
    return Multiplicity.SINGLE;
  }

  public static boolean isArray(int tag)
  {
    return getTagMultiplicity(tag) != Multiplicity.SINGLE;
  }

  public static boolean isSequence(int tag)
  {
    return getTagMultiplicity(tag) == Multiplicity.SEQUENCE;
  }

}
