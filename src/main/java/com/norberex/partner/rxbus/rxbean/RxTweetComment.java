/*
 * Carries one comment event: a tweet id, an int position, the text, a reply id, and the replied-to
 * user's name and id. Every setter returns the same instance, so calls can be chained, and the
 * class implements Serializable.
 */
package com.norberex.partner.rxbus.rxbean;

import java.io.Serializable;

/**
 * 评论消息
 */

public class RxTweetComment implements Serializable {

    private String tweetId;

    private int    position;

    private String content;

    private String replyId;

    private String replyusername;
    private String replyuserid;

    public String getReplyuserid() {
        return replyuserid;
    }

    public RxTweetComment setReplyuserid(String replyuserid) {
        this.replyuserid = replyuserid;
        return this;
    }

    /**
     * Without reply user details, name and id become empty strings, not null, so their getters
     * return "".
     */
    public RxTweetComment(String tweetId, int position, String content, String replyId) {
        this(tweetId, position, content, replyId,"","");
    }

    public String getReplyusername() {
        return replyusername;
    }

    public RxTweetComment(String tweetId, int position, String content, String replyId, String replyusername, String replyuserid) {
        this.tweetId = tweetId;
        this.position = position;
        this.content = content;
        this.replyId = replyId;
        this.replyusername = replyusername;
        this.replyuserid = replyuserid;
    }
    public String getReplyId() {
        return replyId;
    }

    public RxTweetComment setReplyId(String replyId) {
        this.replyId = replyId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public RxTweetComment setContent(String content) {
        this.content = content;
        return this;
    }

    public String getTweetId() {
        return tweetId;
    }

    public RxTweetComment setTweetId(String tweetId) {
        this.tweetId = tweetId;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public RxTweetComment setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Prints tweetId, position, content and replyId only; the reply user name and id are left out.
     */
    @Override
    public String toString() {
        return "RxTweetComment{" +
                "tweetId='" + tweetId + '\'' +
                ", position=" + position +
                ", content='" + content + '\'' +
                ", replyId='" + replyId + '\'' +
                '}';
    }
}
