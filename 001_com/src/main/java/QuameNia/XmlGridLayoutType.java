package QuameNia;

/**
 * Java content interface for the XmlGridLayoutType type.
 */
public interface XmlGridLayoutType {
    /**
     * Java content accessor for property numberOfColumns.
     * @see #setNumberOfColumns(int)
     * @see #isSetNumberOfColumns()
     * @see #unsetNumberOfColumns()
     */
    public int getNumberOfColumns();

    /**
     * Sets the newly assigned value to the java content property <CODE>numberOfColumns</CODE>.
     * @param value New value to set.
     * @see #getNumberOfColumns()
     * @see #isSetNumberOfColumns()
     * @see #unsetNumberOfColumns()
     */
    public void setNumberOfColumns(int value);

    /**
     * Checks if the property <CODE>numberOfColumns</CODE> has been set.
     * @see #getNumberOfColumns()
     * @see #setNumberOfColumns(int)
     * @see #unsetNumberOfColumns()
     */
    public boolean isSetNumberOfColumns();

    /**
     * Suppresses the property <CODE>numberOfColumns</CODE> from marshalling.
     * @see #getNumberOfColumns()
     * @see #setNumberOfColumns(int)
     * @see #isSetNumberOfColumns()
     */
    public void unsetNumberOfColumns();

    /**
     * Java content accessor for property compactLayout.
     * @see #setCompactLayout(boolean)
     * @see #isSetCompactLayout()
     * @see #unsetCompactLayout()
     */
    public boolean isCompactLayout();

    /**
     * Sets the newly assigned value to the java content property <CODE>compactLayout</CODE>.
     * @param value New value to set.
     * @see #isCompactLayout()
     * @see #isSetCompactLayout()
     * @see #unsetCompactLayout()
     */
    public void setCompactLayout(boolean value);

    /**
     * Checks if the property <CODE>compactLayout</CODE> has been set.
     * @see #isCompactLayout()
     * @see #setCompactLayout(boolean)
     * @see #unsetCompactLayout()
     */
    public boolean isSetCompactLayout();

    /**
     * Suppresses the property <CODE>compactLayout</CODE> from marshalling.
     * @see #isCompactLayout()
     * @see #setCompactLayout(boolean)
     * @see #isSetCompactLayout()
     */
    public void unsetCompactLayout();

    /**
     * Java content accessor for property numberOfRows.
     * @see #setNumberOfRows(int)
     * @see #isSetNumberOfRows()
     * @see #unsetNumberOfRows()
     */
    public int getNumberOfRows();

    /**
     * Sets the newly assigned value to the java content property <CODE>numberOfRows</CODE>.
     * @param value New value to set.
     * @see #getNumberOfRows()
     * @see #isSetNumberOfRows()
     * @see #unsetNumberOfRows()
     */
    public void setNumberOfRows(int value);

    /**
     * Checks if the property <CODE>numberOfRows</CODE> has been set.
     * @see #getNumberOfRows()
     * @see #setNumberOfRows(int)
     * @see #unsetNumberOfRows()
     */
    public boolean isSetNumberOfRows();

    /**
     * Suppresses the property <CODE>numberOfRows</CODE> from marshalling.
     * @see #getNumberOfRows()
     * @see #setNumberOfRows(int)
     * @see #isSetNumberOfRows()
     */
    public void unsetNumberOfRows();

}
