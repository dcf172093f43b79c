/*
 * Builds the request objects that the networking layer sends to the server, one static factory per
 * server call. Each factory creates that request's Body, copies its arguments into the body's
 * fields and wraps the body in the matching request type. Most bodies take the Context in their
 * constructor. A few factories also read the device ID, the current location or the current
 * account from their helpers. The methods keep no state of their own and do not depend on each
 * other, so they can be called in any order.
 */
package com.solvitor.net;

import android.content.Context;

import com.solvitor.bean.SearchBean;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.net.model.request.AttentionRequest;
import com.solvitor.net.model.request.CheckAddressRequest;
import com.solvitor.net.model.request.CompleteUserDataRequest;
import com.solvitor.net.model.request.DelMailRequest;
import com.solvitor.net.model.request.DeletePhotoRequest;
import com.solvitor.net.model.request.GiftContactRequest;
import com.solvitor.net.model.request.GiftExchangeRequest;
import com.solvitor.net.model.request.LoginRequest;
import com.solvitor.net.model.request.LookMeRequest;
import com.solvitor.net.model.request.MailContentRequest;
import com.solvitor.net.model.request.MailRequest;
import com.solvitor.net.model.request.ModifyPasswordRequest;
import com.solvitor.net.model.request.MyInfoRequest;
import com.solvitor.net.model.request.PhotoRequest;
import com.solvitor.net.model.request.RecommendRequest;
import com.solvitor.net.model.request.RegisterRequest;
import com.solvitor.net.model.request.ReportPositionRequest;
import com.solvitor.net.model.request.SayHiRequest;
import com.solvitor.net.model.request.SearchRequest;
import com.solvitor.net.model.request.SendGiftRequest;
import com.solvitor.net.model.request.SendMailRequest;
import com.solvitor.net.model.request.SetUsrLogRequest;
import com.solvitor.net.model.request.StoreRequest;
import com.solvitor.net.model.request.ThirdDataRequest;
import com.solvitor.net.model.request.UserReportRequest;
import com.solvitor.net.model.request.ViewAttentionRequest;
import com.solvitor.net.model.request.ViewGiftRequest;
import com.solvitor.net.model.request.ViewPhotoRequest;
import com.solvitor.net.model.request.ViewPrivilegeCfgRequest;
import com.solvitor.net.model.request.ViewPrivilegeRequest;
import com.solvitor.utils.MeetConstants;
import com.solvitor.utils.MeetLocation;
import com.solvitor.utils.TelephoneUtil;

import java.util.ArrayList;
import java.util.List;

public class ServerFieldUtils {
	/**
	 * The age argument goes into the Birthday field unchanged. The Imei field is filled from
	 * TelephoneUtil.getDeviceId rather than from a caller argument.
	 */
	public static RegisterRequest createRegisterRequest(Context context,int sex,String age,String province,String city){
		RegisterRequest.Body body=new RegisterRequest.Body();
		body.Sex=sex;
		body.Birthday=age;
		body.Province=province;
		body.City=city;
		body.Imei=TelephoneUtil.getDeviceId(context);
		return new RegisterRequest(body);
	}
	
	public static LoginRequest createLoginRequest(Context context,String memberId,String passWord){
		LoginRequest.Body body=new LoginRequest.Body();
		body.MemberID=memberId;
		body.PassWord=passWord;
		// The location array is indexed without a length check, so it must hold at least two
		// entries. Element 0 goes to the Lan field and element 1 to the Lat field.
		String[] location = MeetLocation.getInstance(context).getLocation();
		body.Lan = location[0];
		body.Lat = location[1];
		return new LoginRequest(body);
	}
	
	public static ReportPositionRequest createReportLocationRequest(Context context){
		// The fields of the current user are read directly, so getCurrentUser must return a
		// non-null user here or this line throws NullPointerException.
		UserBean user = AccountBusiness.getCurrentUser(context);
		String[] location = MeetLocation.getInstance(context).getLocation();
		ReportPositionRequest.Body body = new ReportPositionRequest.Body();
		body.MemberID = user.memberID;
		body.TokenKey = user.tokenKey;
		// Location elements are mapped in the same order as in createLoginRequest: element 0 to
		// Lon and element 1 to Lat.
		body.Lon = location[0];
		body.Lat = location[1];
		return new ReportPositionRequest(body);
	}
	
	public static RecommendRequest createRecommendRequest(Context context,int recommendType,int startPosition,int count){
		RecommendRequest.Body body=new RecommendRequest.Body(context);
		body.RecommedType =recommendType;
		// NPos is the start position of the page and ICount is how many entries to request, as
		// passed by the caller.
		body.NPos=startPosition;
		body.ICount=count;
		return new RecommendRequest(body);
	}
	
	public static ThirdDataRequest createThirdDataRequest(Context context,String friendMemberID){
		ThirdDataRequest.Body body=new ThirdDataRequest.Body(context);
		body.FriendMemberID=friendMemberID;
		return new ThirdDataRequest(body);
	}
	
