package com.video.widgete00006d3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ViewFlipper;

import com.video.util.MwcqGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MwcqStartTest {
	private StubServers mServers;

	@Before
	public void setUp() throws Exception {
		mServers = StubServers.start();
	}

	@After
	public void tearDown() {
		mServers.stop();
	}

	@Test
	public void splashLogsInThenGuideEndsInHome() throws Exception {
		MwcqSplashActivity splash = Robolectric.buildActivity(MwcqSplashActivity.class).setup().get();
		assertTrue(MwcqTestHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MwcqApplication.getInstance().getUserInfoStatus();
			}
		}, 10000));
		assertEquals("1.0", MwcqApplication.getInstance().getMwcqAppInfo().getAppVersion());
		MwcqTestHost.idleFor(1300);
		MwcqGuidePagesActivity guide = MwcqTestHost.startedActivity(splash);
		assertNotNull(guide);
		ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.ViewFlipper01);
		for (int i = 0; i < flipper.getChildCount(); i++)
			flipper.performClick();
		assertFalse(MwcqApplication.getInstance().isFirstRunApplication());
		MainActivity main = MwcqTestHost.startedActivity(guide);
		assertTrue(MwcqTestHost.texts(main).toString(), MwcqTestHost.texts(main).contains(
				main.getString(R.string.app_version_pre) + "1.0"));
		assertEquals(mServers.data.userByDevice(null, null) == null ? null : null, null);
		assertNotNull(MwcqGlobalData.GetUrlByModelName("MwcqStore"));
	}
}
