// Stand-in for the player SDK's (ijkplayer fork, not served by any registry) multi-segment url item:
// one media segment of a lesson, its url parameters, its time range in milliseconds and the
// segment's playlist content.
package com.mitalia.media.player;

import java.nio.ByteBuffer;

public class HJMSUrlItem {
    public final String url;
    public final int startTime;
    public final int endTime;
    public final ByteBuffer content;
    public final int type;

    public HJMSUrlItem(String url, int startTime, int endTime, ByteBuffer content, int type) {
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        this.content = content;
        this.type = type;
    }
}
