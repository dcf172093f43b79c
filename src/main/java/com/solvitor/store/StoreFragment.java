/*
 * Shows a paged grid of gifts from the server and walks the user through exchanging one: confirm,
 * enter a delivery address, then see the result. Each network listener only turns its reply into a
 * Message for mHandler, which then updates the views, the page counter, the loading flags and the
 * dialogs. Pages load on first resume, on pull-down (restart from page 0) and on pull-up or
 * reaching the last item (next page); mIsLoading and mIsLastPage hold back duplicate or needless
 * requests. A reply with the new-function code swaps the grid for a message that onResume shows
 * again until a page loads. Exchange and address registration are two requests in sequence, and
 * only a successful exchange opens the address dialog.
 */
package com.solvitor.store;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.PackageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvitor.MeetApplication;
import com.solvitor.R;
import com.solvitor.business.BusinessUtil;
import com.solvitor.main.BaseTaskFragment;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.entity.MeetEntity;
import com.solvitor.net.image.DisplayImageOptionManager;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.BaseResponse;
import com.solvitor.net.model.response.StoreResponse;
import com.solvitor.net.model.response.ViewGiftResponse;
import com.solvitor.utils.MeetConstants;
import com.solvitor.utils.ResultCode;
import com.solvitor.widget.MeetToast;
import com.solvitor.widget.dialog.MyDialog;
import com.solvitor.widget.pulltorefresh.PullToRefreshBase;
import com.solvitor.widget.pulltorefresh.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements both pull-to-refresh listeners, so pull-down, pull-up and last-item callbacks all end
 * in request().
 */
