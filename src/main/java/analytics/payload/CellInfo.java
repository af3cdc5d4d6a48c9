/*
 * Builds a Gson-serializable snapshot of the device's mobile cell: country and network codes, the
 * current area and cell IDs, and a list of neighboring cells. collect does the filling. It reads
 * the IMSI and SIM operator for the two codes, and a CellLocationInfo from DeviceDataProvider for
 * the area, the cell and the neighbors. It converts each neighbor into a NeighboringCell with its
 * signal in dBm. SerializedName annotations fix the short JSON keys.
 */
package analytics.payload;

import android.Manifest;
import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import bi.device.DeviceInfo;
import device.data.DeviceDataProvider;
import app.sdk.device.info.identity.cell.CellLocationInfo;

public class CellInfo {
	@SerializedName("cid")
	private String mCID;//Cell ID
	@SerializedName("lac")
	private String mLAC;//Local Area Code
	@SerializedName("mcc")
	private String mMCC;//Mobile Country Code 移动国家代码
	@SerializedName("mnc")
	private String mMNC;//Mobile Network Code 移动网号码
	@SerializedName("neighboring")
	private List<NeighboringCell> mNeighboringList = new ArrayList<NeighboringCell>();

	/**
	 * Returns a CellInfo in every case. Without coarse-location permission it comes back with all
	 * four codes null and no neighbors, and each later step fills only what it can read.
	 */
	public static CellInfo collect(Context context) {
		CellInfo cellInfo = new CellInfo();
		if (DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
		    String imsi = DeviceDataProvider.forModule("bi").getImsi(context);
            if (imsi.length() >= 4) {
                // The first three characters go to mcc and the network code that follows them goes
                // to mnc, so a 15-digit IMSI yields a 3-digit mcc and a 2- or 3-digit mnc.
                cellInfo.setMcc(imsi.substring(0, 3));
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = tm != null ? tm.getSimOperator() : null;
                // mnc is set only when the IMSI begins with the SIM operator string. For example,
                // operator 12345 and IMSI 123456789012345 give mcc 123 and mnc 45. A mismatch
                // leaves mnc null while mcc is still set.
                if (operator != null && operator.length() > 3 && imsi.startsWith(operator)) {
                    cellInfo.setMnc(operator.substring(3));
                }
            }
            
            CellLocationInfo ci = DeviceDataProvider.forModule("bi").getCellInfo(context);
            // Without cell location data, lac and cid stay null and the empty default neighbor
            // list is kept.
            if (ci != null) {
                cellInfo.setLac(ci != null ? String.valueOf(ci.areaCode) : "");
                cellInfo.setCid(ci != null ? String.valueOf(ci.cellId) : "");
                List<NeighboringCellInfo> ninfos = ci.neighboringCells;
                // A null neighbor list keeps the default; a non-null one replaces it, even when it
                // is empty.
                if (ninfos != null) {
                    List<NeighboringCell> neighboringList = new ArrayList<NeighboringCell>();
                    // An RSSI of 10 gives 10 * 2 - 113 = -93, and 0 gives -113. The order of the
                    // source list is kept.
                    for (NeighboringCellInfo nci : ninfos) {
                            // signal strength in dBm from the ASU value
                            NeighboringCell nc = new NeighboringCell(nci.getCid(), nci.getLac(), nci.getRssi() * 2 - 113);
                            neighboringList.add(nc);
                    }
                    cellInfo.setNeighboringList(neighboringList);
                }
            }
		}
		return cellInfo;
	}

	public String getCid() {
		return mCID;
	}

	public String getLac() {
		return mLAC;
	}

	public String getMcc() {
		return mMCC;
	}

	public String getMnc() {
		return mMNC;
	}

	public List<NeighboringCell> getNeighboringList() {
		return mNeighboringList;
	}

	public void setCid(String cid) {
		mCID = cid;
	}

	public void setLac(String lac) {
		mLAC = lac;
	}

	public void setMcc(String mcc) {
		mMCC = mcc;
	}

	public void setMnc(String mnc) {
		mMNC = mnc;
	}

	public void setNeighboringList(List<NeighboringCell> neighboringList) {
		mNeighboringList = neighboringList;
	}

}
