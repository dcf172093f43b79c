/*
 * Helpers shared by the Robolectric tests: they run one MeetServer per JVM, send requests through
 * BusinessUtil and block until the listener fires, and drive screens (guide, login, gallery pick,
 * avatar upload, tabs, dialogs, wheels) the way a member would. Nearly all waiting goes through
 * waitFor, which keeps running the paused main looper so that replies handed over from worker
 * threads are delivered; request, nextStarted, waitForToast and waitForCount are conditions passed
 * to it. member and request need a started server, which the tests get by calling server() in
 * their setUp. jpeg supplies the image bytes for avatars and picked photos.
 */
package com.solvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.PackageUtil;

import com.renlevik.library.widget.wheel.WheelView;
import com.solvitor.activity.AvatarUploadActivity;
import com.solvitor.activity.GuideActivity;
import com.solvitor.activity.LoginActivity;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.main.MainActivity;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.RegisterResponse;
import com.solvitor.net.model.response.ViewPhotoResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import server.MeetServer;

/**
 * Shared test helpers: the server stand-in and waiting for replies that arrive on worker threads.
 */
public class TestSupport {
	/** The running stand-in's stop action, kept where every Robolectric sandbox sees it. */
	private static final String RUNNING_KEY = "meet.test.server.stop";

	/**
	 * Server started by this copy of the class; null until its first server() call.
	 */
	private static MeetServer sServer;
	/**
	 * Stop action this copy put under RUNNING_KEY; compared by identity with the property to tell
	 * whether the server on the port is this copy's own.
	 */
	private static Runnable sStop;

	/**
	 * Starts the stand-in once, on the port of the server_url setting. A sandbox of another
	 * configuration loads its own copy of this class; it stops the other copy's server first.
	 */
	public static synchronized MeetServer server() {
		// System properties are shared by every class loader in the JVM, so this may be a Runnable
		// put there by another sandbox's copy of this class.
		Object running = System.getProperties().get(RUNNING_KEY);
		// A start is needed if this copy never started one or if another copy has since replaced
		// the property; when the identity matches, the running server is reused across tests.
		if (sServer == null || running != sStop) {
			// instanceof also skips null, the case of the first start in the JVM; stopping the
			// other copy's server frees the port before the new one binds it.
			if (running instanceof Runnable) {
				((Runnable) running).run();
			}
			final MeetServer server = MeetServer.start(Uri.parse(PackageUtil.getConfigString("server_url")).getPort());
			sServer = server;
			// The Runnable closes over the local server, so it stops exactly this instance even
			// after sServer is replaced by a later start.
			sStop = new Runnable() {
				@Override
				public void run() {
					server.stop();
				}
			};
			// Publishing the action lets a copy of this class in another sandbox stop this server
			// before starting its own.
			System.getProperties().put(RUNNING_KEY, sStop);
		}
		return sServer;
	}

