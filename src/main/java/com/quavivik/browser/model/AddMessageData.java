package com.quavivik.browser.model;

import com.quavivik.msgbox.domain.Message;

import app.bridge.BridgeData;

/**
 * Payload of service_addMessage: a message for the signed-in user's message box.
 */
public class AddMessageData implements BridgeData {
    private int typeId;
    private int msgId;
    private String title;
    private String description;
    private String scheme;
    private String imageUrl;
    private String content;
    private long userID;

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public Message toMessage() {
        Message message = new Message((int) userID, title);
        message.setTypeId(typeId);
        message.setMsgId(msgId);
        message.setDescription(description);
        message.setScheme(scheme);
        message.setImageUrl(imageUrl);
        message.setContent(content);
        return message;
    }
}
