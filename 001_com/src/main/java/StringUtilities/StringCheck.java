package StringUtilities;

public class StringCheck
{
  public static boolean isStringEmpty (String string)
  {
    return (string == null) || string.length() == 0;
  }
  
  public static boolean isStringBlank (String string)
  {
    if (isStringEmpty(string))
      return true;
    for (int i = 0; i < string.length(); ++i)
    {
      if (string.charAt(i) != ' ' && string.charAt(i) != '\t')
        return false;
    }
    return true;
  }
  
  public static boolean stringsEqual (String string1, String string2)
  {
    if (string1 == null && string2 == null)
      return true;
    if (string1 == null || string2 == null)
      return false;
    return string1.equals(string2);
  }
  
  public static boolean stringsEqualsIgnoreCase (String string1, String string2)
  {
    if (string1 == null && string2 == null)
      return true;
    if (string1 == null || string2 == null)
      return false;
    return string1.equalsIgnoreCase(string2);
  }
  
  public static boolean isLatin1String (String string)
  {
    for (int i = 0; i < string.length(); i++)
    {
      if (!isLatin1Character(string.charAt(i)))
      {
        return false;
      }
    }
    return true;
  }
  
  public static boolean isLatin1Character (char c)
  {
    return (c <= 0xFF) && (c != '\u00C3'); // Remove accented A from Latin-1 set
  }
  
  public static boolean isAsciiOrFrenchAlphabetString (String string)
  {
    for (int i = 0; i < string.length(); i++)
    {
      if (!isAsciiOrFrenchAlphabetCharacter(string.charAt(i)))
      {
        return false;
      }
    }
    
    return true;
  }
  
  // This is given a character and returns true if it is acceptable
  //
  // Acceptable characters are:
  // - any ASCII character
  // - one of the characters used in the French alphabet
  // 
  public static boolean isAsciiOrFrenchAlphabetCharacter (char c)
  {
    return (c <= 0x007F || // any ASCII character
            c == '\u00C0' || c == '\u00E0' || // A grave/a grave
            c == '\u00C2' || c == '\u00E2' || // A circumflex/a circumflex
            c == '\u00C6' || c == '\u00E6' || // AE (C6) and ae (E6)
            c == '\u00C7' || c == '\u00E7' || // C cedilla/c cedilla
            c == '\u00C8' || c == '\u00E8' || // E grave/e grave
            c == '\u00C9' || c == '\u00E9' || // E acute/e acute
            c == '\u00CA' || c == '\u00EA' || // E circumflex/e circumflex
            c == '\u00CB' || c == '\u00EB' || // E umlaut/e umlaut
            c == '\u00CE' || c == '\u00EE' || // I circumflex/i circumflex
            c == '\u00CF' || c == '\u00EF' || // I umlaut/i umlaut
            c == '\u00D4' || c == '\u00F4' || // O circumflex/o circumflex
            c == '\u0152' || c == '\u0153' || // OE and oe
            c == '\u00D9' || c == '\u00F9' || // U grave/u grave
            c == '\u00DB' || c == '\u00FB' || // U circumflex/u circumflex
            c == '\u00DC' || c == '\u00FC' || // U umlat/u umlaut
            c == '\u0178' || c == '\u00FF');  // Y umlaut/y umlaut
  }
}
