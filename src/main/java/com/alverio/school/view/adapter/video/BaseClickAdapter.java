/*
 * Base class for RecyclerView adapters that keep one optional item-click listener and forward row
 * clicks to it. dispatchItemClick does nothing while no listener is set.
 */
package com.alverio.school.view.adapter.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alverio.school.listener.OnViewItemClickListener;

public abstract class BaseClickAdapter <T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {

    private OnViewItemClickListener listener;

    public void setListener(OnViewItemClickListener listener) {
        this.listener = listener;
    }

    protected void dispatchItemClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view,position);
        }
    }
}
