/*
 * Pairs an int tag, 0 by default, with a payload of any type T. Both can be set through
 * constructors or chained setters, which return this as a raw BusEntity.
 */
package com.norberex.partner.rxbus;

/**
 * RxBus
 *
 */

public class BusEntity<T> {

    private int tag;
    private T entity;

    public BusEntity() {
    }

    public BusEntity(int tag) {
        this.tag = tag;
    }

    public BusEntity(int tag, T entity) {
        this.tag = tag;
        this.entity = entity;
    }

    public int getTag() {
        return tag;
    }

    public BusEntity setTag(int tag) {
        this.tag = tag;
        return this;
    }

    public T getEntity() {
        return entity;
    }

    public BusEntity setEntity(T entity) {
        this.entity = entity;
        return this;
    }
}
