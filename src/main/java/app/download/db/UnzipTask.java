/*
 * Unzips a finished download into its unzip directory on a background thread. The row goes to 301
 * while working, to 303 with error 8, 11 or 9 when a check or the unzip fails, and to 302 on
 * success, after which the decode step is posted to the main thread.
 */
package app.download.db;

import com.quavivik.ocs.download.OCSDownloadInfo;

import app.lib.common.storage.StorageUtils2;
import app.util.FileUtils;

class UnzipTask implements Runnable {
    final OcsDownloadManager manager;
    final OCSDownloadInfo info;

    UnzipTask(OcsDownloadManager manager, OCSDownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {

        manager.setStatusAndSave(info, 301, 0);

        long freeSpaceLarge = StorageUtils2.getAvailableSpace(FileUtils.getUnzipDir(info.getFilePath()));
        long zipFileSize = ZipUtils.getZipSize(info.getFilePath());
        // Checks run in order mount, size, space, so an unmounted card reports 8 even for an
        // unreadable archive.
        if (!StorageUtils2.isSdCardMounted()) {
            manager.setStatusAndSave(info, 303, 8);
        } else if (zipFileSize <= 0) {
            manager.setStatusAndSave(info, 303, 11);
        } else if (freeSpaceLarge - zipFileSize * 2L <= 0) {
            // More than twice the getZipSize value must be free: with 100 MB free a 50 MB value
            // fails with error 9, while 49 MB passes.
            manager.setStatusAndSave(info, 303, 9);
        } else {
            String zipFile = info.getFilePath();
            String destDir = FileUtils.getUnzipDir(zipFile);

            try {
                ZipUtils.unzip(zipFile, destDir);
                manager.setStatusAndSave(info, 302, 0);
                manager.mainHandler.post(new UnzipDoneRunnable(this));
            }catch (Exception e){
                e.printStackTrace();
                manager.setStatusAndSave(info, 303, 11);
            }
        }
    }

}
