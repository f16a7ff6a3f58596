/*
 * Drives a WheelThrottle with nanosecond timestamps. It checks that isReady is true once per frame
 * interval within a burst and true again after a pause longer than the step delay.
 */
package Viewer.MouseHandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WheelThrottleTest
{
	/**
	 * Nanoseconds per millisecond; tick takes nanosecond times.
	 */
	private static final long MS = 1000000L;

	@Test
	public void aBurstStepsOncePerFrameAndAPauseStartsANewOne()
	{
		// A 100 ms step delay and a 16.6 ms frame interval.
		WheelThrottle throttle = new WheelThrottle(100L, 16.6);
		throttle.tick(0);
		assertTrue("the first event starts a burst", throttle.isReady());
		throttle.tick(5 * MS);
		assertFalse("within one frame of the last step", throttle.isReady());
		// 20 ms after the step at 0 is more than 16.6 ms.
		throttle.tick(20 * MS);
		assertTrue("a frame interval has passed", throttle.isReady());
		// Only 5 ms after the step at 20 ms.
		throttle.tick(25 * MS);
		assertFalse(throttle.isReady());
		// 175 ms after the last tick is longer than the 100 ms step delay.
		throttle.tick(200 * MS);
		assertTrue("a pause longer than the step delay", throttle.isReady());
	}
}
