/*
 * Background task that writes the downloaded policy text to the versioned file from
 * PolicyStore.buildPolicyFilePath. It then passes the written length to
 * PolicyStore.verifyAndSavePolicy on the foreground.
 */
package privacy.policy.cache;

import app.task.AsyncTask2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePolicyTask extends AsyncTask2<String, Integer> {

    private final DownloadCallback downloadCallback;

    public SavePolicyTask(DownloadCallback downloadCallback, String data) {
        super(data);
        this.downloadCallback = downloadCallback;
    }

    @Override
    public Integer onDoInBackground(String data) {

        try {
            String filePath = PolicyStore.buildPolicyFilePath(downloadCallback.configCallback.context, downloadCallback.info.getVersion());
            File file = new File(filePath);
            // FileOutputStream truncates any existing file for the same version.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                fileOutputStream.write(data.getBytes());
                fileOutputStream.flush();
                // sync forces the bytes to storage before the length is reported and the file is
                // read back for verification.
                fileOutputStream.getFD().sync();
            } finally {
                fileOutputStream.close();
            }
            // Returns the character count, not the byte count, matching how verifyAndSavePolicy
            // measures the text it reads back; -1 marks a write failure.
            return data.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onPostExecuteForeground(Integer len) {
        if (len > 0) {
            PolicyStore.verifyAndSavePolicy(downloadCallback.configCallback.context, downloadCallback.info, len);
        }
    }

}
