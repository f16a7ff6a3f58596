/*
 * Defines the two animation kinds, SHOW and HIDE, as fixed instances that RowAnimator compares
 * with equals.
 */
package MelvaVo;

class AnimationType
{
   public static final AnimationType HIDE = new AnimationType("HIDE");
   public static final AnimationType SHOW = new AnimationType("SHOW");
   private String label;
   
   private AnimationType(String label)
   {
      this.label = label;
   }

   /**
    * Equality goes by label, so two instances with the same label match even when they are
    * different objects.
    */
   public boolean equals(Object obj)
   {
      if (obj == this)
         return true;
      if (!(obj instanceof AnimationType))
         return false;
      AnimationType e = (AnimationType)obj;
      return label.equals(e.label);
   }
   
   public int hashCode()
   {
      return label.hashCode();
   }
      
   public String toString()
   {
      return label;
   }
}
