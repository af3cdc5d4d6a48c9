/*
 * Resolves a device identifier by trying sources in order and persisting the first usable one,
 * keeping two independent ids. getTraceId stores its id in cachedTraceId and a file under the
 * app's internal files dir, falling back through memory, that file, OaidManager's result, the
 * hardware serial and ANDROID_ID. getOrCreateTraceId and getOldTraceId share oldTraceId, backed by
 * a file under external storage, and getOrCreateTraceId falls back through serial, ANDROID_ID and
 * a random UUID. Both paths use isValidId to decide when a source is unusable. A single shared
 * instance comes from getInstance.
 */
package sdk.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import oaid.manager.OaidManager;
import oaid.manager.OaidResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.UUID;

public class TraceIdProvider {
  
  /**
   * Sentinel that isValidId rejects along with empty and "unknown".
   */
  private static final String zeroId = "00000000-0000-0000-0000-000000000000";
  private static volatile TraceIdProvider instance;
  /**
   * Id backed by the external-storage file; set by getOrCreateTraceId and getOldTraceId.
   */
  private String oldTraceId;
  /**
   * Id backed by the internal file; set by getTraceId and saveInternalId.
   */
  private String cachedTraceId;
  private static final String tag = "b";
  
  private TraceIdProvider(){}
  private String readAndroidId(Context context) {
    String androidId = Settings.System.getString(context.getContentResolver(),
      Settings.Secure.ANDROID_ID);
    Log.i(tag, "getIdFromAndroidId: " + androidId + " , in thread:" + Thread.currentThread().getName());
    // Never returns empty: a missing ANDROID_ID becomes a fresh random UUID, which differs on
    // every call.
    return TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
  }

