package GuiUtilities.Util.RadialMenu;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The class ShowSubmenuTimer.java controls the <b>lag time</b> you see when an item of 
 * a radial menu pop up and the mouse is moved on submenu item.
 * 
 */
public class ShowSubmenuTimer  {
  
	/**The default time for how long it will take to display next level <b>radial menu</b> in millisecond **/
	public static final long DEFAULT_SUBMENU_DELAY = 200;
	
	
	
	private final long mDelay;
	private final PieMenu mSubMenu;
	private final PieMenuPopupListener mPieMenuListener; 
	private int mXPos, mYPos;
	private final Timer mTimer;

  public ShowSubmenuTimer( PieMenu subMenu, int xPos, int yPos, PieMenuPopupListener pieMenu ){
    this( subMenu, xPos, yPos, DEFAULT_SUBMENU_DELAY, pieMenu );
  }

	public ShowSubmenuTimer( PieMenu subMenu, int xPos, int yPos, long delay, PieMenuPopupListener pieMenu ) {
		this.mSubMenu = subMenu;
		this.mXPos = xPos;
		this.mYPos = yPos;
		this.mDelay = delay;
		this.mPieMenuListener = pieMenu;
    // Swing's Timer takes an int delay, so a long delay is narrowed here. It fires on the event
    // dispatch thread, so doit runs there.
    mTimer = new Timer( (int)mDelay, new ActionListener(){
      public void actionPerformed( ActionEvent e )
      {
        doit();
      }
    });
		// Fires once per start, so the submenu is shown a single time per hover.
		this.mTimer.setRepeats( false );
	}

  /**
	 * Starts the delay timer
	 */
	public void start() {
		// Start and abort are restricted to the event dispatch thread, which keeps them ordered
		// with the timer's firing.
		EventQueueUtilities.ensureEventDispatcherThread();
		this.mTimer.start();
	}

	/**
	 * Stops the timer, preventing the sub-menu from showing up, and hides
	 * the sub-menu.
	 */
	public void abort() {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Stopping first keeps a pending tick from reopening the submenu after it is hidden.
		this.mTimer.stop();
		this.mSubMenu.hide();
	}

	/**
	 * 
	 * @param xPos
	 *           the horizontal screen location of the parent component at which
	 *           the menu should be shown.
	 * @param yPos
	 *           the vertical screen location of the parent component at which
	 *           the menu should be shown.
	 */
	public void setShowLocation( int xPos, int yPos) {
		// Can be called while the timer is pending. The latest position is the one doit uses.
		this.mXPos = xPos;
		this.mYPos = yPos;
	}

	final void doit() {
    // Shows the submenu relative to its parent menu's component, at the last position set.
    this.mSubMenu.showInternal( mSubMenu.getParentMenu().getParentComponent(), mXPos, mYPos, mPieMenuListener );
	}

	/**
	 * @return string representing the timer
	 */
	public String toString() {
		return this.hashCode() + " " + this.mSubMenu;
	}
}
