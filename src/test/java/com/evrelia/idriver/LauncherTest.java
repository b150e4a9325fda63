/*
 * Resolves the launcher intent against this app's manifest, starts whichever activity it names
 * under Robolectric, and checks that the activity is InitActivity with its root view inflated.
 */
package com.evrelia.idriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void launcherScreenOpensFromTheManifest() throws Exception {
		// Limiting the intent to this package keeps the resolution to this app's own manifest
		// entries.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		assertNotNull(info);
		// The class comes from the manifest entry, not from a name written here, so a launcher
		// entry that points elsewhere fails the test.
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		assertEquals(InitActivity.class, activity.getClass());
		assertNotNull(activity.findViewById(R.id.rootView));
	}
}