	/**
	 * Picks one of three search modes from the bean, and each mode fills a different set of
	 * fields.
	 */
	public static SearchRequest createSearchRequest(Context context,int startPosition,int count,SearchBean bean){
		SearchRequest.Body body=new SearchRequest.Body(context);
		body.NPos=startPosition;
		body.ICount=count;
		// With no bean, only the empty-search marker and the paging fields are set.
		if(bean == null){
			body.Search = MeetConstants.SEARCH_EMPTY;
		}else{
			// The constant is the receiver of equals, so a null bean.search does not throw and
			// falls into the filter branch.
			if(MeetConstants.SEARCH_ID.equals(bean.search))
			{
				// In ID mode only the search type and the search content are sent, and the age,
				// region and other filters in the bean are ignored.
				body.Search = bean.search;
				body.SearchContent = bean.searchContent;
			}else{
				// In every other case the bean's own search value is replaced by the normal-search
				// marker, and all seven filter fields are copied. For example, a bean with search
				// "x" and age "25" sends SEARCH_NORMAIL with Age "25".
				body.Search = MeetConstants.SEARCH_NORMAIL;
				body.Age = bean.age;
				body.Province=bean.province;
				body.City=bean.city;
				body.Education=bean.education;
				body.HistoryMarriage=bean.marriage;
				body.Height=bean.height;
				body.Salary=bean.salary;
			}
		}
		return new SearchRequest(body);
	}
	
	
	
	public static MailRequest createMailRequest(Context context,int startIndex,int count,int type){
		// StartIndex and Count page through the mail list, and type is passed through to the
		// server unchanged.
		MailRequest.Body body=new MailRequest.Body(context);
		body.StartIndex = startIndex;
		body.Count=count;
		body.Type = type;
		return new MailRequest(body);
	}
	
	public static MailContentRequest createMailContentRequest(Context context,int startIndex,int count,String sendMailMemberID,int mailId){
		// Combines paging with the sender's member ID and the mail ID to request the content of
		// one conversation.
		MailContentRequest.Body body=new MailContentRequest.Body(context);
		body.StartIndex = startIndex;
		body.Count=count;
		body.SendMailMemberID = sendMailMemberID;
		body.MailID = mailId;
		return new MailContentRequest(body);
	}
	
	
	public static SendMailRequest createSendMailRequest(Context context,String mailToMemberID,String msg,int replyId) {
		// ReplyID is copied as given, and this method gives no special meaning to any value of it.
		SendMailRequest.Body body=new SendMailRequest.Body(context);
		body.MailToMemberID=mailToMemberID;
		body.Message = msg;
		body.ReplyID = replyId;
		return new SendMailRequest(body);
	}
	
	/**我的谁来看我个人信息*/
	public static MyInfoRequest createMyInfoRequest(Context context) {
		// Sets no fields beyond those the Body constructor fills from the context.
		MyInfoRequest.Body body=new MyInfoRequest.Body(context);
		return new MyInfoRequest(body);
	}
	
	/**查看相册*/
	public static ViewPhotoRequest createViewPhotoRequest(Context context) {
		ViewPhotoRequest.Body body=new ViewPhotoRequest.Body(context);
		return new ViewPhotoRequest(body);
	}
	/**查看关注*/
	public static ViewAttentionRequest createViewAttentionRequest(Context context,int attentionType,int startIndex,int count) {
		// AttentionType is passed to the server unchanged, together with the page start and size.
		ViewAttentionRequest.Body body=new ViewAttentionRequest.Body(context);
		body.AttentionType=attentionType;
		body.StartIndex=startIndex;
		body.Count=count;
		return new ViewAttentionRequest(body);
	}
	
	/** 谁来看我*/
	public static LookMeRequest createLookMeRequest(Context context,int startIndex,int count) {
		LookMeRequest.Body body=new LookMeRequest.Body(context);
		body.StartIndex=startIndex;
		body.Count=count;
		return new LookMeRequest(body);
	
	}
	
	/**打招呼*/
	public static SayHiRequest createSayHiRequest(Context context,String receiverId) {
		SayHiRequest.Body body=new SayHiRequest.Body(context);
		body.SayToMemberID=receiverId;
		return new SayHiRequest(body);
	}
	
	/**打招呼多个*/
	public static SayHiRequest createSayHiRequest(Context context,List<String> receiverIds){
		SayHiRequest.Body body=new SayHiRequest.Body(context);
		StringBuilder sb = new StringBuilder();
		// A comma is appended after every ID except the last. For example, ["a","b","c"] becomes
		// "a,b,c", a single ID gets no comma, and an empty list gives "". A null list throws
		// NullPointerException on the size call.
		for(int i=0;i<receiverIds.size();i++){
			sb.append(receiverIds.get(i));
			if(i<receiverIds.size()-1){
				sb.append(",");
			}
		}
		body.SayToMemberID=sb.toString();
		return new SayHiRequest(body);
	}
	
	/**关注/取消*/
	public static AttentionRequest createAttentionRequest(Context context,int attentionType,String receiverId) {
		// The same attentionType field carries the choice between following and unfollowing, and
		// its value is passed through unchanged.
		AttentionRequest.Body body=new AttentionRequest.Body(context);
		body.AttentionType=attentionType;
		body.FriendMemberID=receiverId;
		return new AttentionRequest(body);
	}
	
