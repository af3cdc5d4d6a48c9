package app.sdk.device.info.identity.cell;

import android.telephony.NeighboringCellInfo;

import java.util.List;

/**
 * The serving cell (area code, cell id) and the neighbouring cells the radio reports.
 */
public class CellLocationInfo {
    public int areaCode;
    public int cellId;
    public List<NeighboringCellInfo> neighboringCells;

    public CellLocationInfo(int areaCode, int cellId, List<NeighboringCellInfo> neighboringCells) {
        this.areaCode = areaCode;
        this.cellId = cellId;
        this.neighboringCells = neighboringCells;
    }
}
