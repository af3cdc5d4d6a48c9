/*
 * Wraps a list of package names under the JSON key p. The list starts empty rather than null.
 */
package analytics.payload;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PackageNameList {

	@SerializedName("p")
	private List<String> mPackageNames = new ArrayList<String>();

	public List<String> getPackageNames() {
		return mPackageNames;
	}

	public void setPackageNames(List<String> apps) {
		mPackageNames = apps;
	}
}
