/*
 * Keeps the device's saved accounts as one JSON list in SharePersistent under key_accounts, and
 * the current account's member ID under a separate key. Each read parses the list afresh with
 * Gson. Each change parses the list, edits it and writes the whole list back, so returned UserBean
 * objects are copies that must be passed to saveUser for changes to persist. The static
 * synchronized methods lock on the class, so their read-modify-write sequences do not interleave.
 */
package com.solvitor.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvitor.bean.UserBean;
import com.solvitor.utils.MeetConstants;
import com.solvitor.utils.SharePersistent;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存的账号：全部账号（最近使用的在前）和当前账号。
 * 退出登录只把当前账号标记为离线，账号仍保留。
 */
public class AccountBusiness {

	private static final String KEY_ACCOUNTS = "key_accounts";
	private static final String KEY_CURRENT_MEMBER_ID = "key_current_member_id";

	private AccountBusiness() {}

	/**
	 * @return 当前账号（可能已离线），没有时为 null
	 */
	public static synchronized UserBean getCurrentUser(Context context) {
		String memberID = SharePersistent.getInstance().get(context, KEY_CURRENT_MEMBER_ID);
		// When there is no current ID, for example after the current account was deleted, there is
		// no current user.
		if (TextUtils.isEmpty(memberID)) {
			return null;
		}
		for (UserBean user : getAccounts(context)) {
			if (memberID.equals(user.memberID)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * 保存账号，设为当前账号并在线
	 */
	public static synchronized void saveUser(Context context, UserBean user) {
		user.online = true;
		List<UserBean> accounts = getAccounts(context);
		// Any entry with the same member ID is removed first, which keeps IDs unique. Example:
		// with [A, B] saved, saving B gives [B, A].
		removeAccount(accounts, user.memberID);
		accounts.add(0, user);
		saveAccounts(context, accounts);
		SharePersistent.getInstance().put(context, KEY_CURRENT_MEMBER_ID, user.memberID);
	}

	/**
	 * 重新登录后保存新的 token 等信息
	 */
	public static void reLogin(Context context, UserBean user) {
		saveUser(context, user);
	}

	public static synchronized void logout(Context context) {
		String memberID = SharePersistent.getInstance().get(context, KEY_CURRENT_MEMBER_ID);
		List<UserBean> accounts = getAccounts(context);
		for (UserBean user : accounts) {
			// Only the online flag changes; the account stays saved and remains the current one.
			if (user.memberID.equals(memberID)) {
				user.online = false;
			}
		}
		saveAccounts(context, accounts);
	}

	public static boolean isVipMember(Context context) {
		UserBean user = getCurrentUser(context);
		return user != null && MeetConstants.VIP.equals(user.vipType);
	}

	/**
	 * @return 本机保存的全部账号，最近使用的在前
	 */
	public static synchronized List<UserBean> getAccounts(Context context) {
		String json = SharePersistent.getInstance().get(context, KEY_ACCOUNTS);
		List<UserBean> accounts = null;
		if (!TextUtils.isEmpty(json)) {
			accounts = new Gson().fromJson(json, new TypeToken<ArrayList<UserBean>>() {}.getType());
		}
		// The result is never null: a missing value, or JSON that parses to null, yields an empty
		// list.
		return accounts == null ? new ArrayList<UserBean>() : accounts;
	}

	/**
	 * 删除保存的账号；删除的是当前账号时，不再有当前账号
	 */
	public static synchronized void deleteAccount(Context context, String memberID) {
		List<UserBean> accounts = getAccounts(context);
		removeAccount(accounts, memberID);
		saveAccounts(context, accounts);
		if (memberID.equals(SharePersistent.getInstance().get(context, KEY_CURRENT_MEMBER_ID))) {
			SharePersistent.getInstance().remove(context, KEY_CURRENT_MEMBER_ID);
		}
	}

	private static void removeAccount(List<UserBean> accounts, String memberID) {
		// Walks backward so that removing an element does not shift entries that have not been
		// checked yet.
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).memberID.equals(memberID)) {
				accounts.remove(i);
			}
		}
	}

	private static void saveAccounts(Context context, List<UserBean> accounts) {
		SharePersistent.getInstance().put(context, KEY_ACCOUNTS, new Gson().toJson(accounts));
	}
}
