/*
 * Holds the raw statistics of one measured region together with its calibration, and presents them
 * as three indexed results: area, mean and standard deviation, each with a unit. Values are scaled
 * only when they are read, so a later setCalibration call changes the reported area without
 * recomputing the pixel count.
 */
package Viewer.Imaging.MeasurementTools;

class MeasurementRow
{
    private static final int MEAN = 1;
    /**
     * Index of the area result in getResultName, getResultValue and getResultUnit.
     */
    static final int AREA = 0;
    private static final int SD = 2;
    private String areaUnit;
    private double pixelArea; // area of one pixel, in areaUnit
    private String valueUnit;
    private double valueScale; // applied to the mean and standard deviation
    private double pixelCount;
    private double mean;
    private double standardDeviation;

    MeasurementRow(String areaUnit, double pixelArea, String valueUnit, double valueScale)
    {
      this.areaUnit = areaUnit;
      this.pixelArea = pixelArea;
      this.valueUnit = valueUnit;
      this.valueScale = valueScale;
    }

    MeasurementRow(MeasurementRow that) {
      this(that.areaUnit, that.pixelArea, that.valueUnit, that.valueScale);
      this.pixelCount = that.pixelCount;
      this.mean = that.mean;
      this.standardDeviation = that.standardDeviation;
    }

    void setCalibration(String areaUnit, double pixelArea) {
      this.areaUnit = areaUnit;
      this.pixelArea = pixelArea;
    }

    void setPixelCount(double pixelCount) {
      this.pixelCount = pixelCount;
    }

    void setMean(double mean) {
      this.mean = mean;
    }

    void setStandardDeviation(double standardDeviation) {
      this.standardDeviation = standardDeviation;
    }

    /**
     * Fixed at three, and checkIndex uses it as the exclusive upper bound, so only indices 0, 1
     * and 2 get past the check.
     */
    int getResultCount() {
      return 3;
    }

    String getResultName(int index) {
      checkIndex(index);
      switch (index)
      {
      case 0:
        return "Area";
      case 1:
        return "Mean";
      case 2:
        return "SD";
      }
      // Reached only if getResultCount allows an index that has no case here.
      throw new IllegalStateException();
    }

    public double getResultValue(int index)
    {
      checkIndex(index);
      switch (index)
      {
      case 0:
        // For example, 250 pixels with a pixel area of 0.04 give an area of 10.0 in areaUnit.
        return this.pixelCount * this.pixelArea;
      case 1:
        // The mean and the standard deviation share valueScale and valueUnit, and setCalibration
        // changes neither of them.
        return this.mean * this.valueScale;
      case 2:
        return this.standardDeviation * this.valueScale;
      }
      throw new IllegalStateException();
    }

    public String getResultUnit(int index) {
      checkIndex(index);
      switch (index)
      {
      case 0:
        return this.areaUnit;
      case 1:
        return this.valueUnit;
      case 2:
        return this.valueUnit;
      }
      throw new IllegalStateException();
    }

    private void checkIndex(int index)
    {
      int max = getResultCount();
      if ((index < 0) || (index >= max))
        throw new ArrayIndexOutOfBoundsException("Measurement result index " + index + " is out of range " + "[" + 0 + ", " + max + "] ");
    }
}
