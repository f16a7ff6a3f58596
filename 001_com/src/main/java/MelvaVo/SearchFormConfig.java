/*
 * Base settings for a search form: a title, patient search settings read from a control file, a
 * window filter, filter values, two search field names and whether an empty search is allowed.
 * Subclasses supply the search client and results handler. loadControlFile must run before
 * getFileSettings is relied on, and before getControlFile, which throws NullPointerException while
 * fileSettings is null.
 */
package MelvaVo;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchFormConfig
{
    private static final String SEARCH_FIELD_PREFIX = "SearchField";
    
    protected String title;
    private PatientSearchConfig fileSettings;
    private WindowSettings filter;
    /**
     * Null until setFilterValues is called; from then on a private copy, possibly empty.
     */
    private List filterValues;
    private String searchField1;
    private String searchField2;
    private boolean emptyAllowed;

    public abstract SearchClient createClient();

    public abstract SeriesLocationLoader createResultsHandler();

    protected SearchFormConfig(String title)
    {
        this.title = title;
    }

    /**
     * Leaves title null; subclasses can assign the protected field.
     */
    protected SearchFormConfig()
    {
    }

    public void loadControlFile(ControlFile controlFile)
    {
        this.fileSettings = new PatientSearchConfig(controlFile);
    }

    /**
     * @return the title of the search form
     */
    public String getTitle()
    {
        return title;
    }
    
    public PatientSearchConfig getFileSettings()
    {
        return fileSettings;
    }

    public WindowSettings getFilter()
    {
        return filter;
    }
    
    public boolean hasFilterValues()
    {
        // False for both a null and an empty list.
        return filterValues != null && filterValues.size() > 0;
    }
    
    public List getFilterValues()
    {
        return filterValues;
    }

    public void setFilterValues(List filterValues)
    {
        // Copies the given list so later changes to the caller's list do not reach this object;
        // null gives an empty list, not null.
        this.filterValues = new ArrayList();
        if (filterValues != null)
        {
            this.filterValues.addAll( filterValues );
        }
    }

    /**
     * @return the searchField1
     */
    public String getSearchField1()
    {
        return searchField1;
    }

    /**
     * @param searchField1 the searchField1 to set
     */
    public void setSearchField1( String searchField1 )
    {
        this.searchField1 = searchField1;
    }
    
    /**
     * The index is zero-based, so 0 becomes SearchField1.
     */
    public void setSearchField1(int searchField1)
    {
        this.searchField1 = buildSearchFieldName( searchField1 );
    }

    /**
     * @return the searchField2
     */
    public String getSearchField2()
    {
        return searchField2;
    }

    /**
     * @param searchField2 the searchField2 to set
     */
    public void setSearchField2( String searchField2 )
    {
        this.searchField2 = searchField2;
    }
    
    /**
     * Same numbering as setSearchField1: 1 gives SearchField2.
     */
    public void setSearchField2(int searchField2)
    {
        this.searchField2 = buildSearchFieldName( searchField2 );
    }

    /**
     * @return the emptyAllowed
     */
    public boolean isEmptyAllowed()
    {
        return emptyAllowed;
    }

    /**
     * @param emptyAllowed the emptyAllowed to set
     */
    public void setEmptyAllowed( boolean emptyAllowed )
    {
        this.emptyAllowed = emptyAllowed;
    }
    

    public ControlFile getControlFile()
    {
        return fileSettings.getControlFile();
    }

    public void setFilter( WindowSettings filter )
    {
        this.filter = filter;        
    }
    
    /**
     * Example: index 2 gives SearchField3.
     */
    private static String buildSearchFieldName(int index)
    {
        return SEARCH_FIELD_PREFIX + String.valueOf( index + 1 );
    }
}
