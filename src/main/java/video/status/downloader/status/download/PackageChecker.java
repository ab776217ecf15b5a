/*
 * Reports whether an app with the given package name appears in the package manager's list of
 * installed applications; null or empty names return false without querying.
 */
package video.status.downloader.status.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.List;

public class PackageChecker {
	
	public static boolean isInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		boolean hasApp = false;
		// Flags 0 asks only for basic info, and the list is scanned linearly until the first exact
		// match.
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if (packageName.equals(packageInfo.packageName)) {
				hasApp = true;
				break;
			}
		}

		return hasApp;
	}
}
