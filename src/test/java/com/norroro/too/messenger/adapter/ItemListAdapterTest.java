/*
 * Robolectric tests of ItemListAdapter through a small subclass that binds each name into a
 * one-line row. A RecyclerView is measured and laid out at 480x800 so that the rows exist as real
 * child views. The tests then click rows, choose a layout per position, and check the holder's
 * view lookup.
 */
package com.norroro.too.messenger.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ItemListAdapterTest {

    /**
     * It keeps its own reference to the list because binding needs the item at each position; the
     * super constructor gets the same list plus the default row layout.
     */
    static class NamesAdapter extends ItemListAdapter {
        private final List<Object> names;

        NamesAdapter(List<Object> names) {
            super(names, android.R.layout.simple_list_item_1);
            this.names = names;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding goes through the holder's findView, the lookup whose caching the second test
            // asserts.
            TextView text = ((ItemViewHolder) holder).findView(android.R.id.text1);
            text.setText(names.get(position).toString());
        }
    }

    private static RecyclerView laidOut(ItemListAdapter adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        // Without an exact measure and layout pass the RecyclerView creates no children and
        // getChildAt returns null. 800 px is tall enough for every row used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void rowsReportClicksAndLongClicksWithTheirPosition() {
        final List<String> events = new ArrayList<>();
        final List<View> views = new ArrayList<>();
        NamesAdapter adapter = new NamesAdapter(Arrays.<Object>asList("Ann", "Bob", "Cy"));
        adapter.setOnItemClickListener(new ItemListAdapter.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                events.add("click " + position);
                views.add(view);
            }
        });
        adapter.setOnItemLongClickListener(new ItemListAdapter.ItemLongClickCallback() {
            @Override
            public void onItemLongClick(View view, int position) {
                events.add("long " + position);
                views.add(view);
            }
        });
        RecyclerView list = laidOut(adapter);
        // All three rows fit, and because the list is not scrolled, each child index equals its
        // adapter position.
        assertEquals(3, list.getChildCount());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());

        list.getChildAt(1).performClick();
        list.getChildAt(2).performLongClick();
        // The click reports position 1 and the long click position 2, in the order they happened.
        // Each callback receives the row's root view itself.
        assertEquals(Arrays.asList("click 1", "long 2"), events);
        assertSame(list.getChildAt(1), views.get(0));
        assertSame(list.getChildAt(2), views.get(1));
    }

    @Test
    public void aResolverPicksEachRowsLayoutAndFindViewCachesTheView() {
        NamesAdapter adapter = new NamesAdapter(Arrays.<Object>asList("Ann", "Bob"));
        adapter.setViewTypeResolver(new ItemListAdapter.ViewTypeResolver() {
            @Override
            public int getViewType(int position) {
                // The resolver's value is used as the row's layout resource: position 0 gets a
                // one-line row with no text2, and position 1 gets a two-line row with one.
                return position == 0 ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
            }
        });
        RecyclerView list = laidOut(adapter);
        assertNull(list.getChildAt(0).findViewById(android.R.id.text2));
        assertNotNull(list.getChildAt(1).findViewById(android.R.id.text2));

        ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) list.getChildViewHolder(list.getChildAt(1));
        View text = holder.findView(android.R.id.text1);
        assertSame(list.getChildAt(1).findViewById(android.R.id.text1), text);
        // A second call returns the same instance, so the holder caches the views it finds by id.
        assertSame(text, holder.findView(android.R.id.text1));
    }
}
