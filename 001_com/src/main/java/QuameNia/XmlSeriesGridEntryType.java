package QuameNia;

/**
 * Java content interface for the XmlSeriesGridEntryType type.
 */
public interface XmlSeriesGridEntryType {
    /**
     * Java content accessor for property seriesMatchName.
     * @see #setSeriesMatchName(String)
     * @see #isSetSeriesMatchName()
     * @see #unsetSeriesMatchName()
     */
    public String getSeriesMatchName();

    /**
     * Sets the newly assigned value to the java content property <CODE>seriesMatchName</CODE>.
     * @param value New value to set.
     * @see #getSeriesMatchName()
     * @see #isSetSeriesMatchName()
     * @see #unsetSeriesMatchName()
     */
    public void setSeriesMatchName(String value);

    /**
     * Checks if the property <CODE>seriesMatchName</CODE> has been set.
     * @see #getSeriesMatchName()
     * @see #setSeriesMatchName(String)
     * @see #unsetSeriesMatchName()
     */
    public boolean isSetSeriesMatchName();

    /**
     * Suppresses the property <CODE>seriesMatchName</CODE> from marshalling.
     * @see #getSeriesMatchName()
     * @see #setSeriesMatchName(String)
     * @see #isSetSeriesMatchName()
     */
    public void unsetSeriesMatchName();

    /**
     * Java content accessor for property studyIndex.
     * @see #setStudyIndex(int)
     * @see #isSetStudyIndex()
     * @see #unsetStudyIndex()
     */
    public int getStudyIndex();

    /**
     * Sets the newly assigned value to the java content property <CODE>studyIndex</CODE>.
     * @param value New value to set.
     * @see #getStudyIndex()
     * @see #isSetStudyIndex()
     * @see #unsetStudyIndex()
     */
    public void setStudyIndex(int value);

    /**
     * Checks if the property <CODE>studyIndex</CODE> has been set.
     * @see #getStudyIndex()
     * @see #setStudyIndex(int)
     * @see #unsetStudyIndex()
     */
    public boolean isSetStudyIndex();

    /**
     * Suppresses the property <CODE>studyIndex</CODE> from marshalling.
     * @see #getStudyIndex()
     * @see #setStudyIndex(int)
     * @see #isSetStudyIndex()
     */
    public void unsetStudyIndex();

    /**
     * Java content accessor for property seriesViewDescriptionIndex.
     * @see #setSeriesViewDescriptionIndex(int)
     * @see #isSetSeriesViewDescriptionIndex()
     * @see #unsetSeriesViewDescriptionIndex()
     */
    public int getSeriesViewDescriptionIndex();

    /**
     * Sets the newly assigned value to the java content property <CODE>seriesViewDescriptionIndex</CODE>.
     * @param value New value to set.
     * @see #getSeriesViewDescriptionIndex()
     * @see #isSetSeriesViewDescriptionIndex()
     * @see #unsetSeriesViewDescriptionIndex()
     */
    public void setSeriesViewDescriptionIndex(int value);

    /**
     * Checks if the property <CODE>seriesViewDescriptionIndex</CODE> has been set.
     * @see #getSeriesViewDescriptionIndex()
     * @see #setSeriesViewDescriptionIndex(int)
     * @see #unsetSeriesViewDescriptionIndex()
     */
    public boolean isSetSeriesViewDescriptionIndex();

    /**
     * Suppresses the property <CODE>seriesViewDescriptionIndex</CODE> from marshalling.
     * @see #getSeriesViewDescriptionIndex()
     * @see #setSeriesViewDescriptionIndex(int)
     * @see #isSetSeriesViewDescriptionIndex()
     */
    public void unsetSeriesViewDescriptionIndex();

    /**
     * Java content accessor for property optional.
     * @see #setOptional(boolean)
     * @see #isSetOptional()
     * @see #unsetOptional()
     */
    public boolean isOptional();

    /**
     * Sets the newly assigned value to the java content property <CODE>optional</CODE>.
     * @param value New value to set.
     * @see #isOptional()
     * @see #isSetOptional()
     * @see #unsetOptional()
     */
    public void setOptional(boolean value);

    /**
     * Checks if the property <CODE>optional</CODE> has been set.
     * @see #isOptional()
     * @see #setOptional(boolean)
     * @see #unsetOptional()
     */
    public boolean isSetOptional();

    /**
     * Suppresses the property <CODE>optional</CODE> from marshalling.
     * @see #isOptional()
     * @see #setOptional(boolean)
     * @see #isSetOptional()
     */
    public void unsetOptional();

}
