package Viewer.TeachingFile;

import GuiUtilities.Util.AutoFillWidget.MatchListProducer;
import GuiUtilities.Util.AutoFillWidget.TokenizedAutoFillBox;

/**
 * Returns ListValueFields for displaying and editing lists of text values. 
 */
public class ListValueFieldFactory
{
    /**
     * The separator used for tokenized value fields.
     */
    private static final String SEPARATOR = ",";
    
    /**
     * The teaching file context for this factory.
     */
    private TeachingFileContext owner;
    
    /**
     * Construct a new factory for the given context.
     */
    public ListValueFieldFactory(TeachingFileContext owner) {
        this.owner = owner;
    }
    
    /**
     * Create a new list value field.
     */
    public ListValueField createValueField()
    {
        // Servers with the newer protocol supply keyword matches, so fields become auto-fill
        // token boxes there; otherwise they are plain comma-separated text fields.
        return owner.isProtocol2Supported() ? createTokenizedField() : new TextListValueField(this);
    }
    
    /**
     * Create a tokenized list value field.
     */
    private ListValueField createTokenizedField() {
        // The keyword matches are read once here, so a field keeps the keywords it was created
        // with.
        MatchListProducer producer = new KeywordMatchProducer(owner.getKeywordMatches());
        TokenizedAutoFillBox box = new TokenizedAutoFillBox(producer, SEPARATOR);
        // Auto-select is turned on for every tokenized field this factory makes.
        box.setAutoSelect(true);
        return new TokenizedListValueField(this, box);
    }
}