public class StoreFragment extends BaseTaskFragment implements PullToRefreshBase.OnRefreshListener2<GridView>,
        PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Message codes for mHandler. The handler also uses the literals 1 (page loaded) and 2
     * (generic error), so new codes must avoid 1 and 2 as well as 3 to 7.
     */
    protected static final int MSG_EXCHANGE_GIFT_FAILED = 4;
    protected static final int MSG_EXCHANGE_GIFT_SUCCESS = 3;

    /**
     * Results of reqRegAddress; on success obj carries the gift, so the success dialog can show
     * it.
     */
    protected static final int MSG_REG_ADDRESS_FAILED = 6;
    protected static final int MSG_REG_ADDRESS_SUCCESS = 5;

    /**
     * Posted when the store request answers with the new-function code; obj carries the server's
     * message text.
     */
    protected static final int MSG_NEW_FUNCTION_WAIT = 7;

    /**
     * The adapter is built in onCreate over mDatas, so the grid always shows that list; change it
     * only in the handler and follow with notifyDataSetChanged.
     */
    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView mGridView;
    private StoreAdapter mAdapter;

    private View mEmptyView;
    private ImageView imgEmtpyLogo;
    private TextView txtEmtpyTitle;
    private Button btnEmtpy;

    /**
     * The list the adapter is given, filled page by page in the handler; item clicks index into it
     * by position.
     */
    private ArrayList<ViewGiftResponse.Gift> mDatas;

    /**
     * Zero-based index of the next page to request. The handler adds one after every successful
     * page and resetState sets it back to 0, so after two pages have loaded it is 2.
     */
    private int mCurrentPageIndex;
    /**
     * True from onCreate until the first store reply of any kind, so each onResume before then
     * reloads page 0.
     */
    private boolean mIsInitQuery;
    /**
     * Set by checkLastPage from the size of each reply; it stops onLastItemVisible from asking for
     * more.
     */
    private boolean mIsLastPage;
    /** Set while a page request is out; every reply clears it. */
    private boolean mIsLoading;

    /**
     * Set once the server answers with code 17, so onResume can show the prompt again with
     * mNewFunMsg; cleared when a page loads.
     */
    private boolean mShowFunWait;

    /**
     * Text of the last new-function reply, kept so onResume can show it again.
     */
    private String mNewFunMsg;

    /**
     * Last store response; the listener reads its GiftList into the page message.
     */
    private StoreResponse mResponse;

    /**
     * Built once on first use and reused; each showGiftDialog rebinds its views and button
     * listeners to the clicked gift.
     */
    private MyDialog mGiftDialog;

    /**
     * Built once and reused, so its edit fields keep text typed on an earlier showing.
     */
    private MyDialog mRegAddressDialog;

    // region①:constructed method
    public StoreFragment() {
        // Only paging state is set here; the adapter is created in onCreate.
        super();
        mDatas = new ArrayList<ViewGiftResponse.Gift>();
        mAdapter = null;
        mCurrentPageIndex = 0;
        mIsLastPage = false;

        mShowFunWait = false;
    }

    // region②:override super class methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is handed mDatas itself, which the handler later fills.
        mAdapter = new StoreAdapter(mContext, mDatas);
        // Makes the next onResume load page 0.
        mIsInitQuery = true;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The store screen sets its title and turns off the right part of the title bar.
        getBaseActivity().setTitleText(R.string.txt_store);
        getBaseActivity().disableRightLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent and returned as the fragment's view.
        View rootView = inflater.inflate(R.layout.store_fragment, null);
        // findViews must come first, because init uses the views it finds.
        findViews(rootView);
        init();
        return rootView;
    }

    private void findViews(View view) {
        mPullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.third_gift_luxury);
        // The grid inside the pull-to-refresh wrapper; the adapter is set on it, not on the
        // wrapper.
        mGridView = mPullToRefreshGridView.getRefreshableView();
        mEmptyView = view.findViewById(R.id.layoutEmpty);
        imgEmtpyLogo = (ImageView) view.findViewById(R.id.imgEmtpyLogo);
        txtEmtpyTitle = (TextView) view.findViewById(R.id.txtEmtpyTitle);
        btnEmtpy = (Button) view.findViewById(R.id.btnEmtpy);
    }

    private void init() {

        mPullToRefreshGridView.setOnRefreshListener(this);
        mPullToRefreshGridView.setOnLastItemVisibleListener(this);
        mGridView.setAdapter(mAdapter);
        // The click position is used directly as an index into mDatas.
        mPullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewGiftResponse.Gift bean = mDatas.get(position);
                showGiftDialog(bean);
            }
        });
    }

    // 内部方法
    private void request() {
        // Marked before sending; the handler clears it on any reply. The request asks for page
        // mCurrentPageIndex of PAGE_SIZE items and carries the app's version code.
        mIsLoading = true;
        int versionCode = PackageUtil.getVersionCode();
        IContentRequest request = ServerFieldUtils.createStoreRequest(mContext, mCurrentPageIndex,
                MeetConstants.PAGE_SIZE, versionCode);
        BusinessUtil.getInstance().doSimpleRequest(mContext, mListener, request,
                StoreResponse.class);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // 头部刷新
        resetState();
        // resetState runs first so the reply counts as page 0, and the handler then clears the old
        // list before adding it.
        request();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

        // Only an outstanding request blocks a pull-up; a pull past the last page still asks
        // again.
        if (!mIsLoading) {
            request();
        }
    }

    @Override
    public void onLastItemVisible() {

        // Without this guard, every scroll to the end would request another page after the list is
        // complete, or the same page again while it is still on its way.
        if (!mIsLastPage && !mIsLoading) {
            request();
        }
    }

    /**
     * 显示空界面
     */
    private void showEmptyView() {
        // Empty state for a store with no gifts, with a send-gift button whose click does nothing.
        mEmptyView.setVisibility(View.VISIBLE);
        imgEmtpyLogo.setImageResource(R.drawable.ic_content_empty_vip);
        txtEmtpyTitle.setText(R.string.txt_gift_luxury_empty);
        btnEmtpy.setVisibility(View.VISIBLE);
        btnEmtpy.setText(R.string.txt_send_gift);
        btnEmtpy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击“发送礼物”暂不处理
            }
        });
    }

    /**
     * 显示新功能提示空界面
     */
    private void showNewFunctionWait(String msg) {
        // Keeps the text and the flag so onResume can restore this state; the button is left as it
        // was.
        mNewFunMsg = msg;
        mShowFunWait = true;
        mEmptyView.setVisibility(View.VISIBLE);
        imgEmtpyLogo.setImageResource(R.drawable.ic_content_empty_vip);
        txtEmtpyTitle.setText(msg);
    }

    /**
     * 隐藏空界面
     */
    private void hideEmptyView() {

        // Called when any page arrives, including an empty first page just before showEmptyView
        // runs again.
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * 根据服务端返回的数据判定是否是最后一页
     * 
     * @param data
     */
    private void checkLastPage(ArrayList<ViewGiftResponse.Gift> data) {

        // A short or missing page marks the end. With a page size of 20, a reply of 20 gifts
        // leaves more to load, while 19 or null marks the last page.
        mIsLastPage = (data == null || data.size() < MeetConstants.PAGE_SIZE);
    }

    private void resetState() {

        // The list itself is not cleared here; old items stay visible until the page-0 reply
        // reaches the handler.
        mCurrentPageIndex = 0;
        mIsLastPage = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same class name, so the analytics agent
        // sees each visit as one page.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Keeps retrying page 0 on each resume until a first reply arrives; after that it only
        // restores a pending new-function message.
        if (mIsInitQuery) {
            resetState();
            request();
        } else if (mShowFunWait) {
            showNewFunctionWait(mNewFunMsg);
        }
    }

    /**
     * 处理网络回调消息
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message first ends the progress dialog, the pull-to-refresh animation and the
            // page load, including error messages.
            dismissProgressDialog();
            mPullToRefreshGridView.onRefreshComplete();
            mIsLoading = false;
            // Page loaded: obj is the gift list of the reply, possibly null.
            if (msg.what == 1) {
                // 隐藏空数据界面
                hideEmptyView();
                // A successful page ends the new-function state, so onResume no longer restores
                // it.
                mShowFunWait = false;
                ArrayList<ViewGiftResponse.Gift> datas = (ArrayList<ViewGiftResponse.Gift>) msg.obj;
                // 首页数据
                if (mCurrentPageIndex == 0) {
                    // Only a page-0 reply replaces the list; later pages append.
                    mDatas.clear();
                    // 初始化时显示空界面
                    if (datas == null || datas.size() == 0) {
                        // The empty view appears only for an empty first page; an empty later page
                        // just marks the end.
                        showEmptyView();
                    }
                }
                // 判定是否是最后一页
                checkLastPage(datas);
                // 处理footer view
                if (mIsLastPage) {
                    // No footer on the last page, a footer otherwise.
                    mAdapter.setFootreViewEnable(false);
                } else {
                    mAdapter.setFootreViewEnable(true);
                }
                // 数据更新
                if (datas != null && datas.size() > 0) {
                    // Null or empty pages add nothing, but the adapter is still notified.
                    mDatas.addAll(datas);
                }
                mAdapter.notifyDataSetChanged();
                // Advances even after an empty page, so the next request asks for the following
                // index.
                mCurrentPageIndex++;
            } else if (msg.what == MSG_EXCHANGE_GIFT_SUCCESS) {
                // The address dialog opens for the same gift before the confirm dialog closes.
                ViewGiftResponse.Gift bean = (ViewGiftResponse.Gift) msg.obj;
                showRegAddressDialog(bean);
                hideGiftDialog();
            } else if (msg.what == MSG_EXCHANGE_GIFT_FAILED) {
                // A failed-exchange dialog replaces the confirm dialog.
                showGiftExchangeFailedDialog();
                hideGiftDialog();
            } else if (msg.what == MSG_REG_ADDRESS_SUCCESS) {
                // The address dialog closes only on success; on failure it stays open with the
                // typed fields so the user can retry.
                hideRegAddressDialog();
                ViewGiftResponse.Gift bean = (ViewGiftResponse.Gift) msg.obj;
                showRegAddressSuccessDialog(bean);
            } else if (msg.what == MSG_REG_ADDRESS_FAILED) {
                // The address dialog stays open, so the user can press confirm again.
                MeetToast.showToast(mContext, "登记失败，请重试");
            } else if (msg.what == MSG_NEW_FUNCTION_WAIT) {
                // obj is the server's message text, which replaces the grid area.
                String toastContent = (String) msg.obj;
                showNewFunctionWait(toastContent);
            } else if (msg.what == 2) {
                // Any other failed store or exchange reply shows the network error toast.
                MeetToast.showToast(getBaseActivity(), R.string.err_internet);
            }

        }
    };

    /**
     * 网络接收类
     */
    private IReceiverListener mListener = new IReceiverListener() {

        @Override
        public void onReceive(AEntity entity) {
            // Any reply, even a failed one, ends the initial query, so onResume stops reloading.
            mIsInitQuery = false;
            // The response is read before the success check; only the success branch uses it.
            mResponse = (StoreResponse) (((MeetEntity) entity).mType);
            if (((BaseEntity) entity).success) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                // The gift list goes to the handler as is; it treats null like an empty page.
                msg.obj = mResponse.GiftList;
                mHandler.sendMessage(msg);
            } else {
                // Only this result code becomes the new-function message; every other failure is
                // the generic error 2.
                if (((BaseEntity) entity).code == ResultCode.CODE_NEW_FUNCTION_WAIT) { // 新功能提示
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_NEW_FUNCTION_WAIT;
                    msg.obj = (((MeetEntity) entity).errorMsg);
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * 显示礼物Dialog
     * 
     * @param bean
     */
    private void showGiftDialog(final ViewGiftResponse.Gift bean) {
        // Created on first use; later calls reuse the same dialog.
        if (mGiftDialog == null) {
            mGiftDialog = new MyDialog(mContext, 0,
                    0, R.layout.gift_popupwindow, R.style.GiftDialogStyle);
        }
        ImageView imgGift = (ImageView) mGiftDialog.findViewById(R.id.gift_view);
        TextView txtGiftName = (TextView) mGiftDialog.findViewById(R.id.gift_name);
        TextView txtGiftPrice = (TextView) mGiftDialog.findViewById(R.id.gift_price);
        TextView txtGiftDescribeTitle = (TextView) mGiftDialog
                .findViewById(R.id.txt_gift_describe_title);
        TextView txtGiftDescribe = (TextView) mGiftDialog.findViewById(R.id.txt_gift_describe);
        Button btnSendGift = (Button) mGiftDialog.findViewById(R.id.btn_gift);
        // The shared layout's button is relabelled for confirming an exchange.
        btnSendGift.setText(R.string.txt_gift_exchange_confirm);
        // 更新礼物图片
        ImageLoader imageLoader = ((MeetApplication) getActivity().getApplicationContext())
                .getImageLoader();
        // The gift image loads into the dialog with the round display option.
        imageLoader
                .displayImage(bean.Imgurl,
                        imgGift,
                        DisplayImageOptionManager
                                .getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));
        // 更新礼物名称
        if (!TextUtils.isEmpty(bean.GiftName)) {
            // Name and confirmation title change only for a non-empty name; otherwise the reused
            // dialog keeps the text of the previous gift.
            txtGiftName.setText(bean.GiftName);
            txtGiftDescribeTitle.setText("你确定兑换" + bean.GiftName + "吗?");
        }
        // 更新礼物价格
        if (!TextUtils.isEmpty(bean.JifenVal)) {
            // The same holds for the points cost: an empty value leaves the earlier text.
            txtGiftDescribe.setText("兑换消耗：" + bean.JifenVal + "积分");
        }
        // 更新按钮监听器
        mGiftDialog.findViewById(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {

            // Rebound on each showing so the button exchanges the gift just clicked, not one from
            // an earlier showing.
            @Override
            public void onClick(View v) {
                // 兑换
                reqExchangeGift(bean);
            }
        });
        // 关闭监听器
        mGiftDialog.findViewById(R.id.gift_close_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing only dismisses; no request is sent.
                mGiftDialog.dismiss();
            }
        });
        // Shown before any exchange request, which starts only from the button.
        mGiftDialog.show();
    }

    /**
     * 隐藏礼物Dialog
     */
    private void hideGiftDialog() {
        // Safe to call before the dialog was ever built.
        if (mGiftDialog != null) {
            mGiftDialog.dismiss();
        }
    }

    /**
     * 显示礼物兑换失败提示
     */
    private void showGiftExchangeFailedDialog() {
        // A new dialog is built each time; its first button is hidden and the second just
        // dismisses it.
        final MyDialog dialog = new MyDialog(mContext, 0,
                0, R.layout.gift_popupwindow_result,
                R.style.GiftDialogStyle);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txtContent = (TextView) dialog.findViewById(R.id.txt_content);
        Button btnGift = (Button) dialog.findViewById(R.id.btn_gift);
        btnGift.setVisibility(View.GONE);
        Button btnGiftTwo = (Button) dialog.findViewById(R.id.btn_gift_two);
        // The title is coloured red for failure.
        txtTitle.setTextColor(getResources().getColor(R.color.gift_red_color));
        txtTitle.setText(R.string.txt_gift_exchange_failed);
        btnGiftTwo.setText(R.string.txt_know);
        txtContent.setText(R.string.txt_gift_exchange_failed_tip);
        // 关闭监听器
        dialog.findViewById(R.id.gift_close_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 确定按钮监听器
        dialog.findViewById(R.id.btn_gift_two).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示填写收货地址Dialog

     * 
     * @param bean
     */
    private void showRegAddressDialog(final ViewGiftResponse.Gift bean) {
        // Reused on later successes, with fields rebound below.
        if (mRegAddressDialog == null) {
            mRegAddressDialog = new MyDialog(mContext, 0,
                    0, R.layout.gift_popupwindow_address,
                    R.style.GiftDialogStyle);
        }
        // Held final so the confirm listener reads the fields' text at click time.
        final EditText editGiftContact = (EditText) mRegAddressDialog
                .findViewById(R.id.edit_gift_contact);
        final EditText editGiftContactPhone = (EditText) mRegAddressDialog
                .findViewById(R.id.edit_gift_contact_phone);
        final EditText editGiftContactAddress = (EditText) mRegAddressDialog
                .findViewById(R.id.edit_gift_contact_address);
        ImageView imgGift = (ImageView) mRegAddressDialog.findViewById(R.id.img_gift);
        TextView txtGiftName = (TextView) mRegAddressDialog.findViewById(R.id.txt_gift_name);
        // Set without an empty check, unlike the confirm dialog.
        txtGiftName.setText(bean.GiftName);// 礼物名称
        ImageLoader imageLoader = ((MeetApplication) getActivity().getApplicationContext())
                .getImageLoader();
        imageLoader
                .displayImage(bean.Imgurl,
                        imgGift,
                        DisplayImageOptionManager
                                .getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));

        // 确定
        mRegAddressDialog.findViewById(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks name, then phone, then address; the first empty field gets a toast and
                // stops there. Only when all three are non-empty does the request go out, and text
                // made only of spaces still passes.
                String contactName = editGiftContact.getText().toString();
                String contactPhone = editGiftContactPhone.getText().toString();
                String contactAddress = editGiftContactAddress.getText().toString();
                if (TextUtils.isEmpty(contactName)) {
                    MeetToast.showToast(mContext, "请填写联系人");
                } else if (TextUtils.isEmpty(contactPhone)) {
                    MeetToast.showToast(mContext, "请填写联系电话");
                } else if (TextUtils.isEmpty(contactAddress)) {
                    MeetToast.showToast(mContext, "请填写收货地址");
                } else {
                    reqRegAddress(bean, contactName, contactPhone, contactAddress);
                }
            }
        });
        // 关闭
        mRegAddressDialog.findViewById(R.id.gift_close_layout).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closing drops the exchanged gift's address step without any request.
                        mRegAddressDialog.dismiss();
                    }
                });
        mRegAddressDialog.show();
    }

    /**
     * 隐藏填写收货地址Dialog
     */
    private void hideRegAddressDialog() {
        // Safe when the dialog was never built.
        if (mRegAddressDialog != null) {
            mRegAddressDialog.dismiss();
        }
    }

    /**
     * 显示注册地址成功dialog

     * 
     * @param bean
     */
    private void showRegAddressSuccessDialog(final ViewGiftResponse.Gift bean) {
        // Reuses the confirm dialog's layout as a new instance each time, relabelled and restyled
        // as a success notice.
        final MyDialog dialog = new MyDialog(mContext, 0,
                0, R.layout.gift_popupwindow, R.style.GiftDialogStyle);
        // 礼物图片
        ImageView imgGift = (ImageView) dialog.findViewById(R.id.gift_view);
        // 礼物名称
        TextView txtGiftName = (TextView) dialog.findViewById(R.id.gift_name);
        // 礼物价格
        TextView txtGiftPrice = (TextView) dialog.findViewById(R.id.gift_price);
        // 礼物描述主标题
        TextView txtGiftDescribeTitle = (TextView) dialog.findViewById(R.id.txt_gift_describe_title);
        // 礼物描述
        TextView txtGiftDescribe = (TextView) dialog.findViewById(R.id.txt_gift_describe);
        // The button only dismisses this dialog.
        Button btnSendGift = (Button) dialog.findViewById(R.id.btn_gift);
        btnSendGift.setText(R.string.txt_btn_complete);
        // 调整字体大小和颜色
        txtGiftDescribeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.dialog_title_textSize_18sp));
        // The title is enlarged to the 18sp dimension and coloured green.
        txtGiftDescribeTitle.setTextColor(getResources().getColor(R.color.gift_green_color));
        // 更新礼物图片
        ImageLoader imageLoader = ((MeetApplication) getActivity().getApplicationContext())
                .getImageLoader();
        imageLoader
                .displayImage(bean.Imgurl,
                        imgGift,
                        DisplayImageOptionManager
                                .getDisplayImageOption(DisplayImageOptionManager.ImageOptionStyle.ROUND_AVATAR_FEMALE));
        // 更新礼物名称
        if (!TextUtils.isEmpty(bean.GiftName)) {
            txtGiftName.setText(bean.GiftName);
        }

        // Fixed success texts replace the gift's description fields.
        txtGiftDescribeTitle.setText(R.string.txt_gift_reg_address_complete);
        txtGiftDescribe.setText(R.string.txt_gift_reg_address_complete_tip);

        // 去完成
        dialog.findViewById(R.id.btn_gift).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons just dismiss; nothing else follows.
                dialog.dismiss();
            }
        });
        // 关闭监听器
        dialog.findViewById(R.id.gift_close_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 礼物兑换
     * 
     * @param bean
     */
    private void reqExchangeGift(final ViewGiftResponse.Gift bean) {
        // A null gift sends nothing and shows nothing.
        if (bean != null) {
            int giftId = bean.GiftID;
            // Only the gift id goes into the exchange request.
            IContentRequest request = ServerFieldUtils.createGiftExchangeRequest(mContext, giftId);
            BusinessUtil.getInstance().doSimpleRequest(mContext, new IReceiverListener() {

                @Override
                public void onReceive(AEntity entity) {
                    // On success the gift goes along in obj, so the address dialog shows the same
                    // gift.
                    if (((BaseEntity) entity).success) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_EXCHANGE_GIFT_SUCCESS;
                        msg.obj = bean;
                        mHandler.sendMessage(msg);
                    } else {
                        // A reply with code 16 opens the exchange-failed dialog; any other failure
                        // gives the generic error message 2.
                        if (((BaseEntity) entity).code == 16) { // 兑换失败
                            mHandler.sendEmptyMessage(MSG_EXCHANGE_GIFT_FAILED);
                        } else {
                            mHandler.sendEmptyMessage(2);
                        }

                    }
                }
            }, request, BaseResponse.class);
        }
    }

    /**
     * 注册地址
     * 
     * @param bean
     * @param contactName
     * @param contactPhone
     * @param contactAddress
     */
    private void reqRegAddress(final ViewGiftResponse.Gift bean, String contactName, String contactPhone,
            String contactAddress) {
        // Sends the gift id with the three contact fields as typed.
        IContentRequest request = ServerFieldUtils.createCheckAddressRequest(mContext,
                bean.GiftID, contactName, contactPhone, contactAddress);
        BusinessUtil.getInstance().doSimpleRequest(mContext, new IReceiverListener() {

            @Override
            public void onReceive(AEntity entity) {
                // On success the gift goes along in obj for the success dialog.
                if (((BaseEntity) entity).success) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_REG_ADDRESS_SUCCESS;
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                } else {
                    // Every failure, whatever its code, becomes the retry toast.
                    mHandler.sendEmptyMessage(MSG_REG_ADDRESS_FAILED);
                }
            }
        }, request, BaseResponse.class);
    }
}
