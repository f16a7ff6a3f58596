/*
 * Contract for a series state listener that can be started, stopped, enabled and disabled.
 */
package MelvaVo;

public interface SeriesStateListener {
   void stop();

   void setEnabled( boolean enabled );

   void start();
}
