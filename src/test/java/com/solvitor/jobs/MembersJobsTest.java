/*
 * Exercises the member-facing screens under Robolectric against the server that server() prepares:
 * recommendation cards on Main, the new-member greeting grid, a member's profile, search and
 * reporting. Accounts are seeded with member(), and profile(), photos() and direct requests then
 * act as whichever account is current, so call order decides whose data is written. Screens are
 * built with buildActivity(...).setup(), and the intents they fire are read back with
 * getNextStartedActivity. waitFor and waitForToast poll until asynchronous loads land. Only the
 * Main controller held in main is torn down after each test.
 */
package com.solvitor.jobs;

import static com.solvitor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.R;
import com.solvitor.activity.AvatarActivity;
import com.solvitor.activity.RecNewActivity;
import com.solvitor.activity.ReportDetailActivtiy;
import com.solvitor.activity.ReportListActivtiy;
import com.solvitor.activity.ServicePriceActivity;
import com.solvitor.activity.ThirdDataActivity;
import com.solvitor.bean.RecommendUserBean;
import com.solvitor.bean.SearchUserBean;
import com.solvitor.bean.UserBean;
import com.solvitor.bean.UserItemBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.mail.MailContentActivity;
import com.solvitor.main.MainActivity;
import com.solvitor.me.PhotoViewActivity;
import com.solvitor.me.UserDataListActivity;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.model.request.CompleteUserDataRequest;
import com.solvitor.net.model.request.ModifyPartnerInfoRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.MailResponse;
import com.solvitor.net.model.response.ViewPhotoResponse;
import com.solvitor.search.SearchSettingActivity;
import com.solvitor.store.GiftListActivity;
import com.solvitor.store.ThirdGiftActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Jobs 6 (recommended members), 7 (daily new-member greeting), 8 (a member's profile), 9 (search)
 * and 13 (report a member), each from the screen a member starts it from, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MembersJobsTest {
	/**
	 * Set only by tests that open Main; screens built any other way are not tracked or destroyed.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		server();
	}

	@After
	public void tearDown() {
		// Stays null in tests that never open Main.
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	@Test
	public void recommendTabFollowsGreetsWritesAndPagesToTheEnd() {
		for (int i = 0; i < 5; i++) {
			member(1, false);
		}
		// first and second are the only women with avatars, and second is the newest of all seven.
		UserBean first = member(1, true);
		UserBean second = member(1, true);
		// Created last, this man browses the recommendations.
		member(0, false); // browses
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Fragment recommend = tab(main.get(), R.id.btnRecommend, 0);
		final ViewPager pager = (ViewPager) recommend.getView().findViewById(R.id.viewPagerPhoto);
		// only women, those of the same city first, the newest first
		View card = shown(pager);
		assertEquals(second.memberID, id(card));
		// The card gives the shared city as the recommendation reason.
		assertEquals("同在广州", ((TextView) card.findViewById(R.id.txtRecommendReason)).getText().toString());

		card.findViewById(R.id.btnAttention).performClick();
		waitForToast(main.get().getString(R.string.txt_attention_success));
		// A second follow of the same member is answered with the repeat toast.
		card.findViewById(R.id.btnAttention).performClick();
		waitForToast(main.get().getString(R.string.txt_attention_repeat));

		// no avatar yet: greeting asks for one, and "upload" opens the avatar screen
		card.findViewById(R.id.btnSayHi).performClick();
		waitFor("the upload dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The dialog's upload button starts the avatar screen from Main.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent avatar = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(AvatarActivity.class.getName(), avatar.getComponent().getClassName());
		assertFalse(avatar.getBooleanExtra("refresh_unread_mail_count", true));
		assertTrue(AccountBusiness.getCurrentUser(RuntimeEnvironment.getApplication()).online);

		// Gives the browsing man an avatar, so the next greeting is accepted.
		photos("3", 1);
		card.findViewById(R.id.btnSayHi).performClick();
		waitForToast(main.get().getString(R.string.txt_sayhi_success));
		// greeting moves on to the next member; the buttons act on that one
		View next = shown(pager);
		// A successful greeting advances the pager from item 0 to item 1.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(first.memberID, id(next));
		next.findViewById(R.id.btnSendEmail).performClick();
		assertStarted(MailContentActivity.class, first, main.get());
		next.findViewById(R.id.btnSendGift).performClick();
		assertStarted(GiftListActivity.class, first, main.get());
		next.findViewById(R.id.imgPhoto).performClick();
		assertStarted(ThirdDataActivity.class, first, main.get());

		// the last card asks for the next page, until the stand-in has no more; leaving it and
		// coming back before the page arrives asks only once
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		pager.setCurrentItem(pager.getAdapter().getCount() - 2);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// A one-element array, so the anonymous Callable can read a value the loop keeps changing.
		final int[] count = {0};
		final String noMore = main.get().getString(R.string.toast_no_more_user_recommend);
		// Each pass jumps to the last card and waits until the adapter grows or the no-more toast
		// appears.
		while (!ShadowToast.showedToast(noMore)) {
			count[0] = pager.getAdapter().getCount();
			pager.setCurrentItem(count[0] - 1);
			waitFor("the next page", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return pager.getAdapter().getCount() > count[0] || ShadowToast.showedToast(noMore);
				}
			});
		}
		// The size seen on the final pass, so more than six cards were loaded before the end was
		// reached.
		assertTrue(count[0] > 6);
		Set<String> ids = new HashSet<String>();
		// Reads the adapter's private list by reflection. Set.add returns false on a repeat, so
		// paging never adds the same member twice; a failure names that member's ID.
		for (RecommendUserBean bean : ReflectionHelpers.<List<RecommendUserBean>>getField(pager.getAdapter(), "mUserDatas")) {
			assertTrue(bean.MemberID, ids.add(bean.MemberID));
		}
	}

	@Test
	public void womenGreetTheDaysNewMembersInOneGoOncePerDay() {
		final List<UserBean> men = new ArrayList<UserBean>();
		for (int i = 0; i < 12; i++) {
			men.add(member(0, false));
		}
		UserBean me = member(1, false);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// A woman's first Main start opens the new-member greeting screen with type 2.
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(RecNewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("extra_from_type", 0));
		RecNewActivity recNew = Robolectric.buildActivity(RecNewActivity.class, intent).setup().get();
		final GridView grid = (GridView) recNew.findViewById(R.id.gridView);
		waitForCount(grid, 6);
		// Batches hold six men, newest first: the first batch is men 11 down to 6.
		assertEquals(men.get(11).memberID, ((RecommendUserBean) grid.getAdapter().getItem(0)).MemberID);

		// no avatar: the greeting is refused with a hint and the screen stays
		recNew.findViewById(R.id.btnSayHi).performClick();
		waitForToast(recNew.getString(R.string.txt_upload_pic_content));
		assertFalse(recNew.isFinishing());

		// The title's right button loads the next batch, men 5 down to 0.
		recNew.findViewById(R.id.btn_title_right).performClick();
		waitFor("the next batch", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return men.get(5).memberID.equals(((RecommendUserBean) grid.getAdapter().getItem(0)).MemberID);
			}
		});
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(men.get(0).memberID, ((RecommendUserBean) grid.getAdapter().getItem(5)).MemberID);
		View cell = grid.getAdapter().getView(5, null, grid);
		// With no nickname set, the cell's nickname field shows the member ID.
		assertEquals(men.get(0).memberID, ((TextView) cell.findViewById(R.id.txtNickname)).getText().toString());
		// after the last batch the next one starts again from the first
		final String noMore = recNew.getString(R.string.toast_no_more_user_recommend);
		while (!ShadowToast.showedToast(noMore)) {
			// Compared by identity, because each batch brings new bean objects.
			final Object shown = grid.getAdapter().getItem(0);
			recNew.findViewById(R.id.btn_title_right).performClick();
			waitFor("another batch", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return grid.getAdapter().getItem(0) != shown || ShadowToast.showedToast(noMore);
				}
			});
		}
		// After the no-more toast, one more tap starts again from the first batch.
		recNew.findViewById(R.id.btn_title_right).performClick();
		waitFor("the first batch", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return men.get(11).memberID.equals(((RecommendUserBean) grid.getAdapter().getItem(0)).MemberID);
			}
		});

		photos("3", 1);
		recNew.findViewById(R.id.btnSayHi).performClick();
		waitForToast(recNew.getString(R.string.txt_sayhi_success));
		// Greeting the whole batch closes the screen.
		assertTrue(recNew.isFinishing());
		// the first and the last of the batch got the greeting
		for (UserBean man : new UserBean[] {men.get(11), men.get(6)}) {
			AccountBusiness.saveUser(RuntimeEnvironment.getApplication(), man);
			// Logs in as each man and reads his inbox; each holds exactly one mail, from the
			// woman.
			MailResponse inbox = (MailResponse) request(ServerFieldUtils.createMailRequest(RuntimeEnvironment.getApplication(), 0, 6, 0),
					MailResponse.class).mType;
			assertEquals(1, inbox.UserMailList.size());
			assertEquals(me.memberID, inbox.UserMailList.get(0).MemberID);
		}

		// once a day
		AccountBusiness.saveUser(RuntimeEnvironment.getApplication(), me);
		// A fresh Main for the same woman on the same day opens no greeting screen.
		main.pause().stop().destroy();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}

	@Test
	public void profileShowsTheMemberActsOnHerAndRecordsTheVisit() {
		UserBean her = member(1, true);
		// Adds four album photos on top of the avatar from member(1, true), five photos in all.
		photos("1", 4);
		profile("小芳", "本科", "165", 1, "喜欢旅行");
		ModifyPartnerInfoRequest.Body wish = new ModifyPartnerInfoRequest.Body(RuntimeEnvironment.getApplication());
		wish.Age = "25-30";
		wish.Height = "170-180";
		request(new ModifyPartnerInfoRequest(wish), BaseResponse.class);
		UserBean me = member(0, true);
		ThirdDataActivity third = third(her.memberID);
		assertEquals("小芳", text(third, R.id.txt_title_left));
		assertTrue(text(third, R.id.txtId), text(third, R.id.txtId).endsWith(":" + her.memberID));
		assertEquals("|  165cm", text(third, R.id.txtHeight));
		assertEquals("|  广东广州", text(third, R.id.txtCity));
		// The count of five is the avatar plus the four album photos. Only the four album photos
		// appear as thumbnails.
		assertEquals("5张", text(third, R.id.txtAvatarCount));
		LinearLayout thumbnails = (LinearLayout) third.findViewById(R.id.layoutAvatarList);
		assertEquals(4, thumbnails.getChildCount());
		String details = texts(third.findViewById(R.id.layoutDetailList));
		// The profile was saved with marriage 1, which shows as entry 0 of the marriage array.
		assertTrue(details, details.contains("喜欢旅行") && details.contains("本科")
				&& details.contains(third.getResources().getStringArray(R.array.marriage)[0])
				&& details.contains("25-30岁") && details.contains("170-180cm"));

		thumbnails.getChildAt(3).performClick();
		Intent photo = shadowOf(third).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(5, photo.getStringArrayExtra("photo_list").length);
		// The viewer gets all five photos and the index of the tapped thumbnail, 3.
		assertEquals(3, photo.getIntExtra("photo_position", -1));

		third.findViewById(R.id.btnSayHi).performClick();
		waitForToast(third.getString(R.string.txt_sayhi_success));
		third.findViewById(R.id.btnAttention).performClick();
		waitForToast(third.getString(R.string.txt_attention_success));
		third.findViewById(R.id.btnAttention).performClick();
		waitForToast(third.getString(R.string.txt_attention_repeat));
		third.findViewById(R.id.btnWriteLetter).performClick();
		assertStarted(MailContentActivity.class, her, third);
		third.findViewById(R.id.btnSendGift).performClick();
		assertStarted(GiftListActivity.class, her, third);
		third.findViewById(R.id.layoutGiftVerfity).performClick();
		assertStarted(ThirdGiftActivity.class, her, third);
		third.findViewById(R.id.btnVipVerfity).performClick();
		Intent vip = shadowOf(third).getNextStartedActivity();
		assertEquals(ServicePriceActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals(1, vip.getIntExtra("extra_from_vip_type", 0));

		// the reply rate is for VIP members; others are offered VIP instead
		assertEquals(third.getString(R.string.txt_banner_vip_reply_rate), text(third, R.id.txtReplyRate));
		third.findViewById(R.id.btnReply).performClick();
		Intent offer = shadowOf(third).getNextStartedActivity();
		assertEquals(ServicePriceActivity.class.getName(), offer.getComponent().getClassName());
		// From the reply button the price screen gets type 2; from the VIP badge it gets 1.
		assertEquals(2, offer.getIntExtra("extra_from_vip_type", 0));
		server().grantVip(me.memberID);
		// login comes from TestSupport; it is called so the new VIP grant applies to the screen
		// built next.
		login(me);
		ThirdDataActivity asVip = third(her.memberID);
		assertEquals("0%", text(asVip, R.id.txtReplyRate));
		asVip.findViewById(R.id.btnReply).performClick();
		// As a VIP the reply button starts no screen.
		assertNull(shadowOf(asVip).getNextStartedActivity());

		// she sees the visit
		server().grantVip(her.memberID);
		login(her);
		UserDataListActivity visitors = Robolectric.buildActivity(UserDataListActivity.class,
				new Intent().putExtra("extra_from_type", "type_look_me")).setup().get();
		final ListView list = (ListView) visitors.findViewById(R.id.list);
		waitFor("the visitor", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return adapter(list).getCount() == 1;
			}
		});
		assertEquals(me.memberID, ((UserItemBean) adapter(list).getItem(0)).MemberID);
	}

	@Test
	public void profileOfAMemberNoLongerThereShowsTheNetworkHint() {
		member(0, false);
		// No member has the ID "1" in this test, so the profile load fails with the network toast
		// and the ID field stays empty.
		ThirdDataActivity third = third("1");
		waitForToast(third.getString(R.string.err_internet));
		assertEquals("", text(third, R.id.txtId));
	}

	@Test
	public void searchTabSearchesByConditionsThenByIdAndOpensTheMember() {
		final UserBean graduate = member(1, false);
		profile(null, "本科", null, 1, null);
		final UserBean other = member(1, false);
		profile(null, "大专", null, 1, null);
		member(0, false);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Fragment search = tab(main.get(), R.id.btnSearch, 1);
		final ListAdapter results = adapter((ListView) search.getView().findViewById(R.id.list));
		// no conditions yet: the newest members first
		waitFor("all members", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The last member created comes first, and more than one result shows no filter
				// applies yet.
				return results.getCount() > 1 && first(results).equals(other.memberID);
			}
		});

		main.get().findViewById(R.id.btn_title_right).performClick();
		SearchSettingActivity settings = open(SearchSettingActivity.class, main.get());
		assertEquals("未婚", text(settings, R.id.txtMaritalHistory));
		settings.findViewById(R.id.layoutEducational).performClick();
		// Picks entry 4 of the education dialog, which the next line checks shows the graduate's
		// education.
		chooseInLatestDialog(4);
		assertEquals("本科", text(settings, R.id.txtEducational));
		settings.findViewById(R.id.btnBaseSearch).performClick();
		assertTrue(settings.isFinishing());
		waitFor("the members matching", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getCount() > 0 && first(results).equals(graduate.memberID);
			}
		});
		// The other member's education does not match, so she appears nowhere in the results.
		for (int i = 0; i < results.getCount(); i++) {
			assertFalse(other.memberID.equals(((SearchUserBean) results.getItem(i)).MemberID));
		}

		// the conditions are kept; the ID page searches one member
		main.get().findViewById(R.id.btn_title_right).performClick();
		settings = open(SearchSettingActivity.class, main.get());
		assertEquals("本科", text(settings, R.id.txtEducational));
		((ViewPager) settings.findViewById(R.id.viewPager)).setCurrentItem(1);
		// Runs queued main-looper work so the ID page is in place before its button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.btnAccountSearch).performClick();
		// An empty ID is refused with a toast, and the settings screen stays open.
		waitForToast(settings.getString(R.string.err_can_not_empty));
		assertFalse(settings.isFinishing());
		((EditText) settings.findViewById(R.id.editSearchAccount)).setText(other.memberID);
		settings.findViewById(R.id.btnAccountSearch).performClick();
		assertTrue(settings.isFinishing());
		waitFor("the member searched by ID", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getCount() == 1 && first(results).equals(other.memberID);
			}
		});
		// Builds a fresh row for result 0; its click opens that member's profile.
		results.getView(0, null, (ViewGroup) search.getView()).performClick();
		assertStarted(ThirdDataActivity.class, other, main.get());
	}

	@Test
	public void reportFromTheConversationWithAReasonOrWrittenDetail() {
		UserBean other = member(1, false);
		member(0, false);
		MailContentActivity mail = Robolectric.buildActivity(MailContentActivity.class,
				new Intent().putExtra("user_id", other.memberID)).setup().get();
		mail.findViewById(R.id.btn_title_right).performClick();
		Intent toList = shadowOf(mail).getNextStartedActivity();
		ReportListActivtiy list = Robolectric.buildActivity(ReportListActivtiy.class, toList).setup().get();
		LinearLayout items = (LinearLayout) list.findViewById(R.id.layoutItems);
		String[] reasons = list.getResources().getStringArray(R.array.report_text);
		// Five report reasons, each row showing its entry from the report_text array.
		assertEquals(5, items.getChildCount());
		assertEquals(reasons[3], ((TextView) items.getChildAt(3).findViewById(R.id.txtReport)).getText().toString());
		// "advertising" is sent as it is
		items.getChildAt(0).performClick();
		waitForToast(list.getString(R.string.txt_report_success));
		assertTrue(list.isFinishing());

		// "false profile" asks for the details first
		list = Robolectric.buildActivity(ReportListActivtiy.class, toList).setup().get();
		((LinearLayout) list.findViewById(R.id.layoutItems)).getChildAt(1).performClick();
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		assertEquals(other.memberID, toDetail.getStringExtra("user_id"));
		ReportDetailActivtiy detail = Robolectric.buildActivity(ReportDetailActivtiy.class, toDetail).setup().get();
		EditText edit = (EditText) detail.findViewById(R.id.editReportDetail);
		// Spaces alone count as empty: the error is set on the input box and nothing is sent.
		edit.setText("  ");
		detail.findViewById(R.id.btnReport).performClick();
		assertEquals(detail.getString(R.string.err_can_not_empty), edit.getError().toString());
		edit.setText("照片是网上找的");
		detail.findViewById(R.id.btnReport).performClick();
		waitForToast(detail.getString(R.string.txt_report_success));
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Feeding the detail's OK result back to the reason list closes it too.
		shadowOf(list).receiveResult(toDetail, Activity.RESULT_OK, null);
		assertTrue(list.isFinishing());
	}

	private static String first(ListAdapter results) {
		return ((SearchUserBean) results.getItem(0)).MemberID;
	}

	private static <T extends Activity> T open(Class<T> cls, Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails early if the next started screen is not the expected one, before building it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static ThirdDataActivity third(String memberID) {
		final ThirdDataActivity third = Robolectric.buildActivity(ThirdDataActivity.class,
				new Intent().putExtra("user_id", memberID)).setup().get();
		waitFor("the profile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the profile's content layout is shown.
				return third.findViewById(R.id.layoutContent).getVisibility() == View.VISIBLE;
			}
		});
		return third;
	}

	/** All texts under the view, one a line. */
	private static String texts(View view) {
		// A TextView ends the recursion, so its own children are never read; other ViewGroups are
		// walked depth-first.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** Fills the current account's profile. */
	private static void profile(String nickName, String education, String height, int marriage, String describe) {
		CompleteUserDataRequest.Body body = new CompleteUserDataRequest.Body(RuntimeEnvironment.getApplication());
		body.NickName = nickName;
		body.Education = education;
		body.Height = height;
		body.HistoryMarriage = marriage;
		body.Describe = describe;
		request(ServerFieldUtils.createCompleteUserDataRequest(body), BaseResponse.class);
	}

	/** Adds photos to the current account: type "3" the avatar, "1" album photos. */
	private static void photos(String type, int count) {
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			photos.add(Base64.encodeToString(jpeg(), Base64.NO_WRAP));
		}
		request(ServerFieldUtils.createPhotoRequest(RuntimeEnvironment.getApplication(), type, photos), ViewPhotoResponse.class);
	}


	private static void avatar() {
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(Base64.encodeToString(jpeg(), Base64.NO_WRAP));
		request(ServerFieldUtils.createPhotoRequest(RuntimeEnvironment.getApplication(), "3", photos), ViewPhotoResponse.class);
	}

	/** The card of the pager's current item: the child laid out at its place. */
	private static View shown(final ViewPager pager) {
		final View[] found = new View[1];
		waitFor("the card shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					View child = pager.getChildAt(i);
					// The shown card's left edge equals currentItem × pager width; for example,
					// item 1 in a pager 480 wide sits at 480. A zero width means the pager is not
					// laid out yet, so the check waits.
					if (pager.getWidth() > 0 && child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
						found[0] = child;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	private static String id(View card) {
		// Strips the fixed word added to the nickname text, leaving the member ID the tests
		// compare.
		return ((TextView) card.findViewById(R.id.txtNickName)).getText().toString().replace("会员", "");
	}

	private static void assertStarted(Class<? extends Activity> cls, UserBean member, Activity from) {
		// Reads the next started intent and checks both the target screen and the member ID it
		// carries.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(member.memberID, intent.getStringExtra("user_id"));
	}
}
