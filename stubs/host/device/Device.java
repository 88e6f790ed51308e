package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device's user, who installs other apps (on Robolectric's package manager).
 * A script line such as {@code device.Device.install jp.quatenex.line.android} puts the messenger app on
 * the device.
 */
public final class Device {
	private Device() {
	}

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
