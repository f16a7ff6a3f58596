package XmlSchema.MatchExpression;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

/**
 * A match of a layout protocol, known by its name: the study match or one of the series matches.
 */
public class NamedMatch extends Match
{
    private String mName;

    /** A match with no clause yet. */
    public NamedMatch(String name)
    {
        mName = name;
    }

    public NamedMatch(String name, Clause clause)
    {
        super(clause);
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }
}