	/**删除邮件*/
	public static DelMailRequest createDelMailRequest(Context context,String friendIds,String emailId){
		// Both IDs are strings copied unchanged, so any joining of several IDs must already be
		// done by the caller.
		DelMailRequest.Body body=new DelMailRequest.Body(context);
		body.FriendMemberID=friendIds;
		body.MailID=emailId;
		return new DelMailRequest(body);
	}
	/**完善资料*/
	public static CompleteUserDataRequest createCompleteUserDataRequest(CompleteUserDataRequest.Body body){
		return new CompleteUserDataRequest(body);
	}
	
	
	/**相册*/
	public static PhotoRequest createPhotoRequest(Context context,String type,ArrayList<String> photos){
		// The type string and the photo list are handed to the Body constructor, which decides how
		// they are stored.
		PhotoRequest.Body body = new PhotoRequest.Body(context,type,photos);
		return new PhotoRequest(body);
	}
	
	/**删除照片*/
	public static DeletePhotoRequest createDeletePhotoRequest(Context context,int photoId){
		DeletePhotoRequest.Body body = new DeletePhotoRequest.Body(context,photoId);
		return new DeletePhotoRequest(body);
	}
	
	public static SetUsrLogRequest createSetUsrLogRequest(Context context,int photoId){
		// The photoId argument is handed to the SetUsrLogRequest body constructor along with the
		// context.
		SetUsrLogRequest.Body body = new SetUsrLogRequest.Body(context,photoId);
		return new SetUsrLogRequest(body);
	}
	
	/**修改密码*/
	public static ModifyPasswordRequest createModifyPwdRequest(Context context,String oldpwd,String newPwd){
		// Both passwords go to the Body constructor as given.
		ModifyPasswordRequest.Body body = new ModifyPasswordRequest.Body(context,oldpwd,newPwd);
		return new ModifyPasswordRequest(body);
	}
	
	public static ViewPrivilegeRequest createViewPrivilegeRequest(Context context){
		ViewPrivilegeRequest.Body body=new ViewPrivilegeRequest.Body(context);
		return new ViewPrivilegeRequest(body);
	}
	
	public static ViewPrivilegeCfgRequest createViewPrivilegeCfgRequest(Context context,int type){
		// The type argument is passed to the body constructor unchanged, as in
		// createViewGiftRequest.
		ViewPrivilegeCfgRequest.Body body=new ViewPrivilegeCfgRequest.Body(context,type);
		return new ViewPrivilegeCfgRequest(body);
	}
	
	public static ViewGiftRequest createViewGiftRequest(Context context,int type){
		ViewGiftRequest.Body body=new ViewGiftRequest.Body(context,type);
		return new ViewGiftRequest(body);
	}
	
	public static SendGiftRequest createSendGiftRequest(Context context,String toMemberId,String giftIds){
		// The giftIds string is copied to GiftID unchanged, so several gift IDs must already be
		// joined by the caller.
		SendGiftRequest.Body body = new SendGiftRequest.Body(context);
		body.ToUserID=toMemberId;
		body.GiftID=giftIds;
		return new SendGiftRequest(body);
	}
	
	
	public static GiftContactRequest createGiftContactRequest(Context context,String userId,int startIndex,int count,int type,int catId){
		// The target user, the paging values, the type and the category ID are each copied into
		// their own field without any checks.
		GiftContactRequest.Body body=new GiftContactRequest.Body(context);
		body.ToUserID = userId;
		body.StartIndex = startIndex;
		body.Count = count;
		body.Type=type;
		body.CatID=catId;
		return new GiftContactRequest(body);
	}
	
	public static StoreRequest createStoreRequest(Context context,int startIndex,int count,int versionCode){
		// The versionCode argument is sent with the paging values in the VersionCode field.
		StoreRequest.Body body = new StoreRequest.Body(context);
		body.StartIndex = startIndex;
		body.Count = count;
		body.VersionCode = versionCode;
		return new StoreRequest(body);
	}
	
	
	public static GiftExchangeRequest createGiftExchangeRequest(Context context,int giftId){
		// Only the gift ID is supplied, and everything else comes from the context inside the
		// body.
		GiftExchangeRequest.Body body = new GiftExchangeRequest.Body(context,giftId);
		return new GiftExchangeRequest(body);
	}
	
	
	public static CheckAddressRequest createCheckAddressRequest(Context context,int giftId,String name,String mobile,String address){
		// The recipient name, mobile and address are passed straight to the body constructor
		// together with the gift ID.
		CheckAddressRequest.Body body = new CheckAddressRequest.Body(context,giftId,name,mobile,address);
		return new CheckAddressRequest(body);
	}
	
	/**举报用户*/
	public static UserReportRequest createUserReportRequest(Context context,String userId,String reason){
		// The reported user's ID and the reason text go to the body constructor unchanged.
		UserReportRequest.Body body = new UserReportRequest.Body(context,userId,reason);
		return new UserReportRequest(body);
	}
}
