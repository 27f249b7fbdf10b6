/*
 * Pairs a conversation key with its ordered message list.
 */
package com.calnotor.Beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One conversation: its node key under "users" and its messages in order. */
public class ParentChatMessageModel implements Serializable {
    private String keyNode = "";
    private List<ChatMessageModel> chatMessageModelList = new ArrayList<>();

    public String getKeyNode() {
        return keyNode;
    }

    public void setKeyNode(String keyNode) {
        this.keyNode = keyNode;
    }

    /**
     * Returns the live list, so adding to it changes this model.
     */
    public List<ChatMessageModel> getChatMessageModelList() {
        return chatMessageModelList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes by the caller show here.
     */
    public void setChatMessageModelList(List<ChatMessageModel> chatMessageModelList) {
        this.chatMessageModelList = chatMessageModelList;
    }
}
