package QuameNia;

import BridaRo.XmlMatchType;

import java.util.List;

/**
 * Java content interface for the XmlLayoutProtocolType type.
 */
public interface XmlLayoutProtocolType {
    /**
     * Java content accessor for property name.
     * @see #setName(String)
     * @see #isSetName()
     * @see #unsetName()
     */
    public String getName();

    /**
     * Sets the newly assigned value to the java content property <CODE>name</CODE>.
     * @param value New value to set.
     * @see #getName()
     * @see #isSetName()
     * @see #unsetName()
     */
    public void setName(String value);

    /**
     * Checks if the property <CODE>name</CODE> has been set.
     * @see #getName()
     * @see #setName(String)
     * @see #unsetName()
     */
    public boolean isSetName();

    /**
     * Suppresses the property <CODE>name</CODE> from marshalling.
     * @see #getName()
     * @see #setName(String)
     * @see #isSetName()
     */
    public void unsetName();

    /**
     * Java content accessor for property schemaVersionMajor.
     * @see #setSchemaVersionMajor(int)
     * @see #isSetSchemaVersionMajor()
     * @see #unsetSchemaVersionMajor()
     */
    public int getSchemaVersionMajor();

    /**
     * Sets the newly assigned value to the java content property <CODE>schemaVersionMajor</CODE>.
     * @param value New value to set.
     * @see #getSchemaVersionMajor()
     * @see #isSetSchemaVersionMajor()
     * @see #unsetSchemaVersionMajor()
     */
    public void setSchemaVersionMajor(int value);

    /**
     * Checks if the property <CODE>schemaVersionMajor</CODE> has been set.
     * @see #getSchemaVersionMajor()
     * @see #setSchemaVersionMajor(int)
     * @see #unsetSchemaVersionMajor()
     */
    public boolean isSetSchemaVersionMajor();

    /**
     * Suppresses the property <CODE>schemaVersionMajor</CODE> from marshalling.
     * @see #getSchemaVersionMajor()
     * @see #setSchemaVersionMajor(int)
     * @see #isSetSchemaVersionMajor()
     */
    public void unsetSchemaVersionMajor();

    /**
     * Java content accessor for property studyMatch.
     * @see #setStudyMatch(XmlMatchType)
     * @see #isSetStudyMatch()
     * @see #unsetStudyMatch()
     */
    public XmlMatchType getStudyMatch();

    /**
     * Sets the newly assigned value to the java content property <CODE>studyMatch</CODE>.
     * @param value New value to set.
     * @see #getStudyMatch()
     * @see #isSetStudyMatch()
     * @see #unsetStudyMatch()
     */
    public void setStudyMatch(XmlMatchType value);

    /**
     * Checks if the property <CODE>studyMatch</CODE> has been set.
     * @see #getStudyMatch()
     * @see #setStudyMatch(XmlMatchType)
     * @see #unsetStudyMatch()
     */
    public boolean isSetStudyMatch();

    /**
     * Suppresses the property <CODE>studyMatch</CODE> from marshalling.
     * @see #getStudyMatch()
     * @see #setStudyMatch(XmlMatchType)
     * @see #isSetStudyMatch()
     */
    public void unsetStudyMatch();

    /**
     * Java content accessor for property showReport.
     * @see #setShowReport(boolean)
     * @see #isSetShowReport()
     * @see #unsetShowReport()
     */
    public boolean isShowReport();

    /**
     * Sets the newly assigned value to the java content property <CODE>showReport</CODE>.
     * @param value New value to set.
     * @see #isShowReport()
     * @see #isSetShowReport()
     * @see #unsetShowReport()
     */
    public void setShowReport(boolean value);

    /**
     * Checks if the property <CODE>showReport</CODE> has been set.
     * @see #isShowReport()
     * @see #setShowReport(boolean)
     * @see #unsetShowReport()
     */
    public boolean isSetShowReport();

    /**
     * Suppresses the property <CODE>showReport</CODE> from marshalling.
     * @see #isShowReport()
     * @see #setShowReport(boolean)
     * @see #isSetShowReport()
     */
    public void unsetShowReport();

    /**
     * Java content accessor for property seriesGridEntry.
     * @see #isSetSeriesGridEntry()
     * @see #unsetSeriesGridEntry()
     */
    public List getSeriesGridEntry();

    /**
     * Suppresses the property <CODE>seriesGridEntry</CODE> from marshalling.
     * @see #getSeriesGridEntry()
     * @see #isSetSeriesGridEntry()
     */
    public void unsetSeriesGridEntry();

    /**
     * Checks if the property <CODE>seriesGridEntry</CODE> has been set.
     * @see #getSeriesGridEntry()
     * @see #unsetSeriesGridEntry()
     */
    public boolean isSetSeriesGridEntry();

    /**
     * Java content accessor for property seriesMatch.
     * @see #isSetSeriesMatch()
     * @see #unsetSeriesMatch()
     */
    public List getSeriesMatch();

