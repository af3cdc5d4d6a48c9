package app.download.slice;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceGroupInfo;

import app.util.ArgFormatter;

/**
 * Status rules of slice groups and the DownloadInfo a group is reported as. Engine codes: 188 to
 * 192 queued or running, 193 paused, 196 failed, 197 done.
 */
final class SliceInfoConverter {
    private SliceInfoConverter() {
    }

    /**
     * The group as the listener sees it: its group id in plusInfo1, its status and sizes, and as its
     * task url the url of the slice that last reported (the group's name), which a failure names.
     */
    static DownloadInfo groupToDownloadInfo(SliceGroupInfo group) {
        DownloadInfo info = new DownloadInfo();
        info.setPlusInfo1(ArgFormatter.format(group.getGroupId()));
        info.setStatus(group.getStatus());
        info.setDownloadedBytes(group.getDownloadedSize());
        info.setTotalBytes(group.getTotalSize());
        info.setErrorCode(group.getErrorCode());
        info.setHttpStatus(group.getHttpStatus());
        info.setTaskUrl(group.getName());
        return info;
    }

    /** Queued or running: the states restoreGroups stops. */
    static boolean isStoppable(int status) {
        return status == 188 || status == 189 || status == 190 || status == 191 || status == 192;
    }

    static boolean isError(SliceDownloadInfo slice) {
        return slice.getDownloadStatus() == 196;
    }

    /** Paused or failed groups go back to the queue. */
    static boolean canResume(SliceGroupInfo group) {
        return group != null && (group.getStatus() == 193 || group.getStatus() == 196);
    }

    static long sumFileSize(SliceDownloadInfo[] slices) {
        long total = 0;
        if (slices != null) {
            for (SliceDownloadInfo slice : slices) {
                total += slice.getFileSize();
            }
        }
        return total;
    }
}
