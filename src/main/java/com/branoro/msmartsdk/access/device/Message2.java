/*
 * Data holder linking a user to a friend together with the note name given to that friend.
 */
package com.branoro.msmartsdk.access.device;

/**
 * 好友关系：用户的好友及其备注名
 */
public class Message2 {
    private String userId;
    private String friendId;
    /**
     * Written by both setFriendNoteName and setNickname; the later call wins.
     */
    private String friendNoteName;

    public Message2() {
    }

    /**
     * The note name stays null until setFriendNoteName or setNickname sets it.
     */
    public Message2(String userId, String friendId) {
        this.userId = userId;
        this.friendId = friendId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendNoteName() {
        return friendNoteName;
    }

    public void setFriendNoteName(String friendNoteName) {
        this.friendNoteName = friendNoteName;
    }

    /** The friend's note name: the nickname the friend goes by. */
    public void setNickname(String nickname) {
        this.friendNoteName = nickname;
    }
}
