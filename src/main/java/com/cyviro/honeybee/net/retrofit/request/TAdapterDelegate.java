/*
 * Supplies an adapter's view-type count, per-position enablement and per-position TViewHolder
 * class.
 */
package com.cyviro.honeybee.net.retrofit.request;

public interface TAdapterDelegate {
    int getViewTypeCount();
    boolean enabled(int position);
    Class<? extends TViewHolder> viewHolderAtPosition(int position);
}
