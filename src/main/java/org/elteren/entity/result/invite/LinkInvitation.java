package org.elteren.entity.result.invite;

import org.elteren.entity.result.LinkUser;
import org.elteren.entity.result.LinkWork;

/**
 * 招待情報
 */
public class LinkInvitation {
    /** 招待キー */
    private String key;
    /** 招待先のメールアドレス */
    private String receiverMail;
    /** 招待対象のワークID */
    private long workId;
    /** 招待したユーザID */
    private long senderId;
    /** 招待されたワークの情報 */
    private LinkWork work;
    /** 招待したユーザの情報 */
    private LinkUser user;
    
    /**
     * get Invite Key
     * @return invite key
     */
    public String getKey() {
        return key;
    }
    /**
     * set Invite Key
     * @param key invite key
     */
    public void setKey(final String key) {
        this.key = key;
    }
    /**
     * get mail address
     * @return mail address
     */
    public String getReceiverMail() {
        return receiverMail;
    }
    /**
     * set mail address
     * @param receiverMail mail address
     */
    public void setReceiverMail(final String receiverMail) {
        this.receiverMail = receiverMail;
    }
    /**
     * get work id
     * @return work id
     */
    public long getWorkId() {
        // A primitive long, so an invitation whose work id was never set reports 0 rather than
        // null.
        return workId;
    }
    /**
     * set work id
     * @param workId work id
     */
    public void setWorkId(final long workId) {
        this.workId = workId;
    }
    /**
     * get user id
     * @return user id
     */
    public long getSenderId() {
        // Also defaults to 0 when unset. Nothing here ties it to the id inside the user object.
        return senderId;
    }
    /**
     * set user id
     * @param senderId user id
     */
    public void setSenderId(final long senderId) {
        this.senderId = senderId;
    }
    /**
     * get work data
     * @return work
     */
    public LinkWork getWork() {
        return work;
    }
    /**
     * set work data
     * @param work work
     */
    public void setWork(final LinkWork work) {
        // Stored apart from workId, and setting one never updates the other, so the two can
        // disagree.
        this.work = work;
    }
    /**
     * get user data
     * @return user
     */
    public LinkUser getUser() {
        return user;
    }
    /**
     * set user data
     * @param user user
     */
    public void setUser(final LinkUser user) {
        // Kept apart from senderId in the same way; null until set.
        this.user = user;
    }
}
