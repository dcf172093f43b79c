package com.solvitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.solvitor.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.TestSupport;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.mail.MailFragment;
import com.solvitor.main.MainActivity;
import com.solvitor.me.PhotoGallaryActivity;
import com.solvitor.me.PhotoViewActivity;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.RegisterResponse;
import com.solvitor.net.model.response.ViewPhotoResponse;
import com.solvitor.search.SearchSettingActivity;
import com.solvitor.store.ThirdGiftActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * The screens added for the guide, login, avatar, gallery, new-member greeting, search, mail,
 * gifts and settings jobs, each opened from the screen that starts it, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TestSupport.server();
	}

	@Test
	public void loginFromGuideShowsWrongPasswordThenReachesMain() {
		UserBean user = member(0, true);
		AccountBusiness.logout(context);

		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		guide.findViewById(R.id.btn_register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		guide.findViewById(R.id.btn_login).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();

		// the saved account is offered and fills the form when picked
		login.findViewById(R.id.ivShowHistory).performClick();
		ListView accounts = (ListView) login.findViewById(R.id.list);
		assertEquals(View.VISIBLE, accounts.getVisibility());
		accounts.performItemClick(null, 0, 0);
		assertEquals(user.memberID, text(login, R.id.editLoginAccount));

		((EditText) login.findViewById(R.id.editPwd)).setText(user.passWord + "0");
		login.findViewById(R.id.btnLogin).performClick();
		waitForToast(login.getString(R.string.password_wrong));

		((EditText) login.findViewById(R.id.editPwd)).setText(user.passWord);
		login.findViewById(R.id.btnLogin).performClick();
		Intent main = nextStarted(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(0, main.getIntExtra("unread_mail_count", -1));
		assertTrue(AccountBusiness.getCurrentUser(context).online);
	}

	@Test
	public void loginWithoutAvatarUploadsOneThenMain() throws Exception {
		UserBean user = member(1, false);
		Intent toAvatar = login(user);
		assertEquals(AvatarActivity.class.getName(), toAvatar.getComponent().getClassName());
		AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class, toAvatar).setup().get();

		avatar.findViewById(R.id.btnChoosePhoto).performClick();
		Intent toUpload = pickPhoto(avatar);
		assertEquals(AvatarUploadActivity.class.getName(), toUpload.getComponent().getClassName());
		assertEquals("3", toUpload.getStringExtra("upload_type"));
		Intent uploaded = upload(toUpload);

		shadowOf(avatar).receiveResult(toUpload, Activity.RESULT_OK, uploaded);
		Intent main = shadowOf(avatar).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(toAvatar.getIntExtra("unread_mail_count", -1), main.getIntExtra("unread_mail_count", -2));
		// the new avatar now sends the member straight to Main
		assertEquals(MainActivity.class.getName(), login(user).getComponent().getClassName());
	}

	@Test
	public void mainGreetsNewMembersOnceADayForWomen() {
		member(0, false);
		member(0, false);
		member(1, true);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(RecNewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("extra_from_type", 0));

		final RecNewActivity recNew = Robolectric.buildActivity(RecNewActivity.class, intent).setup().get();
		final GridView grid = (GridView) recNew.findViewById(R.id.gridView);
		TestSupport.waitFor("new members", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() >= 2;
			}
		});
		recNew.findViewById(R.id.btnSayHi).performClick();
		waitForToast(recNew.getString(R.string.txt_sayhi_success));
		assertTrue(recNew.isFinishing());
		main.pause().stop().destroy();
	}

	@Test
	public void searchTabSearchesByIdAndOpensTheMember() {
		final UserBean other = member(1, false);
		member(0, false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Fragment search = tab(main, R.id.btnSearch, 1);
		final ListAdapter results = adapter((ListView) search.getView().findViewById(R.id.list));
		TestSupport.waitFor("search results", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getCount() > 0;
			}
		});

		main.findViewById(R.id.btn_title_right).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchSettingActivity.class.getName(), intent.getComponent().getClassName());
		SearchSettingActivity settings = Robolectric.buildActivity(SearchSettingActivity.class, intent).setup().get();
		((ViewPager) settings.findViewById(R.id.viewPager)).setCurrentItem(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) settings.findViewById(R.id.editSearchAccount)).setText(other.memberID);
		settings.findViewById(R.id.btnAccountSearch).performClick();
		assertTrue(settings.isFinishing());

		TestSupport.waitFor("the member searched by ID", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getCount() == 1 && other.memberID.equals(((com.solvitor.bean.SearchUserBean) results.getItem(0)).MemberID);
			}
		});
		results.getView(0, null, (ViewGroup) search.getView()).performClick();
		Intent third = shadowOf(main).getNextStartedActivity();
		assertEquals(ThirdDataActivity.class.getName(), third.getComponent().getClassName());
		assertEquals(other.memberID, third.getStringExtra("user_id"));
		controller.pause().stop().destroy();
	}

	@Test
	public void mailTabShowsUnreadAndBackLeavesDeleteMode() {
		UserBean me = member(0, true);
		member(1, true);
		request(ServerFieldUtils.createSayHiRequest(context, me.memberID), BaseResponse.class);
		AccountBusiness.saveUser(context, me);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		final MailFragment mail = (MailFragment) tab(main, R.id.btnMail, 2);

		TestSupport.waitFor("the inbox badge", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView badge = (TextView) mail.getView().findViewById(R.id.txtUnReadMail);
				return badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString());
			}
		});
		Fragment inbox = mail.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ListView list = (ListView) inbox.getView().findViewById(R.id.list_mail_inbox);
		list.getOnItemLongClickListener().onItemLongClick(list, new View(main), 1, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bottom_button).getVisibility());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, main.findViewById(R.id.layout_bottom_button).getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void galleryAddsViewsAndGuardsTheAvatarPhoto() throws Exception {
		member(0, true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// the fifth slot of the tab strip is the Me tab
		Fragment me = tab(main, R.id.btnStore, 4);
		me.getView().findViewById(R.id.btnGallary).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PhotoGallaryActivity.class.getName(), intent.getComponent().getClassName());
		PhotoGallaryActivity gallery = Robolectric.buildActivity(PhotoGallaryActivity.class, intent).setup().get();
		final GridView grid = (GridView) gallery.findViewById(R.id.gvGallary);
		waitForCount(grid, 2);

		grid.performItemClick(null, 0, 0);
		Intent view = shadowOf(gallery).getNextStartedActivity();
		assertEquals(1, view.getStringArrayExtra("photo_list").length);
		PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, view).setup().get();
		assertEquals("1/1", text(photo, R.id.txtImgCount));
		photo.findViewById(R.id.btnBack).performClick();
		assertTrue(photo.isFinishing());

		// the avatar photo can't be deleted
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		chooseInLatestDialog(1);
		waitForToast(gallery.getString(R.string.toast_del_user_log_not_permit));

		// the add cell uploads a new album photo
		grid.performItemClick(null, 1, 1);
		chooseInLatestDialog(1);
		Intent toUpload = pickPhoto(gallery);
		assertEquals("1", toUpload.getStringExtra("upload_type"));
		shadowOf(gallery).receiveResult(toUpload, Activity.RESULT_OK, upload(toUpload));
		waitForCount(grid, 3);

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		chooseInLatestDialog(0);
		waitForToast(gallery.getString(R.string.toast_set_user_log_success));
		controller.pause().stop().destroy();
	}

	@Test
	public void meOpensGiftsAndSettingsChangePassword() {
		UserBean user = member(0, false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Fragment me = tab(main, R.id.btnStore, 4);

		me.getView().findViewById(R.id.layoutGift).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ThirdGiftActivity.class.getName(), intent.getComponent().getClassName());
		ThirdGiftActivity gifts = Robolectric.buildActivity(ThirdGiftActivity.class, intent).setup().get();
		assertEquals(gifts.getString(R.string.txt_gift_me), text(gifts, R.id.txt_title_middle));
		assertEquals(gifts.getString(R.string.txt_gift_me_receive), text(gifts, R.id.btnProfileBase));
		assertEquals(2, ((ViewPager) gifts.findViewById(R.id.viewPager)).getAdapter().getCount());

		me.getView().findViewById(R.id.layoutSettingsItem).performClick();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.layoutAbout).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("1.0", text(about, R.id.txtVersion));

		settings.findViewById(R.id.layoutModifyPwd).performClick();
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		((EditText) modify.findViewById(R.id.editPwd)).setText(user.passWord + "0");
		((EditText) modify.findViewById(R.id.editNewPassword)).setText("abc123");
		modify.findViewById(R.id.btnSetting).performClick();
		waitForToast(modify.getString(R.string.password_wrong));
		((EditText) modify.findViewById(R.id.editPwd)).setText(user.passWord);
		modify.findViewById(R.id.btnSetting).performClick();
		waitForToast(modify.getString(R.string.alert_password_set_success));
		assertTrue(modify.isFinishing());
		assertEquals("abc123", AccountBusiness.getCurrentUser(context).passWord);
		controller.pause().stop().destroy();
	}
}
