package MelvaVo;

import Viewer.Layout.SeriesViewDescription;

import XmlSchema.MatchExpression.NamedMatch;

//Represents one logical series in the layout: a Layout and its filter properties
class SeriesCell {
    /**
     * Its match map resolves seriesName into a match.
     */
    final LayoutProtocolEditor owner;

    String seriesName;
    SeriesViewDescription layout;
    boolean locked; //True to use the second study
    /**
     * True for optional entries; cells added by growing the grid start as placeholders.
     */
    boolean placeholder;

    SeriesCell(LayoutProtocolEditor owner, String seriesName, SeriesViewDescription layout) {
        this.owner=owner;
        this.seriesName =seriesName;
        this.layout=layout;

        this.locked=false;
        this.placeholder=false;
    }

    /**
     * Null if seriesName is not registered in the owner's map.
     */
    NamedMatch getMatch() {
        return (NamedMatch) owner.matchesByName.get(seriesName);
    }

    boolean isLocked() {
        return locked;
    }

    void setLocked(boolean locked) {
        this.locked=locked;
    }

    void setPlaceholder(boolean placeholder) {
        this.placeholder=placeholder;
    }

    void setSeriesName(String name) {
        seriesName=name;
    }
}