    /**
     * Suppresses the property <CODE>seriesMatch</CODE> from marshalling.
     * @see #getSeriesMatch()
     * @see #isSetSeriesMatch()
     */
    public void unsetSeriesMatch();

    /**
     * Checks if the property <CODE>seriesMatch</CODE> has been set.
     * @see #getSeriesMatch()
     * @see #unsetSeriesMatch()
     */
    public boolean isSetSeriesMatch();

    /**
     * Java content accessor for property seriesLayout.
     * @see #setSeriesLayout(XmlGridLayoutType)
     * @see #isSetSeriesLayout()
     * @see #unsetSeriesLayout()
     */
    public XmlGridLayoutType getSeriesLayout();

    /**
     * Sets the newly assigned value to the java content property <CODE>seriesLayout</CODE>.
     * @param value New value to set.
     * @see #getSeriesLayout()
     * @see #isSetSeriesLayout()
     * @see #unsetSeriesLayout()
     */
    public void setSeriesLayout(XmlGridLayoutType value);

    /**
     * Checks if the property <CODE>seriesLayout</CODE> has been set.
     * @see #getSeriesLayout()
     * @see #setSeriesLayout(XmlGridLayoutType)
     * @see #unsetSeriesLayout()
     */
    public boolean isSetSeriesLayout();

    /**
     * Suppresses the property <CODE>seriesLayout</CODE> from marshalling.
     * @see #getSeriesLayout()
     * @see #setSeriesLayout(XmlGridLayoutType)
     * @see #isSetSeriesLayout()
     */
    public void unsetSeriesLayout();

    /**
     * Java content accessor for property schemaVersion.
     * @see #setSchemaVersion(int)
     * @see #isSetSchemaVersion()
     * @see #unsetSchemaVersion()
     */
    public int getSchemaVersion();

    /**
     * Sets the newly assigned value to the java content property <CODE>schemaVersion</CODE>.
     * @param value New value to set.
     * @see #getSchemaVersion()
     * @see #isSetSchemaVersion()
     * @see #unsetSchemaVersion()
     */
    public void setSchemaVersion(int value);

    /**
     * Checks if the property <CODE>schemaVersion</CODE> has been set.
     * @see #getSchemaVersion()
     * @see #setSchemaVersion(int)
     * @see #unsetSchemaVersion()
     */
    public boolean isSetSchemaVersion();

    /**
     * Suppresses the property <CODE>schemaVersion</CODE> from marshalling.
     * @see #getSchemaVersion()
     * @see #setSchemaVersion(int)
     * @see #isSetSchemaVersion()
     */
    public void unsetSchemaVersion();

    /**
     * Java content accessor for property seriesViewDescription.
     * @see #isSetSeriesViewDescription()
     * @see #unsetSeriesViewDescription()
     */
    public List getSeriesViewDescription();

    /**
     * Suppresses the property <CODE>seriesViewDescription</CODE> from marshalling.
     * @see #getSeriesViewDescription()
     * @see #isSetSeriesViewDescription()
     */
    public void unsetSeriesViewDescription();

    /**
     * Checks if the property <CODE>seriesViewDescription</CODE> has been set.
     * @see #getSeriesViewDescription()
     * @see #unsetSeriesViewDescription()
     */
    public boolean isSetSeriesViewDescription();

    /**
     * Java content accessor for property windowLevelPreset.
     * @see #isSetWindowLevelPreset()
     * @see #unsetWindowLevelPreset()
     */
    public List getWindowLevelPreset();

    /**
     * Suppresses the property <CODE>windowLevelPreset</CODE> from marshalling.
     * @see #getWindowLevelPreset()
     * @see #isSetWindowLevelPreset()
     */
    public void unsetWindowLevelPreset();

    /**
     * Checks if the property <CODE>windowLevelPreset</CODE> has been set.
     * @see #getWindowLevelPreset()
     * @see #unsetWindowLevelPreset()
     */
    public boolean isSetWindowLevelPreset();

    /**
     * Java content accessor for property schemaVersionMinor.
     * @see #setSchemaVersionMinor(int)
     * @see #isSetSchemaVersionMinor()
     * @see #unsetSchemaVersionMinor()
     */
    public int getSchemaVersionMinor();

    /**
     * Sets the newly assigned value to the java content property <CODE>schemaVersionMinor</CODE>.
     * @param value New value to set.
     * @see #getSchemaVersionMinor()
     * @see #isSetSchemaVersionMinor()
     * @see #unsetSchemaVersionMinor()
     */
    public void setSchemaVersionMinor(int value);

    /**
     * Checks if the property <CODE>schemaVersionMinor</CODE> has been set.
     * @see #getSchemaVersionMinor()
     * @see #setSchemaVersionMinor(int)
     * @see #unsetSchemaVersionMinor()
     */
    public boolean isSetSchemaVersionMinor();

    /**
     * Suppresses the property <CODE>schemaVersionMinor</CODE> from marshalling.
     * @see #getSchemaVersionMinor()
     * @see #setSchemaVersionMinor(int)
     * @see #isSetSchemaVersionMinor()
     */
    public void unsetSchemaVersionMinor();

}
