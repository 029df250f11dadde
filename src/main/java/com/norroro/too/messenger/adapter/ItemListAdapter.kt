/*
 * Abstract RecyclerView adapter that inflates one row layout for every item, or, when a view type
 * resolver is set, inflates each resolved view type as a layout resource. Subclasses do the
 * binding. Click and long-click callbacks are attached only when a holder is built, so they should
 * be set before rows are created. Each holder caches its child views by id. The item count comes
 * from the list passed in at construction.
 */
package com.norroro.too.messenger.adapter

import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v4.util.SparseArrayCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class ItemListAdapter(mData: List<Any>, @LayoutRes layoutId: Int ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds -1 only until init copies the constructor's layout id into it.
     */
    private var layoutId: Int = -1

    private val items: List<Any> = mData

    private var clickListener: ItemClickCallback? = null

    private var longClickListener: ItemLongClickCallback? = null

    private var viewTypeResolver: ViewTypeResolver? = null

    init {
        this.layoutId = layoutId
    }

    interface ViewTypeResolver{

        fun getViewType( position: Int ): Int
    }

    fun setOnItemClickListener( listener: ItemClickCallback?){
        this.clickListener = listener
    }

    fun setOnItemLongClickListener( listener: ItemLongClickCallback?){
        this.longClickListener = listener
    }

    fun setViewTypeResolver( resolver: ViewTypeResolver?){
        this.viewTypeResolver = resolver
    }

    interface ItemClickCallback {

        fun onItemClick( view: View, position: Int )
    }

    interface ItemLongClickCallback {

        fun onItemLongClick( view: View, position: Int )
    }

    /**
     * Without a resolver, this falls back to the default type 0, so every row uses the single
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return viewTypeResolver?.let {
            it.getViewType( position )
        }?: super.getItemViewType(position)
    }

    /**
     * Listeners are read once here, so a callback set or cleared later never reaches holders that
     * already exist, even when they are recycled.
     */
    private fun setupListeners( holder: ItemViewHolder ){

        clickListener?.let {
            holder.itemView.setOnClickListener( ItemClickListener( it, holder ))
        }

        longClickListener?.let {
            holder.itemView.setOnLongClickListener( ItemLongClickListener( it, holder ))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder( parent, viewType )
    }

    fun createItemViewHolder( parent: ViewGroup, viewType: Int): ItemViewHolder {

        // With a view type resolver, the view type itself is the layout to inflate
        val resolvedLayoutId = if( viewTypeResolver == null ) layoutId else viewType

        val itemView = LayoutInflater.from( parent.context ).inflate( resolvedLayoutId, parent, false )

        val holder = ItemViewHolder( itemView )

        setupListeners( holder )

        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Ids equal positions, so an item's id changes whenever items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ItemViewHolder( itemView: View): RecyclerView.ViewHolder(itemView){

        private val views = SparseArrayCompat<View>()

        /**
         * Looks a child up once per id and then serves it from the cache. The caller must ask for
         * the view's real type.
         */
        fun <T: View> findView( @IdRes id: Int ): T{
            var view = views[ id ]

            return if( view == null ){
                view = itemView.findViewById( id )
                views.put( id, view )
                view as T
            }else{
                view as T
            }
        }
    }

}
