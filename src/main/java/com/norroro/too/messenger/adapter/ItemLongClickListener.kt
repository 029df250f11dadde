/*
 * Forwards a row long press to the long-click callback with the holder's view and position, and
 * returns true to consume it.
 */
package com.norroro.too.messenger.adapter

import android.view.View

internal class ItemLongClickListener( private val callback: ItemListAdapter.ItemLongClickCallback, private val holder: ItemListAdapter.ItemViewHolder): View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {

        callback.onItemLongClick( holder.itemView, holder.adapterPosition )

        return true
    }
}
