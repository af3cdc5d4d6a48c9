/*
 * Reads zip archives through Apache Commons Compress: getZipSize totals entry sizes, and unzip
 * extracts entries under a folder after checking each target path.
 */
package app.download.db;

import android.text.TextUtils;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

public class ZipUtils {

  private static final int BUFFER_SIZE = 1024;

  /**
   * Sums the sizes of non-directory entries; a null or empty path gives 0.
   */
  public static long getZipSize(String zipPath) {

    if (TextUtils.isEmpty(zipPath)) {
      return 0;
    }

    long size = 0;

    ZipFile mZipFile = null;

    try {
      mZipFile = new ZipFile(new File(zipPath));

      Enumeration<ZipArchiveEntry> mEnumeration = mZipFile.getEntries();

      while (mEnumeration.hasMoreElements()) {
        ZipEntry entry = mEnumeration.nextElement();
        if (entry.isDirectory()) {
          continue;
        }
        size += entry.getSize();
      }

    } catch (Exception e) {
      e.printStackTrace();

      File mFile = new File(zipPath);
      size = mFile.length();
    } finally {

      if (mZipFile != null) {
        try {
          mZipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return size;
  }

  public static void unzip(String zipPath, String saveFolderPath) throws Exception {
    ZipArchiveInputStream zipIn = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
    boolean isValidZipFile = false;

    try {
      // Canonical form of the target folder, which checkInsideFolder compares each entry path
      // against.
      String folderPath = new File(saveFolderPath + File.separator).getCanonicalPath();
      ZipArchiveEntry entry = null;
      while ((entry = zipIn.getNextZipEntry()) != null) {
        isValidZipFile = true;
        String name = entry.getName();

        if (!entry.isDirectory()) {
          File file = new File(saveFolderPath + File.separator + name);
          // The check runs before any directory or file is created for the entry.
          checkInsideFolder(file, folderPath);
          if (file.getParentFile() != null && !file.exists()) {
            file.getParentFile().mkdirs();
          }
          file.createNewFile();
          FileOutputStream fos = new FileOutputStream(file);
          try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;

            // read returns -1 at the end of the current entry, not the whole archive, so each file
            // gets only its own bytes.
            while ((len = zipIn.read(buffer)) != -1) {
              fos.write(buffer, 0, len);
              fos.flush();
            }
          } finally {
            fos.close();
          }
        } else {
          // Drops the last character, the trailing slash that marks a directory entry, before
          // building the path.
          name = name.substring(0, name.length() - 1);
          File file = new File(saveFolderPath + File.separator + name);
          checkInsideFolder(file, folderPath);
          file.mkdirs();
        }
      }

      // An archive with no entries fails with IllegalAccessException.
      if (!isValidZipFile) {
        throw new IllegalAccessException("invalid zip file");
      }
    } finally {
      zipIn.close();
    }
  }

  // rejects entries such as "../x" that would be written outside the target folder
  private static void checkInsideFolder(File file, String folderPath) throws IOException {
    String path = file.getCanonicalPath();
    // Adding the separator stops a sibling with a shared prefix from passing: with folder
    // /data/out, the path /data/outside/x does not start with /data/out/, so it is rejected.
    String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
    if (!path.equals(folderPath) && !path.startsWith(prefix)) {
      throw new IOException("zip entry outside target folder");
    }
  }
}
