/*
 * Reads the device OAID through MdidSdkHelper and keeps the answer in three volatile fields, which
 * getResult turns into an OaidResult snapshot. init starts the SDK: an immediate error code ends
 * the wait as unsupported, and the delayed-result code starts a 10 s CountDownTimer. The
 * OaidCallback's onSupport records the id and support flag and cancels that timer. Before init, or
 * while an answer is awaited, getResult reports STATUS_UNKNOWN.
 */
package oaid.manager;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidManager {
    private static final int TIMEOUT_MS = 10000;

    /**
     * Starts true, so a wait that ends by timeout alone reports STATUS_SUPPORTED with a null OAID.
     */
    private volatile boolean supported = true;

    /**
     * Stays true until an answer, an error code or the timeout arrives; getResult checks it before
     * supported.
     */
    private volatile boolean pending = true;

    private volatile String oaid;

    private static volatile OaidManager INSTANCE;

    private OaidManager() {

    }

    /**
     * Double-checked locking; the volatile INSTANCE makes the fully built object visible to other
     * threads.
     */
    public static OaidManager getInstance() {
        if (INSTANCE == null) {
            synchronized (OaidManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OaidManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Pending wins, then unsupported, otherwise supported. The OAID is copied as it stands and may
     * be null in any status.
     */
    public OaidResult getResult() {
        OaidResult result = new OaidResult();
        result.setOaid(oaid);
        if (pending) {
            result.setStatus(OaidResult.STATUS_UNKNOWN);
        } else if (!supported) {
            result.setStatus(OaidResult.STATUS_UNSUPPORTED);
        } else {
            result.setStatus(OaidResult.STATUS_SUPPORTED);
        }
        return result;
    }

    public void init(Context context) {
        final long startTime = System.currentTimeMillis();
        // The 5000 ms tick interval has no effect because onTick is empty; only onFinish after 10
        // s matters.
        CountDownTimer countDownTimer = new CountDownTimer(TIMEOUT_MS, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.i("OAIDManager", "timeoutTimer onFinish\u2014>> ");
                // Ends the wait without touching supported or oaid.
                pending = false;
            }
        };

        OaidCallback oaidCallback = new OaidCallback(startTime, countDownTimer) {
            public void onSupport(IdSupplier iDSupplier) {
                Log.e("OAIDManager", "OnSupport callback time= " + (System.currentTimeMillis() - startTime));
                timer.cancel();
                pending = false;
                // Marked supported only when a supplier is given and reports support; the OAID is
                // read from any non-null supplier, even an unsupported one.
                supported = iDSupplier != null && iDSupplier.isSupported();
                if (iDSupplier != null) {
                    oaid = iDSupplier.getOAID();
                }
            }
        };

        int result;
        try {
            result = MdidSdkHelper.InitSdk(context, true, oaidCallback);
        } catch (Throwable e) {
            e.printStackTrace();
            // A throwing InitSdk takes the same branch as the code logged as INIT_ERROR_BEGIN,
            // which marks the result unsupported.
            result = 1008610;
        }
        Log.i("OAIDManager", "InitMdidSdk time= " + (System.currentTimeMillis() - startTime));
        if (result == 1008612) {
            Log.i("OAIDManager", "result= INIT_ERROR_DEVICE_NOSUPPORT");
            supported = false;
            pending = false;
            return;
        }
        if (result == 1008613) {
            Log.i("OAIDManager", "result= INIT_ERROR_LOAD_CONFIGFILE");
            supported = false;
            pending = false;
            return;
        }
        if (result == 1008611) {
            Log.i("OAIDManager", "result= INIT_ERROR_MANUFACTURER_NOSUPPORT");
            supported = false;
            pending = false;
            return;
        }
        if (result == 1008614) {
            Log.i("OAIDManager", "result= INIT_ERROR_RESULT_DELAY");
            // The only branch that leaves pending true; onSupport or the timer settles the result.
            countDownTimer.start();
            return;
        }
        if (result == 1008615) {
            Log.i("OAIDManager", "result= INIT_HELPER_CALL_ERROR");
            supported = false;
            pending = false;
            return;
        }
        if (result == 1008610) {
            Log.i("OAIDManager", "result= INIT_ERROR_BEGIN");
            supported = false;
            pending = false;
            return;
        }
        // Any other code ends pending as unsupported unless the listener has already answered.
        // If the listener fires afterwards, it overwrites both flags.
        Log.i("OAIDManager", "result= " + result);
        if (pending) {
            supported = false;
            pending = false;
        }
    }


    /**
     * Carries the start time and timer into the listener so onSupport can cancel the timeout; init
     * supplies onSupport in an anonymous subclass.
     */
    public abstract static class OaidCallback implements IIdentifierListener {
        public final long startTime;

        public CountDownTimer timer;

        public OaidCallback(long startTime, CountDownTimer timer) {
            this.startTime = startTime;
            this.timer = timer;
        }
    }

}
