/*
 * Tests two DialogTool helpers: addNoLimitData, which prepends the no-limit entry to province and
 * city arrays, and buildAlertDialog's button handling.
 */
package com.solvitor.widget.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.solvitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogToolTest {

	@Test
	public void noLimitKeepsProvinceAndCityRowsAligned() {
		String[] provinces = { "北京", "广东" };
		String[][] cities = { { "东城", "西城" }, { "广州", "深圳" } };

		// The one-dimensional overload prepends the entry to the provinces.
		String[] p = DialogTool.addNoLimitData(provinces);
		// The two-dimensional overload adds a row holding only that entry in front and prefixes
		// each existing row, so c[i] still belongs to p[i]; the second province's row therefore
		// moves from c[1] to c[2].
		String[][] c = DialogTool.addNoLimitData(cities);

		assertArrayEquals(new String[] { "不限", "北京", "广东" }, p);
		assertEquals(p.length, c.length);
		assertArrayEquals(new String[] { "不限" }, c[0]);
		assertArrayEquals(new String[] { "不限", "广州", "深圳" }, c[2]);
	}

	@Test
	public void aButtonCallsItsListenerThenDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> clicks = new ArrayList<Integer>();
		CustomDialog dialog = DialogTool.buildAlertDialog(activity, 0, "提示", "确定退出吗？", "退出",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						clicks.add(which);
					}
				}, "取消", null);
		dialog.show();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.positiveButton).performClick();

		assertEquals(1, clicks.size());
		assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
		assertFalse(dialog.isShowing());
	}
}
