/*
 * Holds one neighboring cell's ID, area code and signal strength under the keys CID, LAC and BSSS.
 * CellInfo.collect creates these with the signal already in dBm.
 */
package analytics.payload;

import com.google.gson.annotations.SerializedName;

public class NeighboringCell {

	@SerializedName("CID")
	private int mCID;
	@SerializedName("LAC")
	private int mLAC;
	@SerializedName("BSSS")
	private int mBSSS;

	public NeighboringCell(int cid, int lac, int signal) {
		mCID = cid;
		mLAC = lac;
		mBSSS = signal;
	}

	public int getSignalStrength() {
		return mBSSS;
	}

	public int getCid() {
		return mCID;
	}

	public int getLac() {
		return mLAC;
	}

	public void setSignalStrength(int signal) {
		mBSSS = signal;
	}

	public void setCid(int cid) {
		mCID = cid;
	}

	public void setLac(int lac) {
		mLAC = lac;
	}
}
