/*
 * Maps one character to the text that replaces it.
 */
package FileUtilities;

interface CharacterConverter
{
    String convert(final char iChar);
}
