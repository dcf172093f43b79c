/*
 * Tests AbsListViewAdapter's paging with a subclass that only records the page each request asks
 * for, driven through request, appendData and the scroll callbacks. A full page moves the page
 * counter and allows another request, a short or empty page ends paging, and the listener hears
 * "success" or "empty" after each page.
 */
package com.solvitor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solvitor.adapter.IAdapterNotify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsListViewAdapterTest {

	private Context context;
	private ListView listView;
	private PagedAdapter adapter;
	/**
	 * Filled by the listener set in setUp, in the order the adapter reports.
	 */
	private List<String> events = new ArrayList<String>();

	/** Records the page each request asks for. */
	private static class PagedAdapter extends AbsListViewAdapter<String> {
		List<Integer> requested = new ArrayList<Integer>();

		PagedAdapter(Context context, ListView listView) {
			super(context, listView);
		}

		@Override
		protected void doRequest() {
			// Reads the counter at request time, so the list shows which page each load asked for.
			requested.add(getCurrentPage());
		}

		@Override
		protected View createItem(int position, View convertView, ViewGroup parent) {
			return new View(parent.getContext());
		}

		@Override
		protected void setViewContent(View convertView, String bean, int position) {
		}
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		FrameLayout parent = new FrameLayout(context);
		listView = new ListView(context);
		parent.addView(listView);
		adapter = new PagedAdapter(context, listView);
		listView.setAdapter(adapter);
		adapter.setListener(new IAdapterNotify() {
			@Override
			public void onDataEmpty() {
				events.add("empty");
			}

			@Override
			public void onDataSuccess() {
				events.add("success");
			}
		});
	}

	private static List<String> page(int size) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			list.add("row" + i);
		}
		return list;
	}

	@Test
	public void fullPagesMoveTheCounterAndAShortPageIsTheLast() {
		adapter.request();
		// The list stays hidden from the first request until a page arrives.
		assertEquals(View.GONE, listView.getVisibility());
		adapter.appendData(page(6));
		assertEquals(View.VISIBLE, listView.getVisibility());
		assertEquals(1, adapter.getCurrentPage());
		// With this adapter, six rows count as a full page, so a next page may follow.
		assertTrue(adapter.hasNextPage());

		// Coming to rest on the last row asks for the next page.
		adapter.onScroll(listView, 2, 5, 7);
		adapter.onScrollStateChanged(listView, AbsListViewAdapter.SCROLL_STATE_IDLE);
		// Two rows are a short page: the counter still moves to 2, but paging ends.
		adapter.appendData(page(2));
		assertEquals(2, adapter.getCurrentPage());
		assertFalse(adapter.hasNextPage());
		assertEquals(8, adapter.getCount());

		// Reaching the end again asks for nothing, since there is no next page, so the requests
		// stay 0 and 1.
		adapter.onScroll(listView, 4, 5, 9);
		adapter.onScrollStateChanged(listView, AbsListViewAdapter.SCROLL_STATE_IDLE);
		assertEquals(Arrays.asList(0, 1), adapter.requested);
		assertEquals(Arrays.asList("success", "success"), events);
	}

	@Test
	public void anEmptyFirstPageReportsEmpty() {
		// An empty first page reports "empty" instead of "success" and hides the load view.
		adapter.request();
		adapter.appendData(new ArrayList<String>());
		assertEquals(Arrays.asList("empty"), events);
		assertFalse(adapter.hasNextPage());
		assertEquals(View.GONE, adapter.getLoadView().getVisibility());
	}
}
