// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// what a streamer login gives for opening the streamer screen.
package com.plv.livescenes.feature.login.model;

public class PLVLoginVO {
    private final String channelId;
    private final String accountId;
    private final String teacherAvatar;
    private final String teacherActor;
    private final String role;
    private final String colinMicType;

    public PLVLoginVO(String channelId, String accountId, String teacherAvatar, String teacherActor,
            String role, String colinMicType) {
        this.channelId = channelId;
        this.accountId = accountId;
        this.teacherAvatar = teacherAvatar;
        this.teacherActor = teacherActor;
        this.role = role;
        this.colinMicType = colinMicType;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public String getTeacherActor() {
        return teacherActor;
    }

    public String getRole() {
        return role;
    }

    public String getColinMicType() {
        return colinMicType;
    }
}
