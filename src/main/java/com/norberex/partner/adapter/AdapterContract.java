/*
 * Contract through which adapters get a Context, a LayoutInflater and a Glide RequestManager from
 * their host.
 */
package com.norberex.partner.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.bumptech.glide.RequestManager;

public interface AdapterContract {
    interface Operator {
        Context getContext();

        LayoutInflater getInflate();

        RequestManager getImageLoader();
    }

}
