/*
 * Drives the mail tab on Main, the conversation screen and the system-mail screens under
 * Robolectric, against the server that server() prepares. Each test first seeds accounts and mail
 * through direct requests. member(), nick(), write() and hi() act as whichever account
 * AccountBusiness holds as current at that moment, so the order of these calls decides who sends
 * and who receives. Screens are built through open(), which records every controller so tearDown
 * can destroy it. The helpers then poll with waitFor until asynchronous loads reach adapters and
 * views.
 */
package com.solvitor.jobs;

import static com.solvitor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.library.util.PackageUtil;

import com.solvitor.R;
import com.solvitor.activity.AvatarActivity;
import com.solvitor.activity.CompleteUserDataActivity;
import com.solvitor.activity.RecNewActivity;
import com.solvitor.activity.ServiceOpenActivity;
import com.solvitor.adapter.BaseSimpleAdapter;
import com.solvitor.bean.MailDetailBean;
import com.solvitor.bean.MailItemBean;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.mail.MailContentActivity;
import com.solvitor.mail.MailFragment;
import com.solvitor.mail.MailSystemContentActivity;
import com.solvitor.mail.MailSystemDetailActivity;
import com.solvitor.main.MainActivity;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.model.request.CompleteUserDataRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.SendMailResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 10 (mail tab), 11 (conversation) and 12 (system mail), each from the screen a member starts
 * it from, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MailJobsTest {
	private Context context;
	private MainActivity main;
	/**
	 * Controllers in build order. When openMail() is the first screen a test opens, Main sits at
	 * index 0, and the system-mail test relies on that when it removes entry 0.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Runs before any request, so every test's seeding and screens talk to the same server;
		// tests also reuse its return value to grant services.
		server();
	}

	@After
	public void tearDown() {
		// open screens stay registered on the shared EventBus unless destroyed
		for (ActivityController<?> c : opened) {
			// Steps through the lifecycle in order instead of jumping straight to destroy, so each
			// screen unregisters as it would on a device.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void mailTabShowsUnreadListsContactsAndDeletesSelected() {
		UserBean a = member(0, true);
		UserBean b = member(0, true);
		UserBean me = member(1, true);
		// Sets the nickname of the account made current by the member() call just above, the
		// receiver in this test.
		nick("小红");
		write(a.memberID, "你好");
		write(b.memberID, "你好");
		// a greets before b, so b's greeting is the newest and its row comes first in the inbox.
		hi(a, me);
		hi(b, me);
		MailFragment mail = openMail();
		ListView inbox = list(page(mail, 0), 2);
		assertEquals(b.memberID, item(inbox, 0).MemberID);
		// One unread greeting from each sender gives 2 on both the tab button and the mail page's
		// own badge.
		waitFor("unread badges", () -> "2".equals(visible(mainBadge())) && "2".equals(visible(mail.getView().findViewById(R.id.txtUnReadMail))));
		// Position 2 is a's row, the older greeting; it carries its own single unread.
		assertEquals("1", visible(row(inbox, 2).findViewById(R.id.txtUnReadCount)));

		// row 2 is the second mail: the list's header sits at position 0
		inbox.performItemClick(row(inbox, 2), 2, 2);
		assertEquals(a.memberID, nextStarted(main).getStringExtra("user_id"));
		// The count is hidden with INVISIBLE rather than GONE once the row is opened.
		assertEquals(View.INVISIBLE, row(inbox, 2).findViewById(R.id.txtUnReadCount).getVisibility());

		// the contacts tab lists the members I wrote to, newest first
		ListView contacts = list(page(mail, 1), 2);
		assertEquals(b.memberID, item(contacts, 0).MemberID);
		assertEquals(a.memberID, item(contacts, 1).MemberID);

		// a long press enters delete mode, back leaves it
		page(mail, 0);
		// Position 1 is b's row; the long press enters delete mode and shows the bottom button
		// bar.
		longPress(inbox, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bottom_button).getVisibility());
		// A true return means Main consumed back to leave delete mode instead of closing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, main.findViewById(R.id.layout_bottom_button).getVisibility());

		longPress(inbox, 1);
		// The long press already selected row 1, so tapping row 2 brings the selection to 2, the
		// count confirmDelete expects in the dialog.
		inbox.performItemClick(row(inbox, 2), 2, 2);
		confirmDelete(2);
		rows(inbox, 0);
		// With both unread rows deleted, the tab badge goes away entirely.
		waitFor("no badge", () -> mainBadge().getVisibility() == View.GONE);
		assertEquals(View.GONE, mail.getView().findViewById(R.id.txtUnReadMail).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_bottom_button).getVisibility());
	}

	@Test
	public void emptyInboxOffersNewMembersAndContactsCancelClearsEveryRow() {
		// Neither a nor b gets an avatar (second argument false), and nobody writes to the
		// receiver, so her inbox stays empty while her contacts hold both.
		UserBean a = member(0, false);
		UserBean b = member(0, false);
		member(1, true);
		nick("小红");
		write(a.memberID, "你好");
		write(b.memberID, "你好");
		MailFragment mail = openMail();
		View empty = page(mail, 0).getView().findViewById(R.id.layoutEmpty);
		waitFor("the empty inbox", () -> empty.getVisibility() == View.VISIBLE);
		assertEquals(context.getString(R.string.txt_mail_inbox_empty), textIn(empty, R.id.txtEmtpyTitle));
		empty.findViewById(R.id.btnEmtpy).performClick();
		Intent next = nextStarted(main);
		assertEquals(RecNewActivity.class.getName(), next.getComponent().getClassName());
		// Opened from the empty mail inbox, the new-members screen gets type 1; Main's own daily
		// greeting uses 2.
		assertEquals(1, next.getIntExtra("extra_from_type", 0));

		// cancelling delete mode entered on the last row clears that row too
		ListView contacts = list(page(mail, 1), 2);
		// Position 2 is the last contact row, adapter index 1, which the select check below reads.
		longPress(contacts, 2);
		// The second bottom button cancels delete mode; the check confirms the row entered on is
		// unselected too.
		main.findViewById(R.id.btnSecondButton).performClick();
		assertFalse(item(contacts, 1).select);

		longPress(contacts, 1);
		contacts.performItemClick(row(contacts, 2), 2, 2);
		confirmDelete(2);
		rows(contacts, 0);
	}

	@Test
	public void anEmptyPageAfterAFullOneKeepsTheInboxRows() {
		List<UserBean> senders = new ArrayList<UserBean>();
		for (int i = 0; i < 6; i++) {
			senders.add(member(0, true));
		}
		UserBean me = member(1, true);
		for (UserBean sender : senders) {
			hi(sender, me);
		}
		MailFragment mail = openMail();
		ListView inbox = list(page(mail, 0), 6);
		BaseSimpleAdapter rows = (BaseSimpleAdapter) adapter(inbox);
		// scrolled to the end: the next page is asked for and comes empty
		rows.onScroll(inbox, 0, 8, 8);
		rows.onScrollStateChanged(inbox, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the last page", () -> !rows.hasNextPage());
		// The empty page left the six rows in place, and the empty layout stays hidden.
		assertEquals(6, rows.getCount());
		assertEquals(View.GONE, page(mail, 0).getView().findViewById(R.id.layoutEmpty).getVisibility());
	}

	@Test
	public void conversationReadsPagesBackAndAnswers() {
		UserBean other = member(1, true);
		nick("小美");
		UserBean me = member(1, true);
		nick("小红");
		// Makes the other woman current so the eight mails below go from her to me.
		AccountBusiness.saveUser(context, other);
		for (int i = 1; i <= 8; i++) {
			write(me.memberID, "第" + i + "封");
		}
		// Back to the receiver before Main opens, so the inbox shown is hers.
		AccountBusiness.saveUser(context, me);
		MailFragment mail = openMail();
		ListView inbox = list(page(mail, 0), 1);
		waitFor("8 unread", () -> "8".equals(visible(mainBadge())));
		assertEquals("8", visible(row(inbox, 1).findViewById(R.id.txtUnReadCount)));
		inbox.performItemClick(row(inbox, 1), 1, 1);
		Intent toConversation = nextStarted(main);
		assertEquals(other.memberID, toConversation.getStringExtra("user_id"));

		MailContentActivity conversation = open(MailContentActivity.class, toConversation);
		ListView mails = (ListView) conversation.findViewById(R.id.listMail);
		// The first page holds six mails, the newest six of eight: mails 3 to 8, oldest at the
		// top.
		rows(mails, 6);
		assertEquals("第3封", letter(mails, 0).emailText);
		assertEquals("第8封", letter(mails, 5).emailText);
		// reading marks the mails read: the badges drop
		waitFor("no badge", () -> mainBadge().getVisibility() == View.GONE);
		assertEquals(View.GONE, mail.getView().findViewById(R.id.txtUnReadMail).getVisibility());

		// Pulling past the top loads the older page, bringing the two remaining mails in above: 8
		// rows, mail 1 first.
		pull(mails);
		rows(mails, 8);
		assertEquals("第1封", letter(mails, 0).emailText);

		// nothing typed: nothing is sent
		conversation.findViewById(R.id.btnSend).performClick();
		// No request was started, since the progress overlay never became visible.
		assertNotEquals(View.VISIBLE, conversation.findViewById(R.id.base_progress_layout).getVisibility());
		EditText edit = (EditText) conversation.findViewById(R.id.editMail);
		edit.setText("很高兴认识你");
		conversation.findViewById(R.id.btnSend).performClick();
		rows(mails, 9);
		assertEquals("很高兴认识你", letter(mails, 8).emailText);
		// The sent mail is appended with type "1", and the input box is emptied afterwards.
		assertEquals("1", letter(mails, 8).emailType);
		assertEquals("", edit.getText().toString());

		conversation.findViewById(R.id.imgQuickReplay).performClick();
		ListView quick = (ListView) conversation.findViewById(R.id.listQuickReply);
		assertEquals(View.VISIBLE, quick.getVisibility());
		row(quick, 1).findViewById(R.id.item).performClick();
		// The second entry of the quick-reply array is the one tapped, and it is copied into the
		// input box.
		String reply = context.getResources().getStringArray(R.array.quick_replay)[1];
		assertEquals(reply, edit.getText().toString());
		assertEquals(View.GONE, quick.getVisibility());
		conversation.findViewById(R.id.btnSend).performClick();
		rows(mails, 10);
		assertEquals(reply, letter(mails, 9).emailText);
	}

	@Test
	public void writingWithoutServiceNicknameOrAvatarLeadsToWhatIsMissing() {
		UserBean to = member(1, true);
		// a man without the reply service (code 5)
		member(0, true);
		nick("阿强");
		// send() returns the conversation screen; nextStarted reads the screen it opened in
		// response to the send.
		Intent next = nextStarted(send(to));
		assertEquals(ServiceOpenActivity.class.getName(), next.getComponent().getClassName());
		// no nickname (code 6)
		member(1, true);
		next = nextStarted(send(to));
		assertEquals(CompleteUserDataActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("complete_user_data_type", 0));
		// no avatar (code 18): the dialog's upload opens the avatar screen, still logged in
		member(1, false);
		MailContentActivity conversation = send(to);
		// The dialog shows asynchronously after the send's response, so the test polls for it.
		waitFor("the upload dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.txt_upload_pic_content), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		next = nextStarted(conversation);
		assertEquals(AvatarActivity.class.getName(), next.getComponent().getClassName());
		// The avatar screen is told not to refresh the unread count, and the account is still
		// online afterwards.
		assertFalse(next.getBooleanExtra("refresh_unread_mail_count", true));
		assertTrue(AccountBusiness.getCurrentUser(context).online);
	}

	@Test
	public void systemTabListsGrantMailsAndOpensTheirPage() throws Exception {
		UserBean me = member(0, false);
		// Each grant produces one system mail, two unread in all.
		server().grantVip(me.memberID);
		server().grantReplyMonth(me.memberID);
		MailFragment mail = openMail();
		// Unread system mail counts toward the tab badge. The mail page itself shows only the dot,
		// not the number badge.
		waitFor("2 unread", () -> "2".equals(visible(mainBadge())));
		assertEquals(View.VISIBLE, mail.getView().findViewById(R.id.imgUnReadSystem).getVisibility());
		assertEquals(View.GONE, mail.getView().findViewById(R.id.txtUnReadMail).getVisibility());
		ListView system = list(page(mail, 2), 2);
		// Row 1 is the mail from the reply-month grant, the later of the two grants.
		assertEquals("写信包月服务已开通", textIn(row(system, 1), R.id.txtMailTitle));
		assertEquals("1条未读", visible(row(system, 1).findViewById(R.id.txtUnReadCount)));

		system.performItemClick(row(system, 1), 1, 1);
		Intent toDetail = nextStarted(main);
		assertEquals(MailSystemDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		// The detail page's address: the configured server URL, then sysmail/, the mail ID from
		// the intent and .html.
		String page = PackageUtil.getConfigString("server_url") + "sysmail/" + toDetail.getIntExtra("email_id", 0) + ".html";
		WebView web = (WebView) open(MailSystemDetailActivity.class, toDetail).findViewById(R.id.web_view);
		waitFor("the mail's page", () -> page.equals(shadowOf(web).getLastLoadedUrl()));
		// Fetches the same page straight from the server to check that it carries the mail's
		// title.
		assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("写信包月服务已开通"));
		// Opening the detail marks that mail read, so the badge drops from 2 to 1.
		waitFor("1 unread", () -> "1".equals(visible(mainBadge())));
		// the text form of the same mail
		Activity content = open(MailSystemContentActivity.class, new Intent(toDetail).setClass(context, MailSystemContentActivity.class));
		// The content view is expected to show the page address.
		waitFor("the mail's text", () -> page.equals(text(content, R.id.content)));
		// The title view's text ends with a line break followed by the mail title; the message
		// argument prints the whole text on failure.
		assertTrue(text(content, R.id.title), text(content, R.id.title).endsWith("\n写信包月服务已开通"));

		// reloaded, the read mail shows no count; once it is deleted the row below shows its own
		pull(system);
		waitFor("the read mail", () -> row(system, 1).findViewById(R.id.txtUnReadCount).getVisibility() == View.GONE);
		longPress(system, 1);
		confirmDelete(1);
		rows(system, 1);
		// After the delete the remaining mail moves up to position 1, and the test waits until
		// that row is redrawn.
		waitFor("the redrawn row", () -> "VIP会员已开通".equals(textIn(row(system, 1), R.id.txtMailTitle)));
		assertEquals("1条未读", visible(row(system, 1).findViewById(R.id.txtUnReadCount)));

		// Main is left while a delete is on its way
		longPress(system, 1);
		confirmDelete(1);
		// Entry 0 is Main, since openMail() built it first. It is destroyed before the delete
		// response arrives, and the list still ends with no rows.
		opened.remove(0).pause().stop().destroy();
		rows(system, 0);
	}

	// --- helpers ---

	private void nick(String name) {
		// Only the nickname is set on the request body built from the context; it applies to the
		// current account.
		CompleteUserDataRequest.Body body = new CompleteUserDataRequest.Body(context);
		body.NickName = name;
		request(ServerFieldUtils.createCompleteUserDataRequest(body), BaseResponse.class);
	}

	/** The current member writes a mail. */
	private void write(String to, String text) {
		request(ServerFieldUtils.createSendMailRequest(context, to, text, 0), SendMailResponse.class);
	}

	/** from greets to, who becomes the current member again. */
	private void hi(UserBean from, UserBean to) {
		// The sender is made current for the request, then the receiver is restored as current.
		AccountBusiness.saveUser(context, from);
		request(ServerFieldUtils.createSayHiRequest(context, to.memberID), BaseResponse.class);
		AccountBusiness.saveUser(context, to);
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start, post-create, resume and visible, so its
		// views exist on return.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Main as the current member, on its Mail tab. */
	private MailFragment openMail() {
		main = open(MainActivity.class, new Intent(context, MainActivity.class));
		MailFragment mail = (MailFragment) tab(main, R.id.btnMail, 2);
		// Each getNextStartedActivity call removes one queued intent. The loop drains them, so
		// later nextStarted(main) calls see only screens the test's own taps start.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the daily greeting screen a woman gets first
		}
		return mail;
	}

	/** Taps the mail tab's strip at index and returns that page. */
	private Fragment page(MailFragment mail, int index) {
		((android.view.ViewGroup) mail.getView().findViewById(R.id.tabWidget)).getChildAt(index).performClick();
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", and the tag
		// is found only after the pager has created that page.
		waitFor("page " + index, () -> mail.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index) != null);
		return mail.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
	}

	private ListView list(Fragment page, int count) {
		ListView list = (ListView) page.getView().findViewById(R.id.list_mail_inbox);
		rows(list, count);
		return list;
	}

	private void rows(ListView list, int count) {
		// Polls because adapters fill after network responses.
		waitFor(count + " rows", () -> adapter(list).getCount() == count);
	}

	private MailItemBean item(ListView list, int index) {
		// Takes an adapter index, not a list position: index 0 is position 1, below the header.
		return (MailItemBean) adapter(list).getItem(index);
	}

	private MailDetailBean letter(ListView list, int index) {
		return (MailDetailBean) adapter(list).getItem(index);
	}

	/** The laid-out row at a list position (position 0 is the pull-to-refresh header). */
	private View row(ListView list, int position) {
		// getChildAt counts from the first visible row, so the position is offset by it. The test
		// waits until the row has been laid out.
		waitFor("row " + position, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void longPress(ListView list, int position) {
		// Calls the long-click listener directly, passing the position as the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
	}

	/** Taps the bottom delete button and confirms the dialog, which names the count. */
	private void confirmDelete(int count) {
		main.findViewById(R.id.btnDelete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The expected message is the count string formatted with the count, so a wrong selection
		// size fails here.
		assertEquals(context.getString(R.string.txt_delete_count_unit, "" + count), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	/** Drags the list down, past its top, and lets go. */
	private void pull(ListView list) {
		// All events share the down time t. The moves run y = 12, 112 … 1412, fifteen steps, and
		// the release happens at 1500.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 12; y < 1500; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, 1500, 0));
	}

	/** Opens a conversation with to as the current member and sends a line. */
	private MailContentActivity send(UserBean to) {
		MailContentActivity conversation = open(MailContentActivity.class,
				new Intent(context, MailContentActivity.class).putExtra("user_id", to.memberID));
		((EditText) conversation.findViewById(R.id.editMail)).setText("你好");
		conversation.findViewById(R.id.btnSend).performClick();
		return conversation;
	}

	private View mainBadge() {
		// The badge inside Main's mail tab button, not the one on the mail page.
		return main.findViewById(R.id.tabBtnMail).findViewById(R.id.txtUnReadMail);
	}

	/** The text of a visible view, or null. */
	private static String visible(View view) {
		// INVISIBLE and GONE both give null, so comparing with a count also checks the badge is
		// shown.
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
	}

	private static String textIn(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
