/*
 * Sends a register and then logins through BusinessUtil to the test server, reading each reply
 * from a shared reference so that a failing reply can be inspected as well as a successful one.
 */
package com.solvitor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.TestSupport;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.model.response.LoginResponse;
import com.solvitor.net.model.response.RegisterResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BusinessUtilTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Requests need the server running on the configured port before the test body starts.
		TestSupport.server();
	}

	@Test
	public void registerThenLogin() {
		// One reference serves all three requests; it is reset before each new request.
		final AtomicReference<AEntity> reply = new AtomicReference<AEntity>();
		BusinessUtil.getInstance().doRequest(context, listener(reply),
				ServerFieldUtils.createRegisterRequest(context, 1, "1990-05-01", "广东", "广州"), RegisterResponse.class);
		MeetEntity registered = await("register", reply);
		assertTrue(registered.errorMsg, registered.success);
		RegisterResponse.LoginBean user = ((RegisterResponse) registered.mType).UserInfo;
		assertNotNull(user.MemberID);
		assertEquals(1, user.Sex);

		// Without the reset, await would return the previous reply at once.
		reply.set(null);
		BusinessUtil.getInstance().doLogin(context, user.MemberID, user.PassWord, listener(reply));
		MeetEntity login = await("login", reply);
		assertTrue(login.errorMsg, login.success);
		LoginResponse response = (LoginResponse) login.mType;
		assertFalse(response.TokenKey.isEmpty());
		// The city comes from the registration above, showing that the login reads the stored
		// member.
		assertEquals("广州", response.City);

		reply.set(null);
		BusinessUtil.getInstance().doLogin(context, user.MemberID, user.PassWord + "x", listener(reply));
		MeetEntity wrong = await("wrong password", reply);
		assertFalse(wrong.success);
		// The server answers a wrong password with code 2 rather than a transport failure.
		assertEquals(2, wrong.code);
	}

	private static IReceiverListener listener(final AtomicReference<AEntity> reply) {
		return new IReceiverListener() {
			@Override
			public void onReceive(AEntity result) {
				reply.set(result);
			}
		};
	}

	/**
	 * Unlike TestSupport.request, this does not assert success, so the wrong-password reply can be
	 * checked.
	 */
	private static MeetEntity await(String what, final AtomicReference<AEntity> reply) {
		TestSupport.waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reply.get() != null;
			}
		});
		return (MeetEntity) reply.get();
	}
}