  @SuppressLint("HardwareIds")
  private String readSerialId(Context context) {
    String uuid = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
        == PackageManager.PERMISSION_GRANTED) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          try {
            uuid = Build.getSerial();
          } catch (SecurityException e) {
            e.printStackTrace();
          }
          Log.i(tag, "getIdFromSerial step 1 uuid => " + uuid + " , in thread:" + Thread.currentThread().getName());
        } else {
          uuid = Build.SERIAL;
          Log.i(tag, "getIdFromSerial step 2 uuid => " + uuid + " , in thread:" + Thread.currentThread().getName());
        }
      }else{
        Log.i(tag, "getIdFromSerial step 3 uuid => NULL , in thread:" + Thread.currentThread().getName());
      }
    } else {
      uuid = Build.SERIAL;
      Log.i(tag, "getIdFromSerial step 3 uuid => " + uuid + " , in thread:" + Thread.currentThread().getName());
    }
    return uuid;
  }

  public static TraceIdProvider getInstance(){
    // Double-checked locking; the volatile field makes the fully built instance visible to other
    // threads.
    if(instance == null){
        synchronized (TraceIdProvider.class) {
          if(instance == null) {
            instance = new TraceIdProvider();
          }
        }
      }
    return instance;
    }
  private static String readIdFile() {
    String readIdFile = null;
    // Reads the whole file in one read sized by available(); returns null if the file is absent or
    // any exception occurs.
    File idFile = new File(Environment.getExternalStorageDirectory(), ".tracet/.id");
    if (idFile.exists()) {
      try {
        FileInputStream fis = new FileInputStream(idFile);
        try {
          byte[] bytes = new byte[fis.available()];
          fis.read(bytes);
          readIdFile = new String(bytes);
        } finally {
          try {
            fis.close();
          } catch (Exception e) {

          }
        }
      } catch (Exception e) {
      }
    }
    return readIdFile;
  }
  
  private static void writeIdFile(String readIdFile) {
    try {
      File dir = new File(Environment.getExternalStorageDirectory(), ".tracet");
      if (!dir.exists()) {
        dir.mkdirs();
      }
      File idFile = new File(dir, ".id");
      // Creates the directory and file if needed, then overwrites their content; failures are
      // printed and swallowed, so callers still return the id they hold in memory.
      idFile.createNewFile();
      FileWriter writer = new FileWriter(idFile);
      try {
        writer.write(readIdFile);
        writer.flush();
      } finally {
        writer.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
  /**
   * 校验是否需要重新计算traceId,即校验相关ID过滤的情况
   */
  private boolean isValidId(String value) {
    // Returns false for null, empty, "unknown" or zeroId; callers treat false as a reason to try
    // the next source.
    return !TextUtils.isEmpty(value) && !"unknown".equals(value) && !zeroId.equals(value);
  }
  
  private String readInternalIdFile(Context context) {
    File idFile = new File(context.getApplicationContext().getFilesDir(), ".tracet/.id");
    String readIdFile = null;

    if (idFile.exists()) {
      FileInputStream fis = null;
      try {
        fis = new FileInputStream(idFile);
        byte[] bytes = new byte[fis.available()];
        fis.read(bytes);
        readIdFile = new String(bytes);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    return readIdFile;
  }
  
  private void saveInternalId(Context context, String readIdFile){
    try {
      // The memory cache is updated before the write, so later calls in this process return this
      // id even if writing fails.
      cachedTraceId = readIdFile;
      File dir = new File(context.getApplicationContext().getFilesDir(), ".tracet");
      if (!dir.exists()) {
        dir.mkdirs();
      }
      File idFile = new File(dir, ".id");
      if(!idFile.exists()) {
        idFile.createNewFile();
      }
      FileWriter writer = new FileWriter(idFile);
      try {
        writer.write(readIdFile);
        writer.flush();
      } finally {
        writer.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public String getTraceId (Context context) {
    // 第一步读内存缓存
    if(isValidId(cachedTraceId)){
      Log.d(tag, "第一步读内存缓存 tracetNo= " + cachedTraceId  + " , in thread:" + Thread.currentThread().getName());
      return cachedTraceId;
    }
    
    // 第二步读文件缓存
    cachedTraceId = readInternalIdFile(context);
    Log.d(tag, "第二步读文件缓存 tracetNo= " + cachedTraceId  + " , in thread:" + Thread.currentThread().getName());
    
    if(isValidId(cachedTraceId)){
      return cachedTraceId;
    }
    
    // 第三步去OAID
    OaidResult oaidResult = OaidManager.getInstance().getResult();
    String tracetNo = oaidResult.getOaid();
    Log.d(tag, "第三步取OAID tracetNo= " + tracetNo  + " , in thread:" + Thread.currentThread().getName());
    if(!isValidId(tracetNo)){
      // 第四步去SERIAL
      tracetNo = readSerialId(context);
      Log.d(tag, "第四步取SERIAL tracetNo= " + tracetNo  + " , in thread:" + Thread.currentThread().getName());
      if(!isValidId(tracetNo)){
        // 第五步去ANDROID_ID
        tracetNo = readAndroidId(context);
        Log.d(tag, "第五步取ANDROID_ID tracetNo= " + tracetNo  + " , in thread:" + Thread.currentThread().getName());
      }
    }
    
    // 第六步存内存+文件，OAID状态按最新结果重新读取
    if(oaidResult.getStatus() == 0) {
      OaidResult latestResult = OaidManager.getInstance().getResult();
      if (latestResult.getStatus() == 2) {
        if(isValidId(latestResult.getOaid())){
          tracetNo = latestResult.getOaid();
        }
        saveInternalId(context, tracetNo);
        Log.d(tag, "第六步存设备指纹ID 1 tracetNo= " + tracetNo  + " , in thread:" + Thread.currentThread().getName());
      } else if(latestResult.getStatus() == 1){
        saveInternalId(context, tracetNo);
        Log.d(tag, "第六步存设备指纹ID 2 tracetNo= " + tracetNo  + " , in thread:" + Thread.currentThread().getName());
      } else {
        saveInternalId(context, tracetNo);
        Log.d(tag, "第六步存设备指纹ID 4 tracetNo= " + tracetNo  + " , in thread:" + Thread.currentThread().getName());
      }
    }else {
      saveInternalId(context, tracetNo);
      Log.d(tag, "第六步存设备指纹ID 3 tracetNo= " + tracetNo  + " , in thread:" + Thread.currentThread().getName());
    }
    return tracetNo;
  }
  
  public String  getOldTraceId() {
    // Unlike getOrCreateTraceId, this never generates an id; it returns the external file content,
    // or null if there is none.
    if (isValidId(oldTraceId)) {
      Log.i(tag, "第一步读内存缓存 tracetNoOld= " + oldTraceId  + " , in thread:" + Thread.currentThread().getName());
      return oldTraceId;
    }
    oldTraceId =  readIdFile();
    Log.d(tag, "第二步读文件缓存 tracetNoOld= " + oldTraceId  + " , in thread:" + Thread.currentThread().getName());
    return oldTraceId;
  }

  public String getOrCreateTraceId(Context context) {
    // 内存读取
    if (isValidId(oldTraceId)) {
      return  oldTraceId;
    }

    // 文件读取
    oldTraceId =  readIdFile();
    if (isValidId(oldTraceId)) {
      return  oldTraceId;
    }

    // Serial is used on API 23 and above only with READ_PHONE_STATE granted; without it oldTraceId
    // keeps the invalid file value and the ANDROID_ID step runs.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
          oldTraceId =  Build.SERIAL;
      }
    } else {
      oldTraceId =  Build.SERIAL;
    }

    // 使用ANDROID_ID
    if (!isValidId(oldTraceId)) {
      oldTraceId = Settings.System.getString(context.getContentResolver(),
              Settings.Secure.ANDROID_ID);
    }
    // 使用UUID
    if (!isValidId(oldTraceId)) {
      oldTraceId = UUID.randomUUID().toString();
    }

    // 写入文件
    writeIdFile(oldTraceId);
    return oldTraceId;
  }
  
}
