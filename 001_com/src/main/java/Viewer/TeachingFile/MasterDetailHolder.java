package Viewer.TeachingFile;

import GuiUtilities.Table.MasterDetailPanel;

/**
 * An interface for an object that holds a master detail panel.
 */
interface MasterDetailHolder
{
    /**
     * Return the master detail panel.
     */
    MasterDetailPanel getMasterDetailPanel();
}
