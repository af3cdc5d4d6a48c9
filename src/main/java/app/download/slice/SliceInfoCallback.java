/*
 * Observer2 specialised to SliceDownloadInfo that adds no methods of its own.
 */
package app.download.slice;

import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;

import app.download.DownloadManager.Observer2;

public interface SliceInfoCallback extends Observer2<SliceDownloadInfo>
{

}
