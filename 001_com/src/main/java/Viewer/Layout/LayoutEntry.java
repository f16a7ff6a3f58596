/*
 * Wraps one XML series grid entry and resolves its references against the owning LayoutProtocol: a
 * series match by name and a series view description by index. Setters write straight into the XML
 * entry, and getters read from it each time, so the entry and this wrapper never hold separate
 * values.
 */
package Viewer.Layout;

import QuameNia.XmlSeriesGridEntryType;

import XmlSchema.MatchExpression.NamedMatch;

/** 
 * Layout entries are used to show how series will be shown. 
 */
public class LayoutEntry
{
    private LayoutProtocol layoutProtocol;
    private XmlSeriesGridEntryType entry;

    public LayoutEntry( LayoutProtocol layoutProtocol, 
            XmlSeriesGridEntryType entry ) {
        this.layoutProtocol = layoutProtocol;
        this.entry = entry;
    }

    public void setSeriesMatch( String m ) {
        entry.setSeriesMatchName( m );
    }

    /**
     * Resolves the stored match name; an unknown name throws IllegalStateException naming the
     * match and the protocol label, rather than returning null.
     */
    public NamedMatch getSeriesMatch()
    {
        String name = entry.getSeriesMatchName();
        NamedMatch m = layoutProtocol.getSeriesMatch( name );
        if ( m == null ) {
            throw new IllegalStateException( "bad layout protocol: "
                    + "unknown match '" + name + "' in layout protocol '"
                    + layoutProtocol.getLabel() + "'." );
        }
        return m;
    }

    /**
     * The same rule by position: a negative index from the protocol means the name is unknown, and
     * it throws.
     */
    public int getSeriesMatchIndex()
    {
        String name = entry.getSeriesMatchName();
        int i = layoutProtocol.indexOfSeriesMatch( name );
        if ( i < 0 ) {
            throw new IllegalStateException( "bad layout protocol: "
                    + "unknown match '" + name + "' in layout protocol '"
                    + layoutProtocol.getLabel() + "'." );
        }
        return i;
    }

    public void setViewDescriptionIndex( int i ) {
        entry.setSeriesViewDescriptionIndex( i );
    }

    /**
     * The stored index is passed to the protocol with no range check here.
     */
    public SeriesViewDescription getViewDescription() {
        return layoutProtocol.getSeriesView(
                entry.getSeriesViewDescriptionIndex() );
    }

    public boolean isOptional() {
        return entry.isOptional();
    }

    public void setOptional( boolean b ) {
        entry.setOptional( b );
    }

    /**
     * Any study index above 0 counts, so index 2 is also reported as a second study.
     */
    public boolean isSecondStudy() {
        return entry.getStudyIndex() > 0;
    }

    public int getStudyIndex() {
        return entry.getStudyIndex();
    }

    public void setSecondStudy( boolean is )
    {
        //TODO: the method won't match with multiple studies (>=3).
        this.entry.setStudyIndex( is ? 1 : 0 );
    }
}
