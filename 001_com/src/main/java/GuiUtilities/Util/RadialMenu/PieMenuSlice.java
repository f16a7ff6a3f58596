/*
 * Divides a full circle among menu elements. Each counted element gets a primary slice whose
 * angular extent grows with its sub-slice count, and a pie-menu element also gets one child slice
 * per primary item, laid over the same angles. Angles are in radians, as PieMenuShape expects
 * before converting them to degrees for Arc2D.
 */
package GuiUtilities.Util.RadialMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PieMenuSlice
{

  private final double mSliceStart, mSliceAngleExtent;
  private final PieMenuElement mElement;
  private final List mSubSLices;

  public PieMenuSlice( double sliceStart, double angleExtent, PieMenuElement element, List subSlices ){
    this.mSliceStart = sliceStart;
    this.mSliceAngleExtent = angleExtent;
    this.mElement = element;
    this.mSubSLices = subSlices;
  }

  public double getSliceStartAngle(){
    return this.mSliceStart;
  }

  public double getSliceAngleExtent(){
    return this.mSliceAngleExtent;
  }

  public List getSubSlices(){
    return this.mSubSLices;
  }

  public PieMenuElement getElement(){
    return this.mElement;
  }

  /**
   * Example: three counted elements with sub-slice counts 1, 2 and 1 give a step of π/2. Their
   * slices start at -π/4, π/4 and 5π/4, with extents π/2, π and π/2.
   */
  public static List computePieMenuSlices( List menuItems ){
    final double stepRadian = calculateStepRadian( menuItems );
    // Starting half a step below zero centers a one-step first slice on angle 0.
    double primaryStartAngle = -(stepRadian / 2);
    final List primarySlices = new ArrayList();
    for( Iterator i = menuItems.iterator(); i.hasNext(); ){
      final PieMenuElement element = (PieMenuElement)i.next();
      if( element.isPrimary() )
        continue;
      final List secondarySlices = new ArrayList();
      if( element.isPieMenu() ){
        // Child slices start where the parent starts and take one step each.
        double secondaryStartAngle = primaryStartAngle;
        for( Iterator j = element.getPrimaryItems().iterator(); j.hasNext(); ){
          final PieMenuElement part = (PieMenuElement)j.next();
          secondarySlices.add( new PieMenuSlice( secondaryStartAngle, stepRadian, part, Collections.EMPTY_LIST ) );
          secondaryStartAngle += stepRadian;
        }
      }
      primarySlices.add( new PieMenuSlice( primaryStartAngle, element.getSubSliceCount() * stepRadian, element, secondarySlices ) );
      primaryStartAngle += element.getSubSliceCount() * stepRadian;
    }
    return primarySlices;
  }

  private static double calculateStepRadian( List menuItems ){
    int subSliceCount = 0;
    for( Iterator i = menuItems.iterator(); i.hasNext(); ){
      final PieMenuElement element = (PieMenuElement)i.next();
      if( element.isPrimary() )
        continue;
      subSliceCount += element.getSubSliceCount();
    }
    // Elements with isPrimary() true are skipped as in computePieMenuSlices, so the steps add up
    // to one full circle. A total of zero gives an infinite double rather than an exception.
    return 2 * Math.PI / subSliceCount;
  }
}
