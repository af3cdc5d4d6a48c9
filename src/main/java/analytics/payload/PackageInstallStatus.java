/*
 * Carries two lists of package names, serialized as installed and notInstalled, so one payload
 * reports which packages are present and which are absent.
 */
package analytics.payload;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageInstallStatus {

	/**
	 * Both lists start null and stay null until set.
	 */
	@SerializedName("installed")
	private List<String> mInstallPackageNames;
	@SerializedName("notInstalled")
	private List<String> mUninstallPackageNames;

	public List<String> getInstalledPackageNames() {
		return mInstallPackageNames;
	}

	public List<String> getUninstalledPackageNames() {
		return mUninstallPackageNames;
	}

	public void setInstalledPackageNames(List<String> installed) {
		mInstallPackageNames = installed;
	}

	public void setUninstalledPackageNames(List<String> uninstalled) {
		mUninstallPackageNames = uninstalled;
	}
}
