/*
 * Checks the stored-account cycle of AccountBusiness on a fresh Robolectric application: nothing
 * stored at first, then save, re-login with changed fields, and logout, reading the current user
 * back after each step.
 */
package com.solvitor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvitor.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountBusinessTest {

	@Test
	public void saveReLoginLogout() {
		Context context = RuntimeEnvironment.getApplication();
		// Each test gets a fresh application, so no account is stored yet.
		assertNull(AccountBusiness.getCurrentUser(context));

		AccountBusiness.saveUser(context, new UserBean("100001", "pw1", "token1", "0", "0", 1));
		UserBean user = AccountBusiness.getCurrentUser(context);
		assertEquals("token1", user.tokenKey);
		// saveUser marks the stored account online.
		assertTrue(user.online);
		// The saved vipType "0" does not count as VIP.
		assertFalse(AccountBusiness.isVipMember(context));

		user.tokenKey = "token2";
		user.vipType = "1";
		// reLogin stores the changed token and vipType; "1" counts as VIP.
		AccountBusiness.reLogin(context, user);
		user = AccountBusiness.getCurrentUser(context);
		assertEquals("token2", user.tokenKey);
		assertTrue(AccountBusiness.isVipMember(context));

		AccountBusiness.logout(context);
		user = AccountBusiness.getCurrentUser(context);
		// Logout keeps the account and its token but marks it offline, and it stays the only entry
		// in the account list.
		assertFalse(user.online);
		assertEquals("token2", user.tokenKey);
		assertEquals(1, AccountBusiness.getAccounts(context).size());
		assertEquals("100001", AccountBusiness.getAccounts(context).get(0).memberID);
	}
}
