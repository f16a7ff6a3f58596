package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

/**
 * Defines the methods that a LoadInitialiser needs.
 *
 */
public interface LoadInitialiser
{
    /**
     * Get the match that defines the current search.
     *
     * @return The match for the search.
     */
    Match getMatch();

    /**
     * Show an appropriate error message, if a search failed to find any matches.
     *
     * @param frame
     *            The frame to which the error message will be shown.
     */
    void showFailure( ViewingFrame frame );

    /**
     * Filter the list using the strategy.
     *
     * @param items
     *            the list of current results.
     */
    @SuppressWarnings( "unchecked" )
    void filter( List items );

    /**
     * A non-null id lets loadOrder look for an existing frame showing that item.
     */
    UniversalWorkflowItemId getWorkflowItemId();
}
