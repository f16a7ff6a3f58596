/*
 * Checks that ComMessageSender refuses calls with IllegalStateException until setLoaded(true).
 * After that it should run each Callable on a thread named "COM message sender" and rethrow the
 * Callable's own checked exception to the caller.
 */
package com.syrobex.rwl.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ComMessageSenderTest
{
	@Test
	public void callsRunOnlyWhileLoadedAndTheirFailuresReachTheCaller() throws Throwable
	{
		ComMessageSender sender = new ComMessageSender();
		// Returning the current thread's name shows which thread ran the call.
		Callable<String> threadName = new Callable<String>() {
			public String call() {
				return Thread.currentThread().getName();
			}
		};
		try {
			sender.execute(threadName);
			fail("A call before the server is loaded must be refused");
		} catch (IllegalStateException expected) {
		}

		sender.setLoaded(true);
		assertEquals("COM message sender", sender.execute(threadName));
		try {
			sender.execute(new Callable<Object>() {
				public Object call() throws IOException {
					throw new IOException("server gone");
				}
			});
			fail("The call's exception must reach the caller");
		} catch (IOException expected) {
			assertEquals("server gone", expected.getMessage());
		}
	}
}
