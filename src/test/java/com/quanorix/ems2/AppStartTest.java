package com.quanorix.ems2;

import static org.junit.Assert.assertTrue;
import static unnamed.Fixtures.collectTexts;
import static unnamed.Fixtures.startMainScreen;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/**
 * Starts the app as a user does and prints the texts its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsMainScreenWithTiles() {
		Activity activity = startMainScreen();
		List<String> texts = collectTexts(activity.getWindow().getDecorView(), new ArrayList<String>());
		for (String text : texts) {
			System.out.println(text);
		}
		for (int section : new int[] { R.string.gui_section_antivirus, R.string.gui_section_antitheft,
				R.string.gui_section_antispam, R.string.gui_section_antiphishing,
				R.string.gui_section_security_audit, R.string.gui_section_settings }) {
			assertTrue(texts.contains(activity.getString(section)));
		}
	}
}
