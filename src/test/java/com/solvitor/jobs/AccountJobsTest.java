/*
 * Tests the account jobs end to end: each starts from stored state, clicks real views in
 * Robolectric activities and builds the next screen from the intent the previous one started,
 * while the test server answers the requests. Waiting for asynchronous steps goes through
 * TestSupport, which idles the main looper until a reply, toast or started screen appears. Main's
 * controller is kept in a field, so every test that opens Main has it torn down after it. Accounts
 * saved by member() or by the screens decide where the splash and the login screen go.
 */
package com.solvitor.jobs;

import static com.solvitor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.renlevik.library.widget.HorizontalIndicatorTabWidget;
import com.renlevik.library.widget.wheel.WheelView;
import com.solvitor.R;
import com.solvitor.activity.AboutActivity;
import com.solvitor.activity.AgreeLawsActivity;
import com.solvitor.activity.AvatarActivity;
import com.solvitor.activity.CompleteUserDataActivity;
import com.solvitor.activity.GuideActivity;
import com.solvitor.activity.LoginActivity;
import com.solvitor.activity.ModifyPasswordActivity;
import com.solvitor.activity.RegisterActivity;
import com.solvitor.activity.SettingsActivity;
import com.solvitor.activity.WelcomeActivity;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.mail.MailFragment;
import com.solvitor.main.MainActivity;
import com.solvitor.main.RecommendFragment;
import com.solvitor.me.MeFragment;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.ThirdDataResponse;
import com.solvitor.search.SearchFragemnt;
import com.solvitor.store.StoreFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * Jobs 1 (start), 2 (register), 3 (log in), 20 (settings) and 21 (main), each from the screen a
 * member starts it from, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private Context context;
	/**
	 * Set only by tests that open Main; tearDown ends its lifecycle.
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
			// Taking Main through pause, stop and destroy keeps one test's screen from outliving
			// it.
			main.pause().stop().destroy();
		}
	}

	/** Runs the splash with what is stored and returns where it goes. */
	private Intent splash() {
		// The splash routes only after its delay, so nextStarted advances the looper clock until
		// it starts a screen.
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		Intent next = nextStarted(welcome);
		// The splash finishes itself when it routes.
		assertTrue(welcome.isFinishing());
		return next;
	}

	@Test
	public void startRoutesTheStoredMemberAfterTheSplash() {
		// nobody stored: the guide, not before the splash's 1.5 s
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// 1400 ms of looper time is still before the 1.5 s delay, so nothing may have started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertEquals(GuideActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());

		// an online member with an avatar and a greeting: Main with the unread count, new token kept
		UserBean me = member(0, true);
		// The second member is now current, so the greeting is sent by them to me, giving me one
		// unread mail.
		member(1, true);
		request(ServerFieldUtils.createSayHiRequest(context, me.memberID), BaseResponse.class);
		// Saving me again makes me current, since member(1, true) replaced me.
		AccountBusiness.saveUser(context, me);
		Intent toMain = splash();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(1, toMain.getIntExtra("unread_mail_count", -1));
		// The splash logs in again and stores a fresh token.
		assertNotEquals(me.tokenKey, AccountBusiness.getCurrentUser(context).tokenKey);
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		// Main shows the unread count it received in the intent.
		assertEquals("1", text(main.get(), R.id.txtUnReadMail));

		// no avatar yet: the avatar screen; logged out: the guide
		member(1, false);
		// member(1, false) became current without an avatar.
		assertEquals(AvatarActivity.class.getName(), splash().getComponent().getClassName());
		AccountBusiness.logout(context);
		assertEquals(GuideActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void registerFromGuideReadsTheTermsAndReachesMain() throws Exception {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		guide.findViewById(R.id.btn_register).performClick();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		// Both fields show the placeholder until a choice is made.
		assertEquals(register.getString(R.string.txt_please_select), text(register, R.id.txt_age));
		assertEquals(register.getString(R.string.txt_please_select), text(register, R.id.txt_location));

		register.findViewById(R.id.txt_clause).performClick();
		AgreeLawsActivity terms = Robolectric.buildActivity(AgreeLawsActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
		assertEquals(terms.getString(R.string.txt_clause), text(terms, R.id.txt_title_middle));
		// Robolectric's WebView only records the URL, so the asset files are opened below to show
		// they exist.
		assertEquals("file:///android_asset/using_item.html", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
		register.findViewById(R.id.txt_privacy).performClick();
		AgreeLawsActivity privacy = Robolectric.buildActivity(AgreeLawsActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
		assertEquals(privacy.getString(R.string.txt_privacy), text(privacy, R.id.txt_title_middle));
		assertEquals("file:///android_asset/private_strategy.html", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
		privacy.getAssets().open("using_item.html").close();
		privacy.getAssets().open("private_strategy.html").close();

		register.findViewById(R.id.radio_male).performClick();
		register.findViewById(R.id.btn_register_submit).performClick();
		// Sex is chosen but no birthday, so submitting only shows the error toast.
		assertEquals(register.getString(R.string.err_birthday_empty), ShadowToast.getTextOfLatestToast());

		// the date wheel opens 25 years back; item 95 of its 200 years is 30 years back
		register.findViewById(R.id.txt_age).performClick();
		Dialog dates = ShadowDialog.getLatestDialog();
		((WheelView) dates.findViewById(R.id.wheel_year)).setCurrentItem(95);
		((WheelView) dates.findViewById(R.id.wheel_month)).setCurrentItem(0);
		((WheelView) dates.findViewById(R.id.wheel_day)).setCurrentItem(4);
		dates.findViewById(R.id.positiveButton).performClick();
		// Month item 0 and day item 4 read as 01 and 05, so in a year Y the field shows (Y -
		// 30)-01-05.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-05", text(register, R.id.txt_age));

		// confirmed while the province wheel still turns: the pair that the city wheel shows
		register.findViewById(R.id.layout_location).performClick();
		Dialog cities = ShadowDialog.getLatestDialog();
		((WheelView) cities.findViewById(R.id.wheel_province)).setCurrentItem(1);
		cities.findViewById(R.id.positiveButton).performClick();
		// Province item 1 set directly gives 北京 with its first city.
		assertEquals("北京 东城", text(register, R.id.txt_location));
		register.findViewById(R.id.layout_location).performClick();
		// spin drags with touch events instead of setting the item; province 1 then city 2 gives
		// 天津 河西.
		spin(R.id.wheel_province, 1);
		spin(R.id.wheel_city, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("天津 河西", text(register, R.id.txt_location));

		register.findViewById(R.id.btn_register_submit).performClick();
		// Registration is a server round trip; the toast and the next screen come only after
		// waiting.
		waitForToast(register.getString(R.string.register_success));
		Intent toComplete = nextStarted(register);
		assertEquals(CompleteUserDataActivity.class.getName(), toComplete.getComponent().getClassName());
		assertTrue(AccountBusiness.getCurrentUser(context).online);

		CompleteUserDataActivity complete = Robolectric.buildActivity(CompleteUserDataActivity.class, toComplete).setup().get();
		((EditText) complete.findViewById(R.id.editNickname)).setText("小雨");
		// The title's right button saves the nickname and moves on to the avatar screen.
		complete.findViewById(R.id.btn_title_right).performClick();
		Intent toAvatar = nextStarted(complete);
		assertEquals(AvatarActivity.class.getName(), toAvatar.getComponent().getClassName());
		ThirdDataResponse.UserInfo mine = ((ThirdDataResponse) request(ServerFieldUtils.createThirdDataRequest(context,
				AccountBusiness.getCurrentUser(context).memberID), ThirdDataResponse.class).mType).UserInfo;
		// The server's data shows the nickname and earlier choices saved, with radio_male stored
		// as sex 0.
		assertEquals("小雨 0 天津 河西", mine.NickName + " " + mine.Sex + " " + mine.Province + " " + mine.City);

		AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class, toAvatar).setup().get();
		avatar.findViewById(R.id.btn_title_right).performClick();
		// The avatar screen's right button starts Main at once, so no wait is needed.
		Intent toMain = shadowOf(avatar).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
		// btnStore with index 4 gives MeFragment.
		assertTrue(tab(main.get(), R.id.btnStore, 4) instanceof MeFragment);
	}

	@Test
	public void loginFromGuidePicksASavedAccount() {
		UserBean first = member(0, true);
		UserBean second = member(1, false);
		// Logout marks the second, latest member offline; both stay in the account list.
		AccountBusiness.logout(context);

		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		guide.findViewById(R.id.btn_login).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		// The login form is prefilled with the latest account.
		assertEquals(second.memberID, text(login, R.id.editLoginAccount));

		// the latest account comes first; picking the other fills the form
		login.findViewById(R.id.ivShowHistory).performClick();
		ListView accounts = (ListView) login.findViewById(R.id.list);
		assertEquals(View.VISIBLE, accounts.getVisibility());
		assertEquals(2, accounts.getAdapter().getCount());
		// Position 1 is the older account, the first member.
		accounts.performItemClick(null, 1, 1);
		assertEquals(first.memberID, text(login, R.id.editLoginAccount));
		assertEquals(first.passWord, text(login, R.id.editPwd));
		assertEquals(View.GONE, accounts.getVisibility());

		((EditText) login.findViewById(R.id.editPwd)).setText(first.passWord + "0");
		login.findViewById(R.id.btnLogin).performClick();
		// The wrong password gives a toast and no next screen.
		waitForToast(login.getString(R.string.password_wrong));
		((EditText) login.findViewById(R.id.editLoginAccount)).setText("9" + first.memberID);
		// Prefixing 9 gives an ID that no registered member has.
		login.findViewById(R.id.btnLogin).performClick();
		waitForToast(login.getString(R.string.txt_account_not_exist));

		login.findViewById(R.id.ivShowHistory).performClick();
		// Picking the account again restores both fields, including the password changed above.
		accounts.performItemClick(null, 1, 1);
		login.findViewById(R.id.btnLogin).performClick();
		Intent toMain = nextStarted(login);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// The first member has no mail, so the count is 0.
		assertEquals(0, toMain.getIntExtra("unread_mail_count", -1));
		assertEquals(first.memberID, AccountBusiness.getCurrentUser(context).memberID);
		assertTrue(AccountBusiness.getCurrentUser(context).online);
	}

	@Test
	public void settingsChangesThePasswordChecksUpdatesAndLogsOut() {
		UserBean user = member(0, true);
		// Main is built with no intent extras; the member saved above is current.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		tab(main.get(), R.id.btnStore, 4).getView().findViewById(R.id.layoutSettingsItem).performClick();
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		SettingsActivity settings = controller.get();

		// notifications turned off stay off when the settings are opened again
		settings.findViewById(R.id.cbNotification).performClick();
		// A second instance reads the stored setting, proving it was saved, not only shown.
		ActivityController<SettingsActivity> again = Robolectric.buildActivity(SettingsActivity.class).setup();
		assertFalse(((CheckBox) again.get().findViewById(R.id.cbNotification)).isChecked());
		// The sound option is disabled while notifications are off.
		assertFalse(again.get().findViewById(R.id.cbNotificationSound).isEnabled());
		again.pause().stop().destroy();

		settings.findViewById(R.id.layoutAbout).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// The about screen shows the app's version name.
		assertEquals("1.0", text(about, R.id.txtVersion));

		settings.findViewById(R.id.layoutModifyPwd).performClick();
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		((EditText) modify.findViewById(R.id.editPwd)).setText(user.passWord + "0");
		((EditText) modify.findViewById(R.id.editNewPassword)).setText("abc123");
		modify.findViewById(R.id.btnSetting).performClick();
		// The wrong old password is rejected before the right one is tried.
		waitForToast(modify.getString(R.string.password_wrong));
		((EditText) modify.findViewById(R.id.editPwd)).setText(user.passWord);
		modify.findViewById(R.id.btnSetting).performClick();
		waitForToast(modify.getString(R.string.alert_password_set_success));
		// A successful change finishes the screen.
		assertTrue(modify.isFinishing());

		settings.findViewById(R.id.layoutFeedback).performClick();
		// The progress layout shows while the check waits for its reply and hides again once the
		// toast appears.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.base_progress_layout).getVisibility());
		waitForToast("没有更新");
		assertEquals(View.GONE, settings.findViewById(R.id.base_progress_layout).getVisibility());

		settings.findViewById(R.id.layoutLogout).performClick();
		// The logout asks for confirmation; its positive button does the logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent toGuide = shadowOf(settings).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		assertTrue(main.get().isFinishing());
		assertTrue(settings.isFinishing());
		// Logout finishes Main and settings, starts the guide and marks the member offline.
		assertFalse(AccountBusiness.getCurrentUser(context).online);
		// The settings controller is destroyed here, since tearDown handles only Main.
		controller.pause().stop().destroy();

		// the login screen still offers the member, with the new password, and deletes it
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		guide.findViewById(R.id.btn_login).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.ivShowHistory).performClick();
		ListView accounts = (ListView) login.findViewById(R.id.list);
		// Position 0 is the only account left.
		accounts.performItemClick(null, 0, 0);
		// The account list holds the password changed above.
		assertEquals(user.memberID + " abc123", text(login, R.id.editLoginAccount) + " " + text(login, R.id.editPwd));
		login.findViewById(R.id.ivShowHistory).performClick();
		// getView builds a new row for position 0; its delete button removes the account and, with
		// it, the current user.
		accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.ivDelete).performClick();
		assertEquals(View.GONE, accounts.getVisibility());
		assertTrue(AccountBusiness.getAccounts(context).isEmpty());
		assertNull(AccountBusiness.getCurrentUser(context));
	}

	@Test
	public void mainShowsFiveTabsAndExitsOnTheSecondBack() {
		member(0, true);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		String[] titles = activity.getResources().getStringArray(R.array.main_tabs_titles);
		int[] buttons = { R.id.btnRecommend, R.id.btnSearch, R.id.btnMail, R.id.btnMe, R.id.btnStore };
		// Entries pair by index with the titles, so btnMe pairs with StoreFragment and btnStore
		// with MeFragment.
		Class<?>[] fragments = { RecommendFragment.class, SearchFragemnt.class, MailFragment.class, StoreFragment.class, MeFragment.class };
		TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
		assertEquals(titles[0], tabs.getCurrentTabTag());
		// Going backward makes every click change the tab; starting from index 0 would click the
		// tab already shown.
		for (int i = buttons.length - 1; i >= 0; i--) {
			assertEquals(titles[i], text(activity, buttons[i]));
			assertTrue(fragments[i].isInstance(tab(activity, buttons[i], i)));
			assertEquals(titles[i], tabs.getCurrentTabTag());
		}

		// this version is not on the forced-update list, so Main stays; other keys pass on; back twice leaves
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back shows the exit alert and is not consumed.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(activity.getString(R.string.exit_alert), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// The second back is consumed and kills the process, which ShadowProcess records.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mainTabIndicatorSlidesToTheFifthTabWithButtonAnimation() {
		member(0, true);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		HorizontalIndicatorTabWidget tabs = (HorizontalIndicatorTabWidget) main.get().findViewById(R.id.tabsWidget);
		// The indicator starts on tab 3, so the click below makes it slide one tab.
		tabs.setSelection(3, true, true);
		main.get().findViewById(R.id.btnStore).performClick();
		// One second of looper time lets the slide finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Native graphics mode makes the drawn pixels real, so the indicator color can be read.
		Bitmap bitmap = Bitmap.createBitmap(tabs.getWidth(), tabs.getHeight(), Bitmap.Config.ARGB_8888);
		tabs.draw(new Canvas(bitmap));
		// one tab's width is less than the animation's 120 ms, yet the indicator gets there
		View store = main.get().findViewById(R.id.tabBtnStore);
		int color = context.getResources().getColor(R.color.horizontal_indicator_color);
		// Row 1 at the middle of the store tab holds the indicator; the middle of the tab to its
		// left does not.
		assertEquals(color, bitmap.getPixel(store.getLeft() + store.getWidth() / 2, 1));
		assertNotEquals(color, bitmap.getPixel(store.getLeft() - store.getWidth() / 2, 1));
	}
}
