/*
 * Submits user feedback. The text and phone are set through a constructor or chained setters, and
 * getObservable posts them unchanged to feedbackAdd.
 */
package com.norberex.partner.entity.api;

import com.norberex.partner.entity.HttpPostService;
import com.norberex.partner.entity.base.BelneNiaApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * ::::new FeedbackApi(String feedback, String phone);
 * 提交问题反馈
 */
public class FeedbackApi extends BelneNiaApi {
    private String feedback;
    private String phone;

    /**
     * Leaves feedback and phone null until they are set, and a null field is not posted at all.
     */
    public FeedbackApi() {
        setCache(false);
    }

    /**
     * Unlike the no-arg constructor, this one turns caching on.
     */
    public FeedbackApi(String feedback, String phone) {
        this.feedback = feedback;
        this.phone = phone;
        setCache(true);
    }

    public String getFeedback() {
        return feedback;
    }

    public FeedbackApi setFeedback(String feedback) {
        this.feedback = feedback;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public FeedbackApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService postService = retrofit.create(HttpPostService.class);
        return postService.feedbackAdd(feedback, phone);
    }
}
