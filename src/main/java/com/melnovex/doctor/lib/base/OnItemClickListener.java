/*
 * Callback for a tapped list item, receiving its data and adapter position.
 */
package com.melnovex.doctor.lib.base;

public interface OnItemClickListener<T> {
    void onItemClick(T data, int position);
}
