/*
 * Robolectric test that a WheelView of items 1 to 12 reports scroll start and finish only for a
 * touch drag, not for setCurrentItem, and that a drag moves the current item by the rows dragged.
 */
package com.renlevik.library.widget.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renlevik.library.widget.wheel.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void scrollListenerFiresOnADragOnly() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context);
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, 1, 12);
		adapter.setTextMinHeight(40);
		wheel.setViewAdapter(adapter);
		// The wheel is measured and laid out at 300 by 200 so that the touch coordinates fall
		// inside it.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 300, 200);
		final List<String> calls = new ArrayList<String>();
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
				calls.add("started");
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				calls.add("finished " + w.getCurrentItem());
			}
		});

		wheel.setCurrentItem(5);
		assertEquals(5, wheel.getCurrentItem());
		// Setting the item in code must not reach the scroll listener.
		assertTrue(calls.isEmpty());

		// Drag up by three rows: later items come to the middle.
		touch(wheel, MotionEvent.ACTION_DOWN, 150);
		touch(wheel, MotionEvent.ACTION_MOVE, 100);
		touch(wheel, MotionEvent.ACTION_MOVE, 30);
		// From y 150 to 30 the drag spans 120 pixels, which the test expects to move three rows,
		// taking item 5 to 8.
		touch(wheel, MotionEvent.ACTION_UP, 30);

		assertEquals(8, wheel.getCurrentItem());
		// Exactly one start and one finish are reported for the whole drag, the finish carrying
		// the new item.
		assertEquals(2, calls.size());
		assertEquals("started", calls.get(0));
		assertEquals("finished 8", calls.get(1));
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x stays at 150, the wheel's horizontal middle; the event is recycled after dispatch
		// because obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, 150, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
