package device.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.quavivik.common.util.DeviceUtils;

import app.sdk.device.info.identity.cell.CellLocationInfo;
import app.upload.NetworkTypeUtil;
import app.upload.ProcessUtil;
import app.util.MetaDataReader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device data a module (e.g. "bi") reads: app key and id, ANDROID_ID, network type, last
 * known location, serial, the SIM's subscriber id and the serving cell. One provider per module
 * name.
 */
public class DeviceDataProvider {
    private static final Map<String, DeviceDataProvider> PROVIDERS = new ConcurrentHashMap<>();

    /**
     * The manifest meta-data that names the module's app key.
     */
    private static final String APP_KEY_META = "ANS_APPKEY";

    private final String module;

    private DeviceDataProvider(String module) {
        this.module = module;
    }

    public static DeviceDataProvider forModule(String module) {
        DeviceDataProvider provider = PROVIDERS.get(module);
        if (provider == null) {
            provider = new DeviceDataProvider(module);
            PROVIDERS.put(module, provider);
        }
        return provider;
    }

    public static String getProcessName(Context context) {
        return ProcessUtil.getCurrentProcessName(context);
    }

    public String getAppKey(Context context) {
        return MetaDataReader.getMetaData(context, APP_KEY_META);
    }

    public String getAppId(Context context) {
        return context.getPackageName();
    }

    public String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    public String getNetworkType(Context context) {
        return NetworkTypeUtil.getNetworkType(context);
    }

    /**
     * The freshest last known fix of the enabled providers, or null without location permission.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSerial(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return Build.getSerial();
        }
        return Build.SERIAL;
    }

    /**
     * The subscriber id, or "" without phone-state permission, SIM or access.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImsi(Context context) {
        if (!granted(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The serving cell from the telephony manager, or null without location permission or cell.
     * No neighbouring cells are listed (the platform no longer reports them).
     */
    @SuppressLint("MissingPermission")
    public CellLocationInfo getCellInfo(Context context) {
        if (!granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = manager == null ? null : manager.getCellLocation();
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsm = (GsmCellLocation) location;
                return new CellLocationInfo(gsm.getLac(), gsm.getCid(), null);
            }
            if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdma = (CdmaCellLocation) location;
                return new CellLocationInfo(cdma.getNetworkId(), cdma.getBaseStationId(), null);
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
