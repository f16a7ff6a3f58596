package GuiUtilities.Util.AutoFillWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A text entry field thatauto-completes as the user types that
 * handles tokens from a text string. Similar to the "Address Autocompletion"
 * drop-down box in the Windows Internet Explorer. Unlike a regular ComboBox,
 * this class does not require you to provide a fixed list of items to match
 * against, but rather asks a pluggable MatchListProducer for a list of matches
 * as the user types.
 * <p/>
 * MATCH CASE:  Default is case-insesitive search
 */
public class TokenizedAutoFillBox extends AutoFillBox
{
    /**
    * This is a String that represents the characters that are used
    * to divide the last entry that is to be matched from and
    * previous data that we don't want to match (including deletion)
    */
    protected String mToken = null;

    /**
     * Constructs a homogeneous AutoFillBox object using the given list match
     * producer. This TokenizedAutoFillBox overwrites the sendMatchString()
     * method by adding the check for a token and breaks up the text entered
     * based on the last token. This class also inherits all the functionality
     * of the AutoFillBox without the line break and multi selection. It is
     * recommended that justification of the text of 'LEFT_JUSTIFY' is called
     * if initial text is to be placed into the text field.  This allows for
     * keyboard control which always goes to the beginning of the string which
     * is the most likely when using tokens.
     *
     * @param matchListProducer The list match producer used to query for data
     *                          to display in the list. If the match list
     *                          producer doesn't expect initial entries then do
     *                          not send the default match list information.
     * @param token             All data to the left of the last token is to be
     *                          ignored when calling sendMatchString(String str)
     */
    public TokenizedAutoFillBox(MatchListProducer matchListProducer,
                                String token)
    {
        // Ensure that the initial values are not sent from the super class.
        super(matchListProducer);
        // A null or empty token leaves mToken null. The methods below call mToken.length() and
        // split(mToken), so they need a non-empty token.
        if (token != null && !token.equals("")) {
            mToken = new String(token);
        }
    }

    /**
     * Sends String to the MatchListProducer. This method is called from the
     * AutoFillDocumentEditor document that is a class which extends the
     * PlainDocument to allow strings that are to be inserted be sent to a
     * listener.  This class overrides that method to handle the strings based
     * on the tokens that are in it.
     *
     * @param str - The String to have its last entry sent to the MatchListProducer
     */
    void sendMatchString(String str)
    {
        // Only the text after the last token is matched.
        super.sendMatchString(getLastEntry(str));
    }

    /**
     * @return the current string in the text component that is to be used to
     *         match against the available list.
     */
    protected String getCurrentString()
    {
        // Emphasis in the list covers only the entry being typed.
        return getLastEntry((String) getEditor().getItem());
    }

    /**
     * Returns the last entry separating entries by the token.
     *
     * @param str - The string whose last entry is needed
     * @return The text after the last token, or an empty string if the string
     *         is empty or ends with the token
     */
    private String getLastEntry(String str)
    {
        // With token ",": "Chest,Ab" gives "Ab", while "Chest," and "" give "". After typing a
        // separator, the producer therefore receives "" and returns its full list. split reads the
        // token as a regular expression but lastIndexOf reads it literally, so a token with regex
        // metacharacters behaves differently in the two.
        if (str.lastIndexOf(mToken) != str.length() - mToken.length() &&
            !str.equals("")) {
            String[] splitString = str.split(mToken);
            return splitString[splitString.length - 1];
        }
        return "";
    }

    /**
     * @return an array of strings containing the text that has been pulled
     *         out of the ComboBox and split up along the token divisions.
     */
    public List getTextList()
    {
        String str = getText();
        List<String> textList = new ArrayList<String>();
        // split drops trailing empty entries. "a,b," gives [a, b], while empty text gives one
        // empty entry.
        String[] names = str.split(mToken);
        for (int i = 0; i < names.length; i++) {
            textList.add(names[i]);
        }
        return textList;
    }

    /**
     * Sets the text associated with the list of values within the combo box.
     * The values will be separated by the token within the file.
     *
     * @param values the list of values [Strings] that represents
     */
    public void setTextList(List values)
    {
        String text = "";
        // Separators go only between values, and an empty list gives empty text.
        for (int i = 0; i < values.size() - 1; i++) {
            text += (String) values.get(i) + mToken;
        }
        if (values.size() > 0) {
            text += (String) values.get(values.size() - 1);
        }
        setText(text);
    }

    /**
     * Method for determining what the value in the text component should be
     * set to if a popup selection has been made. This method is overridden
     * so that only the last token entry will be replaced.
     *
     * @param selectedValue the value selected from the popup. This value may
     *                      be null in which case just return the original
     *                      value.
     * @param enteredValue  the value in the edit field.
     * @return the new value to be displayed.
     */
    protected String getNewContent(String enteredValue, String selectedValue)
    {
        String newValue = "";
        if (selectedValue == null) {
            return enteredValue;
        }
        // Every entry but the last is kept and the last is replaced. For example, "Chest,Ab" with
        // "Abdomen" selected becomes "Chest,Abdomen".
        String[] prevText = enteredValue.split(mToken, -1);

        // With a single entry the selection replaces the whole text.
        if (prevText.length > 1) {
            for (int i = 0; i < prevText.length - 1; i++) {
                newValue += prevText[i] + mToken;
            }
        }
        newValue += selectedValue;
        return newValue;
    }
}
