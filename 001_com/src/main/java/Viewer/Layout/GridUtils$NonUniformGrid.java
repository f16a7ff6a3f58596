package Viewer.Layout;

/**
 * Enumeration containing different non-uniform grids types and their associated name.
 */
public enum GridUtils$NonUniformGrid{
    LANDSCAPE_1_PLUS_2("1+2", GridUtils.landscape1Plus2Grid()),
    LANDSCAPE_2_PLUS_1("2+1", GridUtils.landscape2Plus1Grid()),
    /**
     * The name is the same as the landscape constant's, so names do not identify a constant on
     * their own.
     */
    PORTRAIT_1_PLUS_2("1+2", GridUtils.portrait1Plus2Grid()),
    PORTRAIT_2_PLUS_1("2+1", GridUtils.portrait2Plus1Grid()),
    LANDSCAPE_1_PLUS_3("1+3", GridUtils.landscape1Plus3Grid()),
    LANDSCAPE_3_PLUS_1("3+1", GridUtils.landscape3Plus1Grid()),
    PORTRAIT_1_PLUS_3("1+3", GridUtils.portrait1Plus3Grid()),
    PORTRAIT_3_PLUS_1("3+1", GridUtils.portrait3Plus1Grid());

    /** Individual grid instance. */
    private final Grid grid;
    /** Grid Name. */
    private final String name;

    private GridUtils$NonUniformGrid(final String name, final Grid grid){
        // The grid is copied both on storing and on return, so callers can never change the shared
        // enum constant.
        this.grid = grid.copy();
        this.name = name;
    }

    public Grid getGrid(){
        return grid.copy();
    }

    public String getName(){
        return name;
    }
}
