/*
 * Body base for logged-in requests. The constructor copies tokenKey and memberID from
 * AccountBusiness's current user and the app's version code from PackageUtil, so the values are
 * those at construction time.
 */
package com.solvitor.net.model.request;

import android.content.Context;

import cn.evledex.android.library.util.PackageUtil;

import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;

public class LoginedBody extends BaseBody {
	public String MemberID;
	public String TokenKey;
	public int VersionCode;
	
	public LoginedBody(Context context) {
		UserBean user = AccountBusiness.getCurrentUser(context);
		this.TokenKey = user.tokenKey;
		this.MemberID = user.memberID;
		this.VersionCode = PackageUtil.getVersionCode();
	}
}
