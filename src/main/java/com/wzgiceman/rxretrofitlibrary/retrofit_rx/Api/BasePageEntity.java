/*
 * Holds one page of results for serialization: the item list, a next-page token, sizes and a
 * switch value, each behind plain accessors.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describe:所有分页请求公用的基实体
 */

public class BasePageEntity<T> implements Serializable {

    private ArrayList<T> items;
    private String nextpagetoken;
    private int infosize;
    private int pagesize;

    private int switchs;


    /**
     * Returns null until setItems is called, and hands back the stored list itself, not a copy.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public String getNextPageToken() {
        return nextpagetoken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextpagetoken = nextPageToken;
    }

    public int getInfoSize() {
        return infosize;
    }

    public void setInfoSize(int infoSize) {
        this.infosize = infoSize;
    }

    public int getPageSize() {
        return pagesize;
    }

    /**
     * Returns this so calls can chain, but as a raw BasePageEntity, which drops the item type.
     */
    public BasePageEntity setPageSize(int pageSize) {
        this.pagesize = pageSize;
        return this;
    }

    public int getSwitchs() {
        return switchs;
    }

    public BasePageEntity setSwitchs(int switchs) {
        this.switchs = switchs;
        return this;
    }
}
