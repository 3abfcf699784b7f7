package com.quanorix.ems2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanorix.ems2.gui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.SettingKey;
import unnamed.SettingsAccessor;

/**
 * Starts the app as a user does and prints the texts its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsMainScreenWithTiles() {
		AppRunner.startCore();
		SettingsAccessor.setSetting(SettingKey.STARTUP_WIZARD_COMPLETED, true);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		for (String text : texts) {
			System.out.println(text);
		}
		for (int section : new int[] { R.string.gui_section_antivirus, R.string.gui_section_antitheft,
				R.string.gui_section_antispam, R.string.gui_section_antiphishing,
				R.string.gui_section_security_audit, R.string.gui_section_settings }) {
			assertTrue(texts.contains(activity.getString(section)));
		}
	}

	static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
