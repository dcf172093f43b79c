/*
 * Robolectric tests that walk members through the services, gift and store screens, starting each
 * job from the screen that launches it and following the intents it fires. Most steps click a
 * view; then open checks that the next started intent names the expected activity and builds that
 * activity from the same intent, so its extras reach it. Lists and dialogs fill in only after
 * replies arrive, so the tests wait on a condition before they assert. The MainActivity controller
 * is created lazily by openMain, shared by every tab within one test and destroyed in tearDown.
 */
package com.solvitor.jobs;

import static com.solvitor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solvitor.R;
import com.solvitor.activity.ServiceListActivity;
import com.solvitor.activity.ServiceOpenActivity;
import com.solvitor.activity.ServicePayActivity;
import com.solvitor.activity.ServicePriceActivity;
import com.solvitor.activity.ThirdDataActivity;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.main.MainActivity;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.ViewGiftResponse;
import com.solvitor.store.GiftListActivity;
import com.solvitor.store.GiftListAdapter;
import com.solvitor.store.StoreAdapter;
import com.solvitor.store.StoreFragment;
import com.solvitor.store.ThirdGiftActivity;
import com.solvitor.widget.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.solvitor.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Jobs 16 (services), 18 (send a gift, gifts received and sent) and 19 (gift store), each from
 * the screen a member starts it from, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
	/**
	 * Built on the first openMain call and reused for later tabs in the same test; it stays null
	 * in tests that never open a tab.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		// server() is called before any member or screen is set up; the value it returns is
		// dropped here.
		server();
	}

	@After
	public void tearDown() {
		// Only tests that went through openMain have a controller to wind down; the others built
		// their activities directly.
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	@Test
	public void servicesShowTheMembersStateAndListEachTypesProducts() {
		final UserBean me = member(0, false);
		// VIP and 50 card points are set before the page opens, so the list below shows an expiry
		// date and the 50-point balance.
		server().grantVip(me.memberID);
		server().addCardPoint(me.memberID, 50);
		// Index 4 picks the fifth entry of openMain's button array, R.id.btnStore; the page it
		// returns is the one holding txtId and btnPrivilege.
		final Fragment meTab = openMain(4);
		// The member's ID appears only once the page's data has arrived, so the click below waits
		// for it.
		waitFor("my page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) meTab.getView().findViewById(R.id.txtId)).getText().toString().contains(me.memberID);
			}
		});
		meTab.getView().findViewById(R.id.btnPrivilege).performClick();
		ServiceListActivity list = open(ServiceListActivity.class, main.get());
		// The expiry text must be the fixed prefix followed by four, two and two digits joined by
		// hyphens.
		assertTrue(text(list, R.id.txtVip), text(list, R.id.txtVip).matches("到期时间\\d{4}-\\d{2}-\\d{2}"));
		assertEquals(list.getString(R.string.txt_myService_notOpen), text(list, R.id.txtReply));
		// "50\\D+" needs at least one non-digit right after 50, so a balance such as 500 would not
		// match.
		assertTrue(text(list, R.id.txtYuandian), text(list, R.id.txtYuandian).matches("50\\D+"));

		list.findViewById(R.id.layoutReply).performClick();
		ServicePriceActivity reply = open(ServicePriceActivity.class, list);
		// Each layout opens its own price page; products joins the row names in order with "|".
		assertEquals("写信包月1个月|写信包月3个月|写信包月6个月", products(reply));
		// The same list activity is clicked three times, and each click starts a new price page
		// read through open.
		list.findViewById(R.id.layoutYuandian).performClick();
		assertEquals("300金币|1000金币|5000金币", products(open(ServicePriceActivity.class, list)));
		list.findViewById(R.id.layoutVip).performClick();
		ServicePriceActivity vip = open(ServicePriceActivity.class, list);
		assertEquals("VIP会员1个月|VIP会员3个月|VIP会员12个月", products(vip));
		// Of the three price pages, only this test checks the buy banner, on the VIP one.
		assertEquals(View.VISIBLE, vip.findViewById(R.id.layoutBuyBanner).getVisibility());

		((ViewGroup) vip.findViewById(R.id.layoutPriceList)).getChildAt(1).findViewById(R.id.layoutItem).performClick();
		// The row at index 1, the 3-month VIP product, starts the pay page with product ID "22"
		// and a 50.00 banner.
		ServicePayActivity pay = open(ServicePayActivity.class, vip);
		assertEquals("22", pay.getIntent().getStringExtra("extra_service_product_ID"));
		assertEquals("购买：VIP会员3个月，金额：50.00元", text(pay, R.id.txtBanner));
	}

	@Test
	public void serviceOpenPutsTheFirstThreeAsReplyAndTheRestAsTopUp() {
		member(0, false);
		// Built directly rather than from a click, so no intent extras reach it.
		ServiceOpenActivity open = Robolectric.buildActivity(ServiceOpenActivity.class).setup().get();
		final ViewGroup reply = (ViewGroup) open.findViewById(R.id.listReply);
		waitFor("the products", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reply.getChildCount() > 0;
			}
		});
		ViewGroup topUp = (ViewGroup) open.findViewById(R.id.listYuandian);
		// Six products arrive: three fill listReply, three fill listYuandian.
		assertEquals(3, reply.getChildCount());
		assertEquals(3, topUp.getChildCount());
		assertEquals("写信包月1个月", ((TextView) reply.getChildAt(0).findViewById(R.id.txtProductName)).getText().toString());
		topUp.getChildAt(2).findViewById(R.id.layoutItem).performClick();
		// getNextStartedActivity removes the intent it returns, so each one is read once.
		Intent pay = shadowOf(open).getNextStartedActivity();
		assertEquals("5000金币", pay.getStringExtra("extra_service_product_name"));
		// The delta of 0 makes the price comparison exact.
		assertEquals(500.0, pay.getDoubleExtra("extra_service_product_price", 0), 0);
	}

	@Test
	public void giftSentAfterATopUpIsListedForReceiverAndSender() {
		UserBean receiver = member(1, false);
		UserBean me = member(0, false);
		// Opens the receiver's profile through the "user_id" extra, as a member would reach it.
		ThirdDataActivity third = Robolectric.buildActivity(ThirdDataActivity.class,
				new Intent().putExtra("user_id", receiver.memberID)).setup().get();
		third.findViewById(R.id.btnSendGift).performClick();
		final GiftListActivity gifts = open(GiftListActivity.class, third);
		final GridView normal = (GridView) gifts.findViewById(R.id.gift_normal);
		GridView luxury = (GridView) gifts.findViewById(R.id.gift_luxury);
		waitFor("the gifts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The grids get their adapters only once the gift list has arrived.
				return normal.getAdapter() != null;
			}
		});
		assertEquals(5, normal.getAdapter().getCount());
		assertEquals(2, luxury.getAdapter().getCount());
		// a gift with no VIP price in a cell the rose had
		GiftListAdapter cells = new GiftListAdapter(gifts, new ArrayList<ViewGiftResponse.Gift>(
				Arrays.asList((ViewGiftResponse.Gift) normal.getAdapter().getItem(0), bare())));
		// Passing the view built for position 0 as convertView makes the adapter reuse the first
		// cell; the empty price text shows the adapter cleared the value the first gift had left
		// there.
		View cell = cells.getView(1, cells.getView(0, null, normal), normal);
		assertEquals("", ((TextView) cell.findViewById(R.id.txt_gift_luxury_price)).getText().toString());
		// The first luxury gift's dialog is closed before the normal grid is clicked, so
		// getLatestDialog reads the right one next.
		luxury.performItemClick(null, 0, 0);
		assertEquals("钻戒", dialogText(R.id.gift_name));
		ShadowDialog.getLatestDialog().findViewById(R.id.gift_close_layout).performClick();

		normal.performItemClick(null, 0, 0);
		assertEquals("玫瑰", dialogText(R.id.gift_name));
		// No card points have been added yet, so the gift button leads to the top-up price page,
		// opened with extra_from_type 4, instead of sending.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gift).performClick();
		Intent topUp = nextStarted(gifts);
		assertEquals(ServicePriceActivity.class.getName(), topUp.getComponent().getClassName());
		assertEquals(4, topUp.getIntExtra("extra_from_type", 0));

		// With 10 points added, pressing the same dialog's button again sends the gift.
		server().addCardPoint(me.memberID, 10);
		final Dialog sendDialog = ShadowDialog.getLatestDialog();
		sendDialog.findViewById(R.id.btn_gift).performClick();
		waitFor("the sent dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The sent dialog is recognised only by being a different dialog from the send
				// one.
				return ShadowDialog.getLatestDialog() != sendDialog;
			}
		});
		// The second button of the sent dialog opens the receiver's gift records.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gift_two).performClick();
		ThirdGiftActivity received = open(ThirdGiftActivity.class, gifts);
		assertEquals(receiver.memberID, received.getIntent().getStringExtra("user_id"));
		assertEquals("赠送人：" + me.memberID, giftCell(received, 0, R.id.txt_gift_sender));
		// the rose is no luxury: that page offers to send one
		final View sendOne = page(received, 1).findViewById(R.id.btnEmtpy);
		// The luxury page fills in after its own reply, so its empty-state button becomes visible
		// only later.
		waitFor("the empty luxury page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sendOne.getVisibility() == View.VISIBLE;
			}
		});
		sendOne.performClick();
		assertEquals(GiftListActivity.class.getName(), shadowOf(received).getNextStartedActivity().getComponent().getClassName());

		// Index 4 again; this page's layoutGift opens the member's own gift records.
		openMain(4).getView().findViewById(R.id.layoutGift).performClick();
		final ThirdGiftActivity mine = open(ThirdGiftActivity.class, main.get());
		assertEquals(mine.getString(R.string.txt_gift_me), text(mine, R.id.txt_title_middle));
		assertEquals(mine.getString(R.string.txt_gift_me_receive), text(mine, R.id.btnProfileBase));
		// Page 1 holds the rose just sent; page 0, the gifts received, is empty.
		assertEquals("玫瑰", giftCell(mine, 1, R.id.txt_gift_name));
		final TextView noneReceived = (TextView) page(mine, 0).findViewById(R.id.txtEmtpyTitle);
		waitFor("no gift received", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mine.getString(R.string.txt_me_gift_received_empty).equals(noneReceived.getText().toString());
			}
		});
	}

	@Test
	public void aReceivedGiftOpensItsSender() {
		UserBean receiver = member(1, false);
		UserBean sender = member(0, false);
		server().addCardPoint(sender.memberID, 20);
		// The gift is sent by a direct request, so no gift screen is involved; saving the receiver
		// afterwards makes the records open on the receiver's side.
		request(ServerFieldUtils.createSendGiftRequest(RuntimeEnvironment.getApplication(), receiver.memberID, "2"), BaseResponse.class);
		AccountBusiness.saveUser(RuntimeEnvironment.getApplication(), receiver);
		// as the Me tab opens it
		ThirdGiftActivity mine = Robolectric.buildActivity(ThirdGiftActivity.class,
				new Intent().putExtra("user_id", receiver.memberID).putExtra("extra_from_type", 1)).setup().get();
		assertEquals("巧克力", giftCell(mine, 0, R.id.txt_gift_name));
		GridView grid = ((PullToRefreshGridView) page(mine, 0).findViewById(R.id.third_gift_luxury)).getRefreshableView();
		// Tapping a received gift's cell starts the sender's profile, with the sender's ID in
		// "user_id".
		grid.performItemClick(null, 0, 0);
		Intent profile = shadowOf(mine).getNextStartedActivity();
		assertEquals(ThirdDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(sender.memberID, profile.getStringExtra("user_id"));
	}

	@Test
	public void storeListsPagesExchangesForPointsAndRegistersTheAddress() {
		UserBean me = member(0, false);
		// Index 3 picks R.id.btnMe from openMain's array; the page it returns holds the store
		// grid.
		Fragment store = openMain(3);
		final GridView grid = ((PullToRefreshGridView) store.getView().findViewById(R.id.third_gift_luxury)).getRefreshableView();
		// Seven items: six gifts and the footer.
		waitForCount(grid, 7);
		StoreAdapter cells = new StoreAdapter(store.getActivity(), new ArrayList<ViewGiftResponse.Gift>(
				Arrays.asList((ViewGiftResponse.Gift) grid.getAdapter().getItem(0), bare())));
		View cell = cells.getView(1, cells.getView(0, null, grid), grid);
		// As in the gift test, the reused cell must come out with no sender text for the bare
		// gift.
		assertEquals("", ((TextView) cell.findViewById(R.id.txt_gift_sender)).getText().toString());
		// six items and the footer fill more than the screen: the member drags the grid up
		drag(grid, 300, 60);
		// and reaches the end again before the next page comes
		((StoreFragment) store).onLastItemVisible();
		// The second page holds one gift, so a second append of it would make the count 8 instead
		// of 7.
		seventhOnce(grid);
		assertEquals("保温杯", ((TextView) grid.getAdapter().getView(6, null, grid).findViewById(R.id.txt_gift_name)).getText().toString());

		grid.performItemClick(null, 0, 0);
		assertEquals("你确定兑换玫瑰吗?", dialogText(R.id.txt_gift_describe_title));
		// The rose's exchange costs 10 points, and the member has none yet, so the first attempt
		// ends in the failed dialog.
		assertEquals("兑换消耗：10积分", dialogText(R.id.txt_gift_describe));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gift).performClick();
		waitForDialogText(R.id.txt_title, store.getString(R.string.txt_gift_exchange_failed));

		// After 10 points are added, the same exchange succeeds and opens the address dialog named
		// after the gift.
		server().addJifen(me.memberID, 10);
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gift).performClick();
		waitForDialogText(R.id.txt_gift_name, "玫瑰");
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.edit_gift_contact_phone)).setText("13800000000");
		((EditText) address.findViewById(R.id.edit_gift_contact_address)).setText("广州市天河路1号");
		// Phone and address alone are refused with a toast; the form is accepted only once the
		// contact name is filled in.
		address.findViewById(R.id.btn_gift).performClick();
		waitForToast("请填写联系人");
		((EditText) address.findViewById(R.id.edit_gift_contact)).setText("小明");
		address.findViewById(R.id.btn_gift).performClick();
		waitForDialogText(R.id.txt_gift_describe_title, store.getString(R.string.txt_gift_reg_address_complete));
	}

	@Test
	public void giftRecordsPageOnceAndTheFooterOpensNoOne() {
		UserBean receiver = member(1, false);
		UserBean me = member(0, false);
		server().addCardPoint(me.memberID, 70);
		// One request sends seven gifts, their IDs joined by commas, paid from the 70 points added
		// above.
		request(ServerFieldUtils.createSendGiftRequest(RuntimeEnvironment.getApplication(), receiver.memberID, "1,1,1,1,1,1,1"),
				BaseResponse.class);
		for (UserBean whose : new UserBean[] { me, receiver }) {
			// mine: the gifts sent, on the second page; hers: the gifts received, on the first
			int index = whose == me ? 1 : 0;
			// The sender sees them on the sent page (index 1) and the receiver on the received
			// page (index 0).
			ThirdGiftActivity records = Robolectric.buildActivity(ThirdGiftActivity.class,
					new Intent().putExtra("user_id", whose.memberID).putExtra("extra_from_type", 1)).setup().get();
			GridView grid = ((PullToRefreshGridView) page(records, index).findViewById(R.id.third_gift_luxury)).getRefreshableView();
			// six and the footer
			waitForCount(grid, 7);
			// Position 6 is the footer on the first page of six, and clicking it must start no
			// activity.
			grid.performItemClick(null, 6, 6);
			assertEquals(null, shadowOf(records).getNextStartedActivity());
			OnLastItemVisibleListener end = (OnLastItemVisibleListener) records.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
			end.onLastItemVisible();
			// Two end-of-list calls in a row, and seventhOnce then checks that only one next page
			// was appended.
			end.onLastItemVisible();
			seventhOnce(grid);
		}
	}

	private Fragment openMain(int index) {
		// Created once per test; later calls only switch tabs on the same activity.
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
		}
		// Maps tab index to its button; an index outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		int[] buttons = { R.id.btnRecommend, R.id.btnSearch, R.id.btnMail, R.id.btnMe, R.id.btnStore };
		return tab(main.get(), buttons[index], index);
	}

	private static <T extends Activity> T open(Class<T> cls, Activity from) {
		// Takes the next intent started from the given activity and fails unless it targets cls.
		Intent intent = nextStarted(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The product names of a price page once its list has come. */
	private static String products(Activity price) {
		final ViewGroup rows = (ViewGroup) price.findViewById(R.id.layoutPriceList);
		waitFor("the products", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildCount() > 0;
			}
		});
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			View second = row.findViewById(R.id.layoutProductName2);
			// A row shows its name in txtProductName2 when layoutProductName2 exists and is
			// visible, and in txtProductName otherwise.
			int name = second != null && second.getVisibility() == View.VISIBLE ? R.id.txtProductName2 : R.id.txtProductName;
			names.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(name)).getText());
		}
		return names.toString();
	}

	private static void drag(View view, float fromY, float toY) {
		// All events share one down time; the moves come 100 ms apart and the up comes at 2000 ms.
		// From 300 to 60 the moves land at 276, 252, and so on down to 60, all at x 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static View page(FragmentActivity gifts, int index) {
		// Returns the view of the pager's fragment at that position; the fragment must already
		// exist.
		return gifts.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView();
	}

	/** A text of the first cell of a gifts page once the page has come. */
	private static String giftCell(FragmentActivity gifts, int index, int id) {
		// Running queued main-thread work first lets the pager create its fragments before page
		// looks them up.
		shadowOf(Looper.getMainLooper()).idle();
		final GridView grid = ((PullToRefreshGridView) page(gifts, index).findViewById(R.id.third_gift_luxury)).getRefreshableView();
		waitForCount(grid, 1);
		return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(id)).getText().toString();
	}

	/** A gift with a name and a price but no VIP price and no points. */
	private static ViewGiftResponse.Gift bare() {
		ViewGiftResponse.Gift gift = new ViewGiftResponse.Gift();
		gift.GiftName = "气球";
		gift.Price = "5";
		return gift;
	}

	/** Waits for the second page's gift in place of the footer, lets any reply still on its way arrive: it came once. */
	private static void seventhOnce(final GridView grid) {
		waitFor("the second page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The footer cell has no txt_gift_name, so finding one at position 6 means the
				// next page's gift has taken its place.
				return grid.getAdapter().getView(6, null, grid).findViewById(R.id.txt_gift_name) != null;
			}
		});
		// The pause gives a late duplicate reply time to come, and idling runs whatever it posted
		// before the count is checked.
		SystemClock.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, grid.getAdapter().getCount());
	}

	private static String dialogText(int id) {
		// Reads from the latest dialog only, so the caller must know that dialog is the one
		// holding the view.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void waitForDialogText(final int id, final String text) {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// The latest dialog can be another one, without this view, while the expected
				// dialog is still coming, so visibility and the view's presence are checked before
				// its text is read.
				return dialog.isShowing() && dialog.findViewById(id) != null && text.equals(dialogText(id));
			}
		});
	}
}