	/**
	 * Idles the paused main looper, advancing the clock in small steps, until cond is true; fails
	 * after about 10 s.
	 */
	public static void waitFor(String what, Callable<Boolean> cond) {
		// With the main looper paused, posted work runs only when the test idles it, so replies
		// and delayed posts are delivered only by this loop.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The deadline counts wall time because replies come from real worker threads; since each
		// round sleeps at least 10 ms, at most about 1000 rounds fit, which is up to about 50 s of
		// looper time.
		long deadline = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Running what is already due before the first check lets a condition met by
				// queued tasks return without advancing the clock.
				looper.idle();
				if (cond.call()) {
					return;
				}
				// Checked after cond, so a condition that turns true in the last round still
				// counts.
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("timed out waiting for " + what);
				}
				// Advancing the looper clock by 50 ms fires delayed posts such as the splash's
				// timer; the real 10 ms sleep gives worker threads time to answer.
				looper.idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError("waiting for " + what, e);
		}
	}

	/**
	 * Registers a member, stores it as the current account and, if asked, gives it an avatar.
	 */
	public static UserBean member(int sex, boolean avatar) {
		// Registration uses a fixed birthday and place; the sex argument is passed through, and
		// request fails the test unless the server reports success.
		MeetEntity reply = request(ServerFieldUtils.createRegisterRequest(RuntimeEnvironment.getApplication(), sex, "1990-05-01", "广东", "广州"),
				RegisterResponse.class);
		// The reply's mType holds the parsed RegisterResponse, whose UserInfo carries the new
		// member's ID, password and token.
		RegisterResponse.LoginBean info = ((RegisterResponse) reply.mType).UserInfo;
		UserBean user = new UserBean(info.MemberID, info.PassWord, info.TokenKey, "0", "0", info.Sex);
		// Saving makes this member the current, online account, so later requests and screens act
		// as them until another member is saved.
		AccountBusiness.saveUser(RuntimeEnvironment.getApplication(), user);
		if (avatar) {
			ArrayList<String> photos = new ArrayList<String>();
			// One photo: the 64x48 JPEG encoded as Base64 without line breaks.
			photos.add(Base64.encodeToString(jpeg(), Base64.NO_WRAP));
			request(ServerFieldUtils.createPhotoRequest(RuntimeEnvironment.getApplication(), "3", photos), ViewPhotoResponse.class);
		}
		// The returned bean keeps the token from registration; a later login may store a newer
		// one.
		return user;
	}

	/**
	 * Sends one request and blocks until its reply, then asserts success with the server's error
	 * message as the failure text, so it suits only calls expected to succeed.
	 */
	public static MeetEntity request(IContentRequest request,
			Class<? extends BaseResponse> cls) {
		// An AtomicReference because the listener may run on a thread other than the waiting test
		// thread.
		final AtomicReference<AEntity> reply = new AtomicReference<AEntity>();
		BusinessUtil.getInstance().doRequest(RuntimeEnvironment.getApplication(), new IReceiverListener() {
			@Override
			public void onReceive(AEntity result) {
				reply.set(result);
			}
		}, request, cls);
		waitFor("reply", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reply.get() != null;
			}
		});
		// The cast expects BusinessUtil to deliver a MeetEntity to the listener.
		MeetEntity entity = (MeetEntity) reply.get();
		assertTrue(entity.errorMsg, entity.success);
		return entity;
	}

	/** Logs in from the guide screen and returns where the login screen goes. */
	public static Intent login(UserBean user) {
		// The guide screen is the entry point; its login button starts the login screen, which is
		// built from that intent.
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		guide.findViewById(R.id.btn_login).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.editLoginAccount)).setText(user.memberID);
		((EditText) login.findViewById(R.id.editPwd)).setText(user.passWord);
		// The login is a server round trip, so the next screen starts only after waiting rather
		// than during the click.
		login.findViewById(R.id.btnLogin).performClick();
		return nextStarted(login);
	}

	/** Answers the gallery chooser that the screen has just started with a picked photo. */
	public static Intent pickPhoto(Activity activity) throws Exception {
		// Precondition: the screen has just started a chooser; getNextStartedActivity also removes
		// that intent from the queue.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// nanoTime makes each Uri new, so repeated picks never meet a stream registered by an
		// earlier call.
		Uri picked = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		// The content resolver hands the JPEG bytes to whatever opens this Uri.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		// What the screen starts after the pick is the caller's next step, such as the upload
		// screen.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Rotates and confirms on the upload screen; returns its result. */
	public static Intent upload(Intent toUpload) {
		final AvatarUploadActivity upload = Robolectric.buildActivity(AvatarUploadActivity.class, toUpload).setup().get();
		// Rotating before confirming makes the upload go through the rotation path as well.
		upload.findViewById(R.id.rotateRight).performClick();
		upload.findViewById(R.id.btn_confirm).performClick();
		// The upload is a server round trip; the screen finishing marks that its result is set.
		waitFor("upload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return upload.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
		Intent result = shadowOf(upload).getResultIntent();
		// The photo URL doubles as the failure message, so a mismatch shows the URL that came
		// back.
		assertTrue(result.getStringExtra("photo_url"), result.getStringExtra("photo_url").startsWith("http://127.0.0.1:18080/img/"));
		return result;
	}

	/** Clicks a tab of the main strip and returns the fragment of that tab. */
	public static Fragment tab(MainActivity main, int button, int index) {
		// After the click the fragment transaction is still queued; idling commits it so
		// findFragmentByTag can see it.
		main.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Fragments are tagged by title, and index is the position in main_tabs_titles, which need
		// not match the button order (btnStore pairs with index 4).
		String tag = main.getResources().getStringArray(R.array.main_tabs_titles)[index];
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Unwraps a HeaderViewListAdapter, so counts and items leave out header and footer rows.
	 */
	public static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static void chooseInLatestDialog(int item) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first ListView found depth-first in the latest dialog's window.
		ListView list = findList(dialog.getWindow().getDecorView());
		// No view is passed, and the position doubles as the row id.
		list.performItemClick(null, item, item);
	}

	/** Drags a wheel of the latest dialog until it rests on the item. */
	public static void spin(int wheelId, int item) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(wheelId);
		// Starting at y 2000 leaves room to drag upward; each move shifts the finger 2 px, up
		// while the wheel shows an earlier item and down while it shows a later one.
		float y = 2000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		// Stops as soon as the wheel reports the item, or after 10000 moves, which is 20000 px of
		// drag.
		for (int i = 0; i < 10000 && wheel.getCurrentItem() != item; i++) {
			y += wheel.getCurrentItem() < item ? -2 : 2;
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
		// Fails if the move cap ran out or if the release left the wheel on another item.
		assertEquals(item, wheel.getCurrentItem());
	}

	/**
	 * Depth-first search in child order; returns the first ListView found, or null when the tree
	 * has none.
	 */
	public static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Polls the shadow's queue of started intents; since each read removes the intent, a second
	 * call waits for a later start.
	 */
	public static Intent nextStarted(final Activity activity) {
		final AtomicReference<Intent> started = new AtomicReference<Intent>();
		waitFor("the next screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started.set(shadowOf(activity).getNextStartedActivity());
				return started.get() != null;
			}
		});
		return started.get();
	}

	public static void waitForToast(final String text) {
		waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// showedToast looks at every toast shown so far in the test, not only the latest
				// one.
				return ShadowToast.showedToast(text);
			}
		});
	}

	public static void waitForCount(final AbsListView grid, final int count) {
		waitFor(count + " cells", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for an exact count; a count that passes the target never matches and the
				// wait times out.
				return grid.getAdapter().getCount() == count;
			}
		});
	}

	public static String text(Activity activity, int id) {
		// Fails with a ClassCastException when the id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static byte[] jpeg() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A new BufferedImage is all black, so every call returns the same small JPEG.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			// Writing to memory is not expected to fail; if it does, the test fails with the
			// cause.
			throw new AssertionError(e);
		}
	}
}
