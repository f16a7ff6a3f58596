/*
 * Yes-or-no queries for none, first and all, asked separately for views and for items.
 */
package MelvaVo;

interface SelectionState
{
    boolean noViewsSelected();
    
    boolean noItemsSelected();
    
    boolean firstViewSelected();
    
    boolean firstItemSelected();
    
    boolean allViewsSelected();
    
    boolean allItemsSelected();
}
