/*
 * Pairs a ShareModel with the channel it targets as one Serializable value whose two fields are
 * set only by the constructor.
 */
package app.share;

import app.share.model.ShareModel;

import java.io.Serializable;

public class ShareRequest implements Serializable {

    private ShareChannel mShareChannel;

    private ShareModel mShareModel;

    public ShareRequest(ShareModel model, ShareChannel type) {
        this.mShareModel = model;
        this.mShareChannel = type;
    }

    public ShareChannel getShareChannel() {
        return mShareChannel;
    }

    public ShareModel getShareModel() {
        return mShareModel;
    }
}
