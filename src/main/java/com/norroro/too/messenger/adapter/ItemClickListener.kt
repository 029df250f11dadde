/*
 * Forwards a row click to the item click callback, passing the holder's root view and its adapter
 * position at click time.
 */
package com.norroro.too.messenger.adapter

import android.view.View

internal class ItemClickListener( private val callback: ItemListAdapter.ItemClickCallback, private val holder: ItemListAdapter.ItemViewHolder ): View.OnClickListener {

    override fun onClick( view: View) {

        callback.onItemClick( holder.itemView, holder.adapterPosition )
    }
}
