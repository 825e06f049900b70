/*
 * Runs the servers from StubServers around one Robolectric start of the app and prints the visible
 * texts of the home screen it reaches. The finally block stops the servers even when a step
 * throws.
 */
package com.video.widgete00006d3;

import com.video.msgservere00006d3.MwcqMsgServicee00006d3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServers;

/** The README's start command: the stand-ins, then the app from its launcher to the home screen, whose texts it prints. */
@RunWith(RobolectricTestRunner.class)
public class MwcqStartProgram {
	@Test
	public void start() throws Exception {
		StubServers servers = StubServers.start();
		try {
			final MainActivity main = MwcqTestHost.home();
			// The wait for the user id view runs only when the service started is the message
			// service, and it gives up after 10 s because waitFor's false result is ignored.
			if (MwcqTestHost.startedService() instanceof MwcqMsgServicee00006d3)
				MwcqTestHost.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return ((android.widget.TextView) main.findViewById(R.id.text_userid)).length() > 0;
					}
				}, 10000);
			// Two more seconds of looper and real time let later loads settle before the texts are
			// read.
			MwcqTestHost.idleFor(2000);
			System.out.println("Home screen shows:");
			for (String text : MwcqTestHost.texts(main))
				System.out.println("  " + text);
		} finally {
			servers.stop();
		}
	}
}
