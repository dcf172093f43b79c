/*
 * Runs the profile, photo, Me tab, follow list and push jobs through the app's own screens under
 * Robolectric. Each test first creates members and may send requests directly; it then builds
 * screens from the intents the previous screen started, and feeds results back with receiveResult
 * the way a returning activity would. Where a screen loads over the network, the test waits on a
 * condition instead of a fixed delay. The context and main fields are shared by each test with
 * tearDown, and the helpers at the end open the editor or a list and answer the dialogs the
 * screens raise.
 */
package com.solvitor.jobs;

import static com.solvitor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvitor.R;
import com.solvitor.activity.AvatarActivity;
import com.solvitor.activity.AvatarUploadActivity;
import com.solvitor.activity.CompleteUserDataActivity;
import com.solvitor.activity.RecNewActivity;
import com.solvitor.activity.ServiceListActivity;
import com.solvitor.activity.ServicePriceActivity;
import com.solvitor.activity.SettingsActivity;
import com.solvitor.activity.SingleEditInputActivity;
import com.solvitor.activity.ThirdDataActivity;
import com.solvitor.bean.UserBean;
import com.solvitor.bean.UserItemBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.main.MainActivity;
import com.solvitor.me.PhotoGallaryActivity;
import com.solvitor.me.PhotoViewActivity;
import com.solvitor.me.UserDataListActivity;
import com.solvitor.me.UserProfileEditActivity;
import com.solvitor.me.UserProfileEditBaseFragment;
import com.solvitor.me.UserProfileEditMateFragment;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.model.request.CompleteUserDataRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.LoginResponse;
import com.solvitor.net.model.response.ThirdDataResponse;
import com.solvitor.service.MyIntentService;
import com.solvitor.store.ThirdGiftActivity;
import com.solvitor.utils.SystemConfig;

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

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Jobs 4 (complete and edit the profile), 5 (avatar and photos), 14 (the Me tab), 15 (follows,
 * followers, visitors) and 22 (push tags and the position report), each from where a member
 * starts it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * The application context, set fresh in setUp for each test.
	 */
	private Context context;
	/**
	 * Only the tests that open the main screen set this; tearDown takes it through pause, stop and
	 * destroy, and otherwise it stays null.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		server();
	}

	@After
	public void tearDown() {
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	@Test
	public void completeTheProfileAfterRegisteringAndReadItBack() {
		member(0, false);
		// the screen the register screen opens next
		CompleteUserDataActivity complete = Robolectric.setupActivity(CompleteUserDataActivity.class);
		View form = complete.getWindow().getDecorView();
		((EditText) complete.findViewById(R.id.editNickname)).setText("小明");
		// Item 35 of the height list is read back as 175 below, item 1 of marital history as 离异,
		// and item 2 of blood type as O型.
		pick(form, R.id.layoutHeight, 35);
		pick(form, R.id.layoutMaritalHistory, 1);
		pick(form, R.id.layoutBloodType, 2);
		// The occupation picker reuses the two wheels; province index 3 and city index 2,
		// confirmed with ok(), read back as "计算机/互联网-IT技术经理".
		form.findViewById(R.id.layoutOccupation).performClick();
		spin(R.id.wheel_province, 3);
		spin(R.id.wheel_city, 2);
		ok();
		complete.findViewById(R.id.btn_title_right).performClick();
		waitForToast(complete.getString(R.string.alert_save_success));
		// After the save, the register flow moves on to the avatar screen and this form closes
		// itself.
		assertEquals(AvatarActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
		assertTrue(complete.isFinishing());

		View base = page(openEditor(), 0);
		assertEquals("小明", shown(base, R.id.txtNickname));
		assertEquals("175", shown(base, R.id.txtHeight));
		assertEquals("离异", shown(base, R.id.txtMaritalHistory));
		assertEquals("O型", shown(base, R.id.txtBloodType));
		assertEquals("计算机/互联网-IT技术经理", shown(base, R.id.txtOccupation));
	}

	@Test
	public void editBothTabsWithTheNicknameThroughTheSingleLineEditor() {
		member(0, false);
		UserProfileEditActivity edit = openEditor();
		View base = page(edit, 0);
		base.findViewById(R.id.layoutNickname).performClick();
		// This intent is kept so it can both build the input screen and be handed back with the
		// result.
		Intent toInput = shadowOf(edit).getNextStartedActivity();
		SingleEditInputActivity input = Robolectric.buildActivity(SingleEditInputActivity.class, toInput).setup().get();
		((EditText) input.findViewById(R.id.editItem)).setText("一二三四五六七八九");
		input.findViewById(R.id.btnBase).performClick();
		assertTrue(ShadowToast.showedToast(input.getString(R.string.signup_nickname_error)));
		assertFalse(input.isFinishing());
		((EditText) input.findViewById(R.id.editItem)).setText("小红");
		input.findViewById(R.id.btnBase).performClick();
		// Gives the editor the input screen's result code and intent, as a return from that screen
		// would.
		shadowOf(edit).receiveResult(toInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		assertEquals("小红", shown(base, R.id.txtNickname));
		// Educational item 3 is read back as 本科 after reopening.
		pick(base, R.id.layoutEducational, 3);

		edit.findViewById(R.id.btnProfileMate).performClick();
		View mate = page(edit, 1);
		mate.findViewById(R.id.layoutAge).performClick();
		// The mate age range uses the same two wheels; indexes 8 and 6 show as "25-30岁".
		spin(R.id.wheel_province, 8);
		spin(R.id.wheel_city, 6);
		ok();
		assertEquals("25-30岁", shown(mate, R.id.txtAge));
		// "不限" comes first among the partner's choices
		pick(mate, R.id.layoutMaritalHistory, 2);
		mate.findViewById(R.id.checkHasPhoto).performClick();
		// The toast count is taken before saving; saving both tabs adds exactly two toasts, one
		// per tab.
		final int toasts = ShadowToast.shownToastCount();
		edit.findViewById(R.id.btn_title_right).performClick();
		waitFor("both tabs saved", () -> ShadowToast.shownToastCount() == toasts + 2);
		assertTrue(edit.isFinishing());

		// A fresh editor shows what was saved, so every value is checked again on it.
		UserProfileEditActivity again = openEditor();
		assertEquals("小红", shown(page(again, 0), R.id.txtNickname));
		assertEquals("本科", shown(page(again, 0), R.id.txtEducational));
		assertEquals("25-30岁", shown(page(again, 1), R.id.txtAge));
		assertEquals("离异", shown(page(again, 1), R.id.txtMaritalHistory));
		assertTrue(((CheckBox) page(again, 1).findViewById(R.id.checkHasPhoto)).isChecked());
	}

	@Test
	public void singleLineEditorCountsAsciiAsHalfAndKeepsRequiredFieldsFilled() {
		// A limit of 8 that is required; type 1 is the nickname case.
		Intent nickname = new Intent(context, SingleEditInputActivity.class).putExtra("max_length", 8)
				.putExtra("not_null", true).putExtra("extra_from_type", 1);
		SingleEditInputActivity input = Robolectric.buildActivity(SingleEditInputActivity.class, nickname).setup().get();
		EditText field = (EditText) input.findViewById(R.id.editItem);
		// An empty required field gets an error on the field itself rather than a toast.
		input.findViewById(R.id.btnBase).performClick();
		assertEquals(input.getString(R.string.err_can_not_empty), field.getError().toString());
		// 1 + 15 halves rounds up to 9
		field.setText("小abcdefghijklmno");
		input.findViewById(R.id.btnBase).performClick();
		assertFalse(input.isFinishing());
		// Sixteen ASCII letters count as 8, exactly the limit, so the text is returned in
		// text_content.
		field.setText("abcdefghijklmnop");
		input.findViewById(R.id.btnBase).performClick();
		assertEquals("abcdefghijklmnop", shadowOf(input).getResultIntent().getStringExtra("text_content"));

		// Type 2 is not required; three wide characters are over a limit of 2, so the limit toast
		// names "2".
		Intent introduce = new Intent(context, SingleEditInputActivity.class).putExtra("max_length", 2).putExtra("extra_from_type", 2);
		input = Robolectric.buildActivity(SingleEditInputActivity.class, introduce).setup().get();
		((EditText) input.findViewById(R.id.editItem)).setText("你好吗");
		input.findViewById(R.id.btnBase).performClick();
		assertTrue(ShadowToast.showedToast(input.getString(R.string.signup_limit_error, "2")));
	}

	@Test
	public void completingFromAConversationShowsTheStoredProfileAndSkipsTheAvatar() {
		member(1, true);
		// Stores a profile for this member before the form opens, so the form has something to
		// show.
		CompleteUserDataRequest.Body body = new CompleteUserDataRequest.Body(context);
		// Read back below: marriage 3 shows as 丧偶, housing 2 as entry 1 of livingconditions, and
		// an occupation with no sub-item keeps its trailing "-".
		body.HistoryMarriage = 3;
		body.HousingStatus = 2;
		body.Professional = "计算机/互联网";
		request(ServerFieldUtils.createCompleteUserDataRequest(body), BaseResponse.class);
		// a mail refused with code 6 opens the form this way
		final CompleteUserDataActivity complete = Robolectric.buildActivity(CompleteUserDataActivity.class,
				new Intent().putExtra("complete_user_data_type", 1)).setup().get();
		waitFor("the stored profile", () -> text(complete, R.id.txtMaritalHistory).equals("丧偶"));
		assertEquals(context.getResources().getStringArray(R.array.livingconditions)[1], text(complete, R.id.txtHouse));
		assertEquals("计算机/互联网-", text(complete, R.id.txtOccupation));
		((EditText) complete.findViewById(R.id.editNickname)).setText("小丽");
		complete.findViewById(R.id.btn_title_right).performClick();
		waitFor("closing", () -> complete.isFinishing());
		// Unlike the register path, this type closes without starting the avatar screen.
		assertNull(shadowOf(complete).getNextStartedActivity());
	}

	@Test
	public void avatarAfterLoginThenGalleryAddsViewsSetsAndDeletes() throws Exception {
		UserBean user = member(0, false);
		// login returns the intent that logging in started; for this member that is the avatar
		// screen.
		Intent toAvatar = login(user);
		assertEquals(AvatarActivity.class.getName(), toAvatar.getComponent().getClassName());
		AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class, toAvatar).setup().get();
		avatar.findViewById(R.id.btnChoosePhoto).performClick();
		Intent toUpload = pickPhoto(avatar);
		assertEquals(AvatarUploadActivity.class.getName(), toUpload.getComponent().getClassName());
		assertEquals("3", toUpload.getStringExtra("upload_type"));
		shadowOf(avatar).receiveResult(toUpload, Activity.RESULT_OK, upload(toUpload));
		Intent toMain = shadowOf(avatar).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// The two defaults differ, so the check fails if either intent lacks the extra.
		assertEquals(toAvatar.getIntExtra("unread_mail_count", -1), toMain.getIntExtra("unread_mail_count", -2));

		main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		tab(main.get(), R.id.btnStore, 4).getView().findViewById(R.id.btnGallary).performClick();
		PhotoGallaryActivity gallery = Robolectric.buildActivity(PhotoGallaryActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gvGallary);
		// the avatar, then the add cell, both of one size
		waitForCount(grid, 2);
		assertEquals(grid.getAdapter().getView(0, null, grid).getLayoutParams().height,
				grid.getAdapter().getView(1, null, grid).getLayoutParams().height);
		// Position 1 is the add cell; option 1 of the dialog leads to the photo picker.
		grid.performItemClick(null, 1, 1);
		chooseInLatestDialog(1);
		toUpload = pickPhoto(gallery);
		assertEquals("1", toUpload.getStringExtra("upload_type"));
		shadowOf(gallery).receiveResult(toUpload, Activity.RESULT_OK, upload(toUpload));
		// Three cells now: the avatar, the new photo and the add cell.
		waitForCount(grid, 3);

		// Position 1 is now the new photo; the viewer gets both photos and shows it as "2/2".
		grid.performItemClick(null, 1, 1);
		Intent view = shadowOf(gallery).getNextStartedActivity();
		assertEquals(2, view.getStringArrayExtra("photo_list").length);
		PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, view).setup().get();
		assertEquals("2/2", text(photo, R.id.txtImgCount));
		photo.findViewById(R.id.btnBack).performClick();
		assertTrue(photo.isFinishing());

		// the avatar photo can't be deleted until another photo is the avatar
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// Option 1 deletes, option 0 makes the photo the avatar; after the swap, deleting position
		// 0 succeeds and leaves one photo plus the add cell.
		chooseInLatestDialog(1);
		waitForToast(gallery.getString(R.string.toast_del_user_log_not_permit));
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		chooseInLatestDialog(0);
		waitForToast(gallery.getString(R.string.toast_set_user_log_success));
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		chooseInLatestDialog(1);
		waitForToast(gallery.getString(R.string.alert_delete_success));
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void meTabShowsCountsOthersChangeAndOpensItsEntries() throws Exception {
		UserBean me = member(0, true);
		// Two other members each follow me and open my data, which gives a follower count and a
		// visitor count of 2.
		for (int i = 0; i < 2; i++) {
			member(1, true);
			request(ServerFieldUtils.createAttentionRequest(context, 0, me.memberID), BaseResponse.class);
			request(ServerFieldUtils.createThirdDataRequest(context, me.memberID), ThirdDataResponse.class);
		}
		// Switches the stored account back to me before the main screen opens.
		AccountBusiness.saveUser(context, me);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		final View page = tab(main.get(), R.id.btnStore, 4).getView();
		// The counts arrive together, so only the first is waited on.
		waitFor("the counts", () -> shown(page, R.id.txtAttentionMeCount).equals("2"));
		assertEquals("2", shown(page, R.id.txtLookMeCount));
		assertEquals("0", shown(page, R.id.txtYdCount));
		assertEquals("1", shown(page, R.id.txtPhotoCount));
		assertTrue(shown(page, R.id.txtId).endsWith(me.memberID));

		// The three arrays are read by the same index; a null in lists means no extra is checked
		// for that entry.
		int[] entries = { R.id.btnInfo, R.id.btnGallary, R.id.btnYuanDian, R.id.layoutLookMeItem, R.id.layoutAttentionMeItem,
				R.id.btnPrivilege, R.id.layoutGift, R.id.layoutSettingsItem };
		Class<?>[] screens = { UserProfileEditActivity.class, PhotoGallaryActivity.class, UserDataListActivity.class,
				UserDataListActivity.class, UserDataListActivity.class, ServiceListActivity.class, ThirdGiftActivity.class,
				SettingsActivity.class };
		String[] lists = { null, null, "type_attention", "type_look_me", "type_attention_me", null, null, null };
		for (int i = 0; i < entries.length; i++) {
			page.findViewById(entries[i]).performClick();
			// Each click starts exactly one screen, and reading it here takes it off the queue, so
			// the next pass sees its own.
			Intent started = shadowOf(main.get()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (lists[i] != null) {
				assertEquals(lists[i], started.getStringExtra("extra_from_type"));
			}
		}

		// a new avatar from the album; back on the tab, the counts are fetched again
		page.findViewById(R.id.imgAvatar).performClick();
		chooseInLatestDialog(1);
		Intent toUpload = pickPhoto(main.get());
		assertEquals("3", toUpload.getStringExtra("upload_type"));
		shadowOf(main.get()).receiveResult(toUpload, Activity.RESULT_OK, upload(toUpload));
		// Pausing and resuming makes the tab fetch its counts again, which moves the photo count
		// from 1 to 2.
		main.pause().resume();
		waitFor("the new photo counted", () -> shown(page, R.id.txtPhotoCount).equals("2"));
	}

	@Test
	public void privilegeOpensTheServicesThoughTheProfileFailedToLoad() {
		UserBean me = member(0, true);
		// logged in elsewhere since, so this session's profile request fails
		request(ServerFieldUtils.createLoginRequest(context, me.memberID, me.passWord), LoginResponse.class);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		View page = tab(main.get(), R.id.btnStore, 4).getView();
		// The failed profile load shows only this toast; the privilege entry must still work
		// afterwards.
		waitForToast(context.getString(R.string.err_internet));
		page.findViewById(R.id.btnPrivilege).performClick();
		assertEquals(ServiceListActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savingWithNothingEditedLeavesNoProgressShown() {
		member(0, false);
		// as after a fresh start
		UserProfileEditBaseFragment.mChange = UserProfileEditMateFragment.mChange = false;
		UserProfileEditActivity edit = openEditor();
		edit.findViewById(R.id.btn_title_right).performClick();
		// Runs the posted work first, so any progress layout the save showed would already be
		// visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, edit.findViewById(R.id.base_progress_layout).getVisibility());
	}

	@Test
	public void followsUnfollowFollowersTeaserAndVisitors() {
		UserBean[] others = new UserBean[5];
		for (int i = 0; i < others.length; i++) {
			others[i] = member(1, true);
		}
		UserBean me = member(0, true);
		// Me follows others[0] and then others[1], so the follow list holds two rows with
		// others[1] first.
		request(ServerFieldUtils.createAttentionRequest(context, 0, others[0].memberID), BaseResponse.class);
		request(ServerFieldUtils.createAttentionRequest(context, 0, others[1].memberID), BaseResponse.class);
		for (UserBean other : others) {
			// Each follow of me goes out after saving that member's account, so five different
			// members follow me.
			AccountBusiness.saveUser(context, other);
			request(ServerFieldUtils.createAttentionRequest(context, 0, me.memberID), BaseResponse.class);
		}
		// This request goes out while others[4] is still the saved account, which makes others[4]
		// my visitor, as checked at the end.
		request(ServerFieldUtils.createThirdDataRequest(context, me.memberID), ThirdDataResponse.class);
		AccountBusiness.saveUser(context, me);

		UserDataListActivity follows = openList("type_attention", 2);
		ListView list = (ListView) follows.findViewById(R.id.list);
		// Both row views are bound before any click, so the second still holds others[0] after the
		// first row goes away.
		View row = adapter(list).getView(0, null, list);
		View second = adapter(list).getView(1, null, list);
		// the latest first
		row.performClick();
		Intent profile = shadowOf(follows).getNextStartedActivity();
		assertEquals(ThirdDataActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(others[1].memberID, profile.getStringExtra("user_id"));
		// The row's first button unfollows, leaving only others[0].
		row.findViewById(R.id.btnItem1).performClick();
		waitForToast(follows.getString(R.string.txt_attention_cancel_success));
		assertEquals(1, adapter(list).getCount());
		assertEquals(others[0].memberID, ((UserItemBean) adapter(list).getItem(0)).MemberID);
		// the second row, tapped before the first one's reply was drawn
		second.findViewById(R.id.btnItem1).performClick();
		waitFor("no follows left", () -> adapter(list).getCount() == 0);

		// a member without VIP sees how many follow them and a few faces
		final UserDataListActivity followers = openList("type_attention_me", 0);
		waitFor("the teaser", () -> followers.findViewById(R.id.layoutNoVipAvatarList).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, followers.findViewById(R.id.list).getVisibility());
		// Five members follow me, so the unit text carries "5".
		assertEquals(followers.getString(R.string.txt_look_me_unit, "5"), text(followers, R.id.txtUnitCount));
		// four faces and a "more" icon
		assertEquals(5, ((ViewGroup) followers.findViewById(R.id.layoutAvatarList)).getChildCount());
		assertEquals(followers.getString(R.string.txt_want_to_openVip), text(followers, R.id.btnEmptyButton));
		followers.findViewById(R.id.btnEmptyButton).performClick();
		Intent price = shadowOf(followers).getNextStartedActivity();
		assertEquals(ServicePriceActivity.class.getName(), price.getComponent().getClassName());
		// The same extras that pickVipMonth in PayRoutesTest opens the price screen with.
		assertEquals(2, price.getIntExtra("extra_from_type", 0));
		assertEquals(1, price.getIntExtra("extra_from_vip_type", 0));

		// Only after this does the visitors list show real rows instead of the teaser.
		server().grantVip(me.memberID);
		UserDataListActivity visitors = openList("type_look_me", 1);
		ListView seen = (ListView) visitors.findViewById(R.id.list);
		assertEquals(others[4].memberID, ((UserItemBean) adapter(seen).getItem(0)).MemberID);
		// Visitor rows have no follow button.
		assertEquals(View.GONE, adapter(seen).getView(0, null, seen).findViewById(R.id.btnItem1).getVisibility());
	}

	@Test
	public void emptyFollowsListSendsTheMemberToFindSomeone() {
		member(0, true);
		final UserDataListActivity follows = openList("type_attention", 0);
		waitFor("the empty page", () -> follows.findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE);
		assertEquals(follows.getString(R.string.txt_attention_empty), text(follows, R.id.txtEmptyTitle));
		follows.findViewById(R.id.btnEmptyButtonItem2).performClick();
		Intent find = shadowOf(follows).getNextStartedActivity();
		assertEquals(RecNewActivity.class.getName(), find.getComponent().getClassName());
		// Type 1 is the extra this entry sends to the find-someone screen.
		assertEquals(1, find.getIntExtra("extra_from_type", 0));
	}

	@Test
	public void pushAliasAndTagsAtLoginAndTheReportedPositionShowsAsDistance() throws Exception {
		UserBean other = member(1, true);
		// the fix reaches the listener the application registered when it started
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.13);
		fix.setLongitude(113.26);
		fix.setTime(System.currentTimeMillis());
		// The fix is delivered, then the main looper is idled so the listener runs before any
		// member logs in.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		UserBean me = member(0, true);
		request(ServerFieldUtils.createAttentionRequest(context, 0, other.memberID), BaseResponse.class);
		assertEquals(MainActivity.class.getName(), login(me).getComponent().getClassName());
		// Logging in starts the push service; handling its intent directly runs the alias and tag
		// setup synchronously.
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildIntentService(MyIntentService.class, push).create().handleIntent();
		assertEquals(me.memberID, SystemConfig.getAlias(context));
		// sTags is a private static field, read through reflection, that holds the four tags sent
		// at login.
		Field tags = JPushInterface.class.getDeclaredField("sTags");
		tags.setAccessible(true);
		assertEquals(new HashSet<String>(Arrays.asList("广东", "广州", "0501", "0")), tags.get(null));

		// the other member's reported position and mine from the login give the distance
		UserDataListActivity follows = openList("type_attention", 1);
		ListView list = (ListView) follows.findViewById(R.id.list);
		// Both positions come from the same fix, so the distance shows as 0.0km.
		assertEquals("0.0km", shown(adapter(list).getView(0, null, list), R.id.txtLocation));
	}

	private UserProfileEditActivity openEditor() {
		// The editor's root view stays hidden until the profile loads; after that the main looper
		// is idled so the fields are filled.
		final UserProfileEditActivity edit = Robolectric.setupActivity(UserProfileEditActivity.class);
		waitFor("the profile", () -> edit.findViewById(R.id.rootView).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		return edit;
	}

	private static View page(FragmentActivity activity, int index) {
		// Finds a pager page by the tag FragmentPagerAdapter gives it, "android:switcher:"
		// followed by the pager's id, a colon and the position; a page that was never created has
		// no fragment here.
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
		return fragment.getView();
	}

	/**
	 * Opens the list for a type string; with a positive row count it waits until the adapter holds
	 * exactly that many rows.
	 */
	private UserDataListActivity openList(String type, final int rows) {
		final UserDataListActivity list = Robolectric.buildActivity(UserDataListActivity.class,
				new Intent(context, UserDataListActivity.class).putExtra("extra_from_type", type)).setup().get();
		if (rows > 0) {
			waitFor(rows + " rows", () -> adapter((ListView) list.findViewById(R.id.list)).getCount() == rows);
		}
		return list;
	}

	/** Opens a row's list and picks an item. */
	private static void pick(View root, int row, int item) {
		root.findViewById(row).performClick();
		chooseInLatestDialog(item);
	}

	/**
	 * Confirms the most recently shown dialog through its positive button.
	 */
	private static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/**
	 * Returns the text of a TextView found under root, for comparing with an expected string.
	 */
	private static String shown(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
