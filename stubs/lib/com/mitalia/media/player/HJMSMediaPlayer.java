// Stand-in for the player SDK's (ijkplayer fork, not served by any registry) multi-segment
// player: a lesson made of several media segments, each with its time range and playlist. The
// lesson lasts until the end of its last segment.
package com.mitalia.media.player;

import android.content.Context;

import java.io.IOException;
import java.util.List;

public class HJMSMediaPlayer extends IjkMediaPlayer {

    public void setDataSource(Context context, List<HJMSUrlItem> items, long seekPosition) throws IOException {
        if (items == null || items.isEmpty()) {
            throw new IOException("no segments");
        }
        long end = 0;
        for (HJMSUrlItem item : items) {
            end = Math.max(end, item.endTime);
        }
        setSourceDuration(end);
        seekTo(seekPosition);
    }
}
