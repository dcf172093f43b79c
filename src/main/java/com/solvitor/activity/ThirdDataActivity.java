/*
 * Shows another member's profile and lets the viewer greet, follow, write to, or send a gift to
 * them. onCreate binds the views, reads the target id from the "user_id" extra, then sends one
 * profile request. Its callback stores the parsed response and posts a message to mHandler. The
 * handler reveals the content and runs bindView, which fills the header, up to four photo
 * thumbnails and the detail sections. The greet and follow buttons send further requests whose
 * results come back as toasts through the same handler, while the other buttons open new screens
 * that are passed the same id.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.business.AccountBusiness;
import com.solvitor.business.BusinessUtil;
import com.solvitor.mail.MailContentActivity;
import com.solvitor.me.PhotoViewActivity;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.ThirdDataResponse;
import com.solvitor.net.parser.BaseParser;
import com.solvitor.store.GiftListActivity;
import com.solvitor.store.ThirdGiftActivity;
import com.solvitor.utils.StringTools;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ThirdDataActivity extends BaseTaskActivity implements View.OnClickListener {

    /**
     * Handler message codes for the greet and follow results. MSG_REQUEST_SUCCESS and
     * MSG_REQUEST_FAILED (1 and 2) stand for load success and failure, so new codes must not reuse them.
     */
    private static final int MSG_SAY_HI_SUCCESS = 0x03;

    /**
     * Handled with no toast of its own; like every message, it still dismisses the progress dialog
     * and reveals the content view.
     */
    private static final int MSG_SAY_HI_FAIL = 0x04;

    private static final int MSG_ATTENTION_SUCCESS = 0x05;

    private static final int MSG_ATTENTION_FAIL = 0x06;

    /**
     * Sent by the follow callback when the request fails with server code 12, so the user gets a
     * separate message for a follow that already exists.
     */
    private static final int MSG_ATTENTION_REPEAT = 0x07;


    /**
     * Kept hidden from findViews until the first handler message arrives, so an unfilled layout is
     * never shown while the profile loads.
     */
    private View mContentView;

    /**
     * Assigned in the request callback before its success flag is checked; bindView and the photo
     * viewer read it, and they only run after a success message.
     */
    private ThirdDataResponse mResponse;

    /**
     * Target member id from the "user_id" extra; it is sent with every request and forwarded to
     * each screen this activity opens.
     */
    private String mId;

    private ImageView imgAvatar, imgVipVerfity, imgGoldVerfity, imgPhoneVerfity, imgGiftVerfity;

    private View layoutGiftVerfity;

    private TextView txtAvatarCount, txtGiftNum, txtAge, txtHeight, txtCity, txtId, txtReplyRate, txtMeili;

    private LinearLayout layoutAvatar, layoutAvatarList, layoutDetailList;

    private View btnReply, btnVipVerfity, btnGoldVerfity;

    private ImageLoader mLoader;

    /**
     * View ids given to the four photo thumbnails, so onClick can map a clicked thumbnail back to
     * photo positions 0 to 3; the array length also sets the column count used in
     * getAvatarListItemSize.
     */
    private int[] mAvatarIds = new int[4];

    /**
     * Gap in pixels put to the left of each thumbnail and counted once more for the trailing edge
     * when sizing them.
     */
    private int mAvatarListMargin;

    /**
     * Zero means not yet computed; getAvatarListItemSize fills it on first use.
     */
    private int mAvatarListItemSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_data);
        enableTitleBar();

        // Views must be bound before request runs, because the handler later shows mContentView
        // and bindView writes into these views.
        this.findViews();
        this.init();

        // Runs after init so that mId already holds the extra when the request object is built.
        this.request();
    }

    private void init() {
        // If the extra is missing, this is null and is passed on as is.
        mId = getIntent().getStringExtra("user_id");
        mAvatarIds[0] = R.id.avatar_1;
        mAvatarIds[1] = R.id.avatar_2;
        mAvatarIds[2] = R.id.avatar_3;
        mAvatarIds[3] = R.id.avatar_4;

        mAvatarListMargin = getResources().getDimensionPixelSize(R.dimen.td_avatar_list_margin);

        // The loader comes from the application object, so all screens share it.
        mLoader = ((MeetApplication) mContext.getApplicationContext()).getImageLoader();
    }

    private void findViews() {
        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        imgVipVerfity = (ImageView) findViewById(R.id.imgVipVerfity);
        imgGoldVerfity = (ImageView) findViewById(R.id.imgGoldVerfity);
        imgPhoneVerfity = (ImageView) findViewById(R.id.imgPhoneVerfity);
        imgGiftVerfity = (ImageView) findViewById(R.id.imgGiftVerfity);
        layoutGiftVerfity = findViewById(R.id.layoutGiftVerfity);

        txtAvatarCount = (TextView) findViewById(R.id.txtAvatarCount);
        txtGiftNum = (TextView) findViewById(R.id.txtGiftNum);
        txtAge = (TextView) findViewById(R.id.txtAge);
        txtHeight = (TextView) findViewById(R.id.txtHeight);
        txtCity = (TextView) findViewById(R.id.txtCity);
        txtId = (TextView) findViewById(R.id.txtId);
        txtReplyRate = (TextView) findViewById(R.id.txtReplyRate);
        txtMeili = (TextView) findViewById(R.id.txtMeili);

        mContentView = findViewById(R.id.layoutContent);
        mContentView.setVisibility(View.INVISIBLE);

        layoutAvatar = (LinearLayout) findViewById(R.id.layoutAvatar);
        layoutAvatarList = (LinearLayout) findViewById(R.id.layoutAvatarList);
        layoutDetailList = (LinearLayout) findViewById(R.id.layoutDetailList);

        btnReply = findViewById(R.id.btnReply);
        btnVipVerfity = findViewById(R.id.btnVipVerfity);
        btnGoldVerfity = findViewById(R.id.btnGoldVerfity);

        findViewById(R.id.btnSayHi).setOnClickListener(this);
        findViewById(R.id.btnWriteLetter).setOnClickListener(this);
        findViewById(R.id.btnAttention).setOnClickListener(this);
        findViewById(R.id.btnSendGift).setOnClickListener(this);

        findViewById(R.id.btnVipVerfity).setOnClickListener(this);
        findViewById(R.id.btnGoldVerfity).setOnClickListener(this);

        // btnReply gets no listener here; bindView attaches one only for viewers who are not VIP
        // members.
        layoutGiftVerfity.setOnClickListener(this);
    }

    /**
     * 绑定UI
     */
    private void bindView() {
        // Requires mResponse and its UserInfo to be non-null; it is only reached through the
        // success message.
        mLoader.displayImage(mResponse.UserInfo.LogUrl, imgAvatar, DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE_90));

        if (!TextUtils.isEmpty(mResponse.UserInfo.NickName)) {
            this.setLeftTitleText(mResponse.UserInfo.NickName);
        }
        // Concatenating a value with "" never yields an empty string, so the age, height, reply
        // rate and photo count checks below always pass and their text is always set.
        if (!TextUtils.isEmpty(mResponse.UserInfo.Age + "")) {
            txtAge.setText(mResponse.UserInfo.Age + "岁");
        }
        if (!TextUtils.isEmpty(mResponse.UserInfo.Height + "")) {
            txtHeight.setText("|  " + mResponse.UserInfo.Height + "cm");
        }
        // Province and city are joined with no separator, e.g. Province "A" and City "B" give "|
        // AB"; either part alone is shown by itself.
        if (!TextUtils.isEmpty(mResponse.UserInfo.Province) || !TextUtils.isEmpty(mResponse.UserInfo.City)) {
            String location = "|  ";
            if (!TextUtils.isEmpty(mResponse.UserInfo.Province)) {
                location += mResponse.UserInfo.Province;
            }
            if (!TextUtils.isEmpty(mResponse.UserInfo.City)) {
                location += mResponse.UserInfo.City;
            }
            txtCity.setText(location);
        }
        if (!TextUtils.isEmpty(mResponse.UserInfo.MemberID)) {
            txtId.setText("淘爱ID:" + mResponse.UserInfo.MemberID);
        }

        // VIP viewers see the reply rate directly, while other viewers instead get a clickable
        // btnReply that opens the membership price screen.
        if (AccountBusiness.isVipMember(mContext)) {
            if (!TextUtils.isEmpty(mResponse.UserInfo.ReplyRate + "")) {
                txtReplyRate.setText(mResponse.UserInfo.ReplyRate + "%");
            }
        } else {
            btnReply.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(mResponse.UserInfo.PhotoNum + "")) {
            txtAvatarCount.setText(mResponse.UserInfo.PhotoNum + "张");
        }

        // VipType and ReplyMonth are compared as the string "1"; any other value leaves the icon
        // that the layout already sets.
        if ("1".equals(mResponse.UserInfo.VipType)) {
            imgVipVerfity.setImageResource(R.drawable.ic_verify_vip_l);
        }

        if ("1".equals(mResponse.UserInfo.ReplyMonth)) {
            imgGoldVerfity.setImageResource(R.drawable.ic_verify_gold_l);
        }

        // The gift badge and count appear only for a positive GiftNum; otherwise txtGiftNum keeps
        // the visibility set in its layout.
        if (mResponse.UserInfo.GiftNum > 0) {
            imgGiftVerfity.setImageResource(R.drawable.ic_verify_gift_l);
            txtGiftNum.setVisibility(View.VISIBLE);
            txtGiftNum.setText(StringTools.getUnReadCountNoPlus(mResponse.UserInfo.GiftNum));
        }

        if (!TextUtils.isEmpty(mResponse.UserInfo.MeiliCaifu)) {
            txtMeili.setText(mResponse.UserInfo.MeiliCaifu);
        }

        // Both sections build their views from mResponse, so they run only after the header fields
        // are bound.
        this.showAvatarList();
        this.showDetailInfo();
    }

    /**
     * 显示照片
     */
    private void showAvatarList() {
        // A null or empty picture list hides the whole photo block; otherwise the list is cleared
        // first, so binding again does not add duplicates.
        if (mResponse.PictureUrls != null && mResponse.PictureUrls.size() > 0) {
            layoutAvatarList.removeAllViews();
            layoutAvatarList.setVisibility(View.VISIBLE);
            for (int i = 0; i < mResponse.PictureUrls.size(); i++) {
                // Caps the thumbnails at four, because getAvatarView indexes mAvatarIds by i and
                // that array has four slots.
                if (i < 4) {
                    layoutAvatarList.addView(this.getAvatarView(i, mResponse.PictureUrls.get(i).Picture));
                }
            }

        } else {
            layoutAvatar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示资料
     */
    private void showDetailInfo() {
        // Builds up to three sections: a free-text introduction, a detail section of label/value
        // rows, and a partner-preference section.
        ArrayList<Item> items = new ArrayList<Item>();

        if (!TextUtils.isEmpty(mResponse.UserInfo.Describe)) {
            Item item = new Item();
            item.title = getString(R.string.txt_userProfile_introduce);
            item.content = mResponse.UserInfo.Describe;
            items.add(item);
        }

        Item itemDetail = new Item();
        boolean isEmpty = true;
        if (!TextUtils.isEmpty(mResponse.UserInfo.Education)) {
            String[] str = {getString(R.string.txt_userProfile_education) + "：", mResponse.UserInfo.Education};
            itemDetail.items.add(str);
            isEmpty = false;
        }
        if (!TextUtils.isEmpty(mResponse.UserInfo.Salary)) {
            String[] str = {getString(R.string.txt_userProfile_salary) + "：", mResponse.UserInfo.Salary};
            itemDetail.items.add(str);
            isEmpty = false;
        }
        // Occupation shows "Professional/Position" when both are present and either one alone
        // otherwise.
        if (!TextUtils.isEmpty(mResponse.UserInfo.Professional) || !TextUtils.isEmpty(mResponse.UserInfo.Position)) {
            String result = "";
            if (!TextUtils.isEmpty(mResponse.UserInfo.Professional)) {
                // The slash is appended only when both are present, so either part alone shows
                // without one.
                result = mResponse.UserInfo.Professional + (TextUtils.isEmpty(mResponse.UserInfo.Position) ? "" : "/");
            }

            if (!TextUtils.isEmpty(mResponse.UserInfo.Position)) {
                result += mResponse.UserInfo.Position;
            }
            String[] str = {getString(R.string.txt_userProfile_occupation) + "：", result};
            itemDetail.items.add(str);

            isEmpty = false;
        }
        // A negative value skips the row. The value is a 1-based index into the marriage array,
        // and 0 or anything above its length is forced to 1 and written back into mResponse. For
        // example, with four entries, 5 becomes 1 and shows marriage[0], while 3 shows
        // marriage[2].
        if (mResponse.UserInfo.HistoryMarriage >= 0) {
            String[] marriage = getResources().getStringArray(R.array.marriage);
            if (mResponse.UserInfo.HistoryMarriage > marriage.length || mResponse.UserInfo.HistoryMarriage == 0)
                mResponse.UserInfo.HistoryMarriage = 1;
            String[] str = {getString(R.string.txt_userProfile_marrage) + "：", marriage[mResponse.UserInfo.HistoryMarriage - 1]};
            itemDetail.items.add(str);

            isEmpty = false;
        }

        // The detail section is added only if at least one row was added above.
        if (!isEmpty) {
            itemDetail.title = getString(R.string.txt_userDetaial);
            items.add(itemDetail);
        }

        // Each partner row defaults to "不限" when its field is empty.
        Item loverItem = new Item();
        String[] str = {getString(R.string.txt_userProfile_age) + "：", "不限"};
        if (!TextUtils.isEmpty(mResponse.PartnerInfo.Age)) {
            str[1] = mResponse.PartnerInfo.Age + "岁";
        }
        // isEmpty is cleared here whatever the age holds, so the partner section is always added
        // even when every field is empty.
        isEmpty = false;
        loverItem.items.add(str);

        String[] str1 = {getString(R.string.txt_userProfile_height) + "：", "不限"};
        if (!TextUtils.isEmpty(mResponse.PartnerInfo.Height)) {
            str1[1] = mResponse.PartnerInfo.Height + "cm";
            isEmpty = false;
        }
        loverItem.items.add(str1);

        String[] str2 = {getString(R.string.txt_userProfile_education) + "：", "不限"};
        if (!TextUtils.isEmpty(mResponse.PartnerInfo.Education)) {
            str2[1] = mResponse.PartnerInfo.Education;
            isEmpty = false;
        }
        loverItem.items.add(str2);

        String[] str3 = {getString(R.string.txt_userProfile_work_city) + "：", "不限"};
        // Same joining rule as occupation: the slash appears only when both province and city are
        // present.
        if (!TextUtils.isEmpty(mResponse.PartnerInfo.Province) || !TextUtils.isEmpty(mResponse.PartnerInfo.City)) {
            String result = "";
            if (!TextUtils.isEmpty(mResponse.PartnerInfo.Province)) {
                result = mResponse.PartnerInfo.Province + (TextUtils.isEmpty(mResponse.PartnerInfo.City) ? "" : "/");
            }
            if (!TextUtils.isEmpty(mResponse.PartnerInfo.City)) {
                result += mResponse.PartnerInfo.City;
            }

            str3[1] = result;
            isEmpty = false;
        }
        loverItem.items.add(str3);

        if (!isEmpty) {
            loverItem.title = getString(R.string.txt_userProfile_mate);
            items.add(loverItem);
        }
        // Order of the list decides display order: introduction, details, then partner.
        showDetail(items);
    }

    /**
     * 展示资料
     */
    private void showDetail(ArrayList<Item> items) {
        // The list is cleared first, so a rebind replaces rather than appends the sections.
        layoutDetailList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);

            // Inflated with no parent, so its layout params are supplied explicitly when it is
            // added below.
            LinearLayout detail_item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.third_data_detail_item, null);
            TextView txtItemTitle = (TextView) detail_item.findViewById(R.id.txtItemTitle);
            TextView txtItemContent = (TextView) detail_item.findViewById(R.id.txtItemContent);
            LinearLayout layoutItems = (LinearLayout) detail_item.findViewById(R.id.layoutItems);

            txtItemTitle.setText(item.title);
            // Content text and the row container both start hidden in the layout, and each is
            // shown only when it has something to display.
            if (!TextUtils.isEmpty(item.content)) {
                txtItemContent.setText(item.content);
                txtItemContent.setVisibility(View.VISIBLE);
            }

            if (item.items.size() > 0) {
                layoutItems.setVisibility(View.VISIBLE);
            }

            for (String[] str : item.items) {
                LinearLayout detail_item_item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.third_data_detail_item_item, null);

                TextView txtItemTitle1 = (TextView) detail_item_item.findViewById(R.id.txtItemTitle);
                TextView txtItemContent1 = (TextView) detail_item_item.findViewById(R.id.txtItemContent);
                txtItemTitle1.setText(str[0]);
                txtItemContent1.setText(str[1]);

                // Each row is added with explicit match_parent/wrap_content params, because the
                // rows are also inflated with no parent.
                layoutItems.addView(detail_item_item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every section except the first gets a top margin, so there is spacing between
            // sections but none above the first.
            if (i != 0) {
                parms.topMargin = getResources().getDimensionPixelSize(R.dimen.td_detail_item_top);
            }

            layoutDetailList.addView(detail_item, parms);

        }

    }

    /**
     * 获取头像
     */
    private ViewGroup getAvatarView(int index, String url) {
        // The size depends only on screen width and margin, so it is computed once and reused for
        // all thumbnails.
        if (mAvatarListItemSize == 0) {
            mAvatarListItemSize = getAvatarListItemSize();
        }
        ViewGroup avatarView = (ViewGroup) getLayoutInflater().inflate(R.layout.third_data_avatar_item, null);

        // This id is what onClick matches against to decide which photo position to open.
        avatarView.setId(mAvatarIds[index]);

        ImageView img = (ImageView) avatarView.findViewById(R.id.imgAvatar);
        // A placeholder drawable is set before the load, so the slot shows an image while the
        // photo downloads.
        img.setImageResource(R.drawable.ic_female_1);
        // Only the fourth thumbnail shows the txtPhotoCount overlay; its text is not set here.
        if (index == 3) {
            ((TextView) avatarView.findViewById(R.id.txtPhotoCount)).setVisibility(View.VISIBLE);
        }

        mLoader.displayImage(url, img, DisplayImageOptionManager.getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mAvatarListItemSize, mAvatarListItemSize);
        layoutParams.leftMargin = mAvatarListMargin;
        // The thumbnails are square, with the computed size as both width and height.
        avatarView.setLayoutParams(layoutParams);
        avatarView.setOnClickListener(this);

        return avatarView;
    }

    /**
     * 计算头像尺寸
     */
    private int getAvatarListItemSize() {
        // Screen width, minus five margins (one left of each of the four items plus one trailing),
        // divided by four with integer truncation. For example, a width of 1080 and a margin of 12
        // give (1080 - 60) / 4 = 255 pixels.
        return (getResources().getDisplayMetrics().widthPixels - ((mAvatarIds.length + 1) * mAvatarListMargin)) / mAvatarIds.length;
    }

    /**
     * 请求数据
     */
    private void request() {
        // The parser maps the reply into a ThirdDataResponse, which the listener then reads from
        // the entity's mType.
        BaseParser<ThirdDataResponse> parser = new BaseParser<ThirdDataResponse>(ThirdDataResponse.class);
        MeetEntity entity = new MeetEntity(parser, new IReceiverListener() {
            @Override
            public void onReceive(AEntity entity) {
                // The callback only stores the result and posts a message; all view work happens
                // in mHandler.
                mResponse = (ThirdDataResponse) ((MeetEntity) entity).mType;
                if (((BaseEntity) entity).success) {
                    mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
                }
            }
        });
        entity.setRequestObj(ServerFieldUtils.createThirdDataRequest(mContext, mId));

        // doRequest comes from BaseTaskActivity; the progress dialog that the handler dismisses is
        // assumed to be shown there.
        super.doRequest(entity);

    }

    /**
     * The handler is created during activity construction, so it is bound to that thread's looper,
     * and every result callback is funnelled through it to touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Runs for every message code, including the greet and follow results, before
            // dispatching on msg.what.
            dismissProgressDialog();

            mContentView.setVisibility(View.VISIBLE);

            if (msg.what == MSG_REQUEST_SUCCESS) {
                bindView();
            } else if (msg.what == MSG_REQUEST_FAILED) {
                // On load failure the content is still revealed, but unbound, and only a network
                // error toast is shown.
                MeetToast.showToast(mContext, R.string.err_internet);
            } else if (msg.what == MSG_SAY_HI_SUCCESS) {
                dismissProgressDialog();
                MeetToast.showToast(mContext, R.string.txt_sayhi_success);
            } else if (msg.what == MSG_SAY_HI_FAIL) {
            } else if (msg.what == MSG_ATTENTION_SUCCESS) {
                MeetToast.showToast(mContext, R.string.txt_attention_success);
            } else if (msg.what == MSG_ATTENTION_FAIL) {
            } else if (msg.what == MSG_ATTENTION_REPEAT) {
                MeetToast.showToast(mContext, R.string.txt_attention_repeat);
            }


        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any id not listed falls through to super.onClick.
        int id = v.getId();
        if (id == R.id.btnSayHi) {
            sayHi(mId);
        } else if (id == R.id.btnWriteLetter) {
            Intent intent = new Intent(mContext, MailContentActivity.class);
            intent.putExtra("user_id", mId);
            startActivity(intent);
        } else if (id == R.id.btnSendGift) {
            Intent intent = new Intent(mContext, GiftListActivity.class);
            intent.putExtra("user_id", mId);

            mContext.startActivity(intent);
        } else if (id == R.id.btnAttention) {
            attention(mId);
        } else if (id == R.id.avatar_1) {
            showPhoto(0);
        } else if (id == R.id.avatar_2) {
            showPhoto(1);
        } else if (id == R.id.avatar_3) {
            showPhoto(2);
        } else if (id == R.id.avatar_4) {
            showPhoto(3);
        } else if (id == R.id.btnReply) {
            //回复率高
            Intent intent = new Intent(this, ServicePriceActivity.class);
            // ServicePriceActivity is told the origin: from type 2 with vip type 2 for the
            // reply-rate button, or vip type 1 for the VIP badge; the gold badge sends only from
            // type 1.
            intent.putExtra("extra_from_type", 2);
            intent.putExtra("extra_from_vip_type", 2);
            goActivity(intent);
        } else if (id == R.id.btnVipVerfity) {
            //vip会员
            Intent intent = new Intent(mContext, ServicePriceActivity.class);
            intent.putExtra("extra_from_type", 2);
            intent.putExtra("extra_from_vip_type", 1);
            goActivity(intent);
        } else if (id == R.id.btnGoldVerfity) {
            //回复率高
            Intent intent = new Intent(mContext, ServicePriceActivity.class);
            intent.putExtra("extra_from_type", 1);
            goActivity(intent);
        } else if (id == R.id.layoutGiftVerfity) {
            //礼物
            Intent intent = new Intent(mContext, ThirdGiftActivity.class);
            intent.putExtra("user_id", mId);
            goActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    /**
     * PHOTO VIEW
     */
    private void showPhoto(int position) {
        // The whole picture list is passed, not just the four thumbnails, so the viewer can page
        // beyond them, starting at the clicked position.
        Intent intent = new Intent(this, PhotoViewActivity.class);
        String[] pic = convertToArray();
        intent.putExtra("photo_list", pic);
        intent.putExtra("photo_position", position);
        goActivity(intent);
    }

    private String[] convertToArray() {
        // Expects PictureUrls to be non-null, which holds whenever a thumbnail exists to be
        // clicked.
        String[] pic = new String[mResponse.PictureUrls.size()];
        for (int i = 0; i < mResponse.PictureUrls.size(); i++) {
            pic[i] = mResponse.PictureUrls.get(i).Picture;
        }
        return pic;
    }

    /**
     * 打招呼
     */
    private void sayHi(String receiverId) {
        // Goes through BusinessUtil rather than doRequest, and the result reaches the user only
        // through the handler's toasts.
        IContentRequest request = ServerFieldUtils.createSayHiRequest(mContext, receiverId);

        BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {
            @Override
            public void onReceive(AEntity entity) {
                if (((BaseEntity) entity).success) {
                    mHandler.sendEmptyMessage(MSG_SAY_HI_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MSG_SAY_HI_FAIL);
                }

            }

        }, request, BaseResponse.class);
    }

    /**
     * 加关注
     */
    private void attention(String receiverId) {
        // Follow request for receiverId; a success, a code 12 repeat and any other failure each
        // post their own handler message.
        IContentRequest request = ServerFieldUtils.createAttentionRequest(mContext, 0, receiverId);
        BusinessUtil.getInstance().doRequest(mContext, new IReceiverListener() {
            @Override
            public void onReceive(AEntity entity) {
                if (((BaseEntity) entity).success) {
                    mHandler.sendEmptyMessage(MSG_ATTENTION_SUCCESS);

                } else if (((BaseEntity) entity).code == 12) {
                    mHandler.sendEmptyMessage(MSG_ATTENTION_REPEAT);
                } else {
                    mHandler.sendEmptyMessage(MSG_ATTENTION_FAIL);
                }

            }

        }, request, BaseResponse.class);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is keyed by the context's class name and paired with the matching calls in
        // onPause.
        MobclickAgent.onPageStart(mContext.getClass().getName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so each tracked page start is matched by a page end.
        MobclickAgent.onPageEnd(mContext.getClass().getName());
        MobclickAgent.onPause(mContext);
    }

    /**
     * One detail section: a title, an optional free-text content, and rows held as two-element
     * arrays of [label, value] that showDetail renders as label and value.
     */
    class Item {
        String title;
        String content;
        int icon;
        ArrayList<String[]> items = new ArrayList<String[]>();
    }
}
