/*
 * Creates one random UUID per process and persists it alongside the device id in a two-line file
 * named UUID in the app's storage directory, read back as UTF-8. DeviceInfo.getPersistentUuid
 * reads this file and writes it when it is missing or unusable.
 */
package bi.device;

import android.content.Context;

import androidx.annotation.NonNull;

import app.storage.StorageUtils;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UuidStore {

	public static final String uuidFileName = "UUID";
	public static final String charset = "UTF-8";

	private static String cachedUuid;

	public static String getUuid() {
		// Cached for the process, so every caller gets the same UUID.
		if (cachedUuid == null) cachedUuid = UUID.randomUUID().toString();
		return cachedUuid;
	}

	@NonNull
	private static String getUuidFilePath(Context context) {
		return StorageUtils.getStorageDir(context)+ File.separator+uuidFileName;
	}

	public static List<String> readUuids(Context context){
		return FileUtils.readLines(getUuidFilePath(context), charset);
	}

	public static void writeUuids(Context context){
		String id = getUuid();
		// May generate and store a new device id if none exists yet.
		String deviceId = DeviceInfo.getDeviceId(context);
		String filePath = getUuidFilePath(context);
		// Deleting first leaves exactly two lines, UUID then device id, the order the reader
		// relies on.
		FileUtils.deleteFile(filePath);
		List<String> list = new ArrayList<>();
		list.add(id);
		list.add(deviceId);
		FileUtils.writeLines(filePath, list);
	}
}
