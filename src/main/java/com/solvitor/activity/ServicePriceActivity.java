/*
 * Shows the price list for one kind of paid service and opens the payment screen for a tapped
 * item. onCreate reads the service kind (mFrom) and the banner variant (mVipFrom), then requests
 * the price configuration for that kind from the server. The request listener stores the response
 * in mResponse before posting a message to mHandler. On success, mHandler calls bindView, which
 * picks a row builder for the kind and rebuilds layoutPriceList with one row per privilege. Each
 * row carries an ItemClickListener that passes the item's name, ID and price to ServicePayActivity
 * and logs an analytics event.
 */
package com.solvitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;

import com.solvitor.R;
import com.solvitor.business.BusinessUtil;
import com.solvitor.net.ServerFieldUtils;
import com.solvitor.net.entity.BaseEntity;
import com.solvitor.net.model.request.IContentRequest;
import com.solvitor.net.model.response.ViewPrilivegeCfgResponse;
import com.solvitor.widget.MeetToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ServicePriceActivity extends BaseTaskActivity {

    private TextView txtIntroduce;
    private TextView txtBanner;
    private ViewGroup layoutPriceList;
    private View layoutBuyBanner;
    private ImageView imgBannerIcon;
    private TextView txtPermissionTitle, txtPermissionMsg, txtDeclaration;

    /**
     * Service kind. Values 2, 1 and 4 each get a title and a row layout; any other value leaves
     * the title unset and the list empty.
     */
    private int mFrom;
    /**
     * Read only when mFrom is 2, to choose between the two banner images and texts.
     */
    private int mVipFrom;

    /**
     * Written by the request listener before it posts MSG_REQUEST_SUCCESS, so the handler and the
     * row builders read a filled response.
     */
    private ViewPrilivegeCfgResponse mResponse;
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the dialog opened in submit, on success or failure.
            dismissProgressDialog();
            if (msg.what == MSG_REQUEST_SUCCESS) {
                // A successful response without a list shows nothing and raises no error.
                if (mResponse.PrivilegeList != null) {
                    bindView();
                }
            } else if (msg.what == MSG_REQUEST_FAILED) {
                // Shown for every response whose success flag is false.
                MeetToast.showToast(mContext, R.string.err_internet);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_price_activity);
        // init must run first, because submit sends mFrom with the request.
        init();
        findViews();
        submit();
    }

    private void init() {
        // The defaults are 2 and 1 when the extras are missing, so a bare intent shows the VIP
        // list with the first banner.
        mFrom = getIntent().getIntExtra("extra_from_type", 2);
        mVipFrom = getIntent().getIntExtra("extra_from_vip_type", 1);
        enableTitleBar();
        if (mFrom == 2) {
            setTitleText(R.string.txt_myService_vip);
        } else if (mFrom == 1) {
            setTitleText(R.string.txt_reply_letter);
        } else if (mFrom == 4) {
            setTitleText(R.string.txt_myService_yuandian);
        }
    }

    private void findViews() {
        layoutPriceList = (ViewGroup) findViewById(R.id.layoutPriceList);
        txtIntroduce = (TextView) findViewById(R.id.txtIntroduce);
        txtBanner = (TextView) findViewById(R.id.txtBanner);
        layoutBuyBanner = findViewById(R.id.layoutBuyBanner);
        imgBannerIcon = (ImageView) findViewById(R.id.imgBannerIcon);
        txtPermissionTitle = (TextView) findViewById(R.id.txtPermissionTitle);
        txtPermissionMsg = (TextView) findViewById(R.id.txtPermissionMsg);
        txtDeclaration = (TextView) findViewById(R.id.txtDeclaration);
    }

    /**
     * The kinds differ in row layout: 1 uses the reply rows, while 2 and 4 share the VIP rows.
     * Only kind 2 shows the purchase banner, with its image and texts chosen by mVipFrom.
     */
    private void bindView() {
        if (mFrom == 2) {
            txtIntroduce.setText(R.string.txt_service_vip_introduce);
            buildPriceListVip();
            if (mVipFrom == 1) {
                layoutBuyBanner.setVisibility(View.VISIBLE);
                imgBannerIcon.setImageResource(R.drawable.avatar_vip);
                txtPermissionTitle.setText(R.string.txt_banner_vip);
                txtPermissionMsg.setText(R.string.txt_banner_vip_desc);
            } else {
                layoutBuyBanner.setVisibility(View.VISIBLE);
                imgBannerIcon.setImageResource(R.drawable.avatar_vip_letter);
                txtPermissionTitle.setText(R.string.txt_banner_vip_reply_rate);
                txtPermissionMsg.setText(R.string.txt_banner_vip_reply_rate_desc);
            }
        } else if (mFrom == 1) {
            buildPriceList();
            txtIntroduce.setText(R.string.txt_service_reply_introduce);
        } else if (mFrom == 4) {
            buildPriceListVip();
            txtIntroduce.setText(R.string.txt_service_yuandian_introduce);
        }
    }

    private void submit() {
        showProgressDialog(null);
        // The request is built from mFrom, so the server returns the configuration for this
        // service kind.
        IContentRequest request = ServerFieldUtils.createViewPrivilegeCfgRequest(mContext, mFrom);
        BusinessUtil.getInstance().doSimpleRequest(mContext, new IReceiverListener() {

            // The payload is cast to ViewPrilivegeCfgResponse because that class is passed to
            // doSimpleRequest as the expected type.
            public void onReceive(AEntity entity) {
                if (((BaseEntity) entity).success) {
                    mResponse = (ViewPrilivegeCfgResponse) ((BaseEntity) entity).mType;
                    mHandler.sendEmptyMessage(MSG_REQUEST_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MSG_REQUEST_FAILED);
                }
            }
        }, request, ViewPrilivegeCfgResponse.class);
    }

    private void buildPriceList() {
        // Clearing first keeps a repeated bind from appending a second copy of the list.
        layoutPriceList.removeAllViews();
        for (int i = 0; i < mResponse.PrivilegeList.size(); i++) {
            layoutPriceList.addView(buildItemViewReplay(i));
        }
    }

    private void buildPriceListVip() {
        layoutPriceList.removeAllViews();
        for (int i = 0; i < mResponse.PrivilegeList.size(); i++) {
            layoutPriceList.addView(buildItemViewVip(i));
        }
    }

    /**
     * Fills a row from privilege i. Each text field is set only when its value is non-empty;
     * otherwise the layout's own text stays.
     */
    private View buildItemViewReplay(int i) {
        View rootView = getLayoutInflater().inflate(R.layout.service_product_item_type_2, null);
        View layoutItem = rootView.findViewById(R.id.layoutItem);
        rootView.findViewById(R.id.layoutProductName);
        TextView imgPromotionsBanner = (TextView) rootView.findViewById(R.id.imgPromotionsBanner);
        TextView txtProductName = (TextView) rootView.findViewById(R.id.txtProductName);
        TextView txtProductPpd = (TextView) rootView.findViewById(R.id.txtProductPpd);
        TextView txtMoney = (TextView) rootView.findViewById(R.id.txtMoney);
        ImageView imgHot = (ImageView) rootView.findViewById(R.id.imgHot);
        TextView txtEndDate = (TextView) rootView.findViewById(R.id.txtEndDate);

        ViewPrilivegeCfgResponse.Privilege bean = mResponse.PrivilegeList.get(i);
        if (!TextUtils.isEmpty(bean.Name)) {
            txtProductName.setText(bean.Name);
        }
        if (!TextUtils.isEmpty(bean.UnitPrice)) {
            txtProductPpd.setText(bean.UnitPrice);
        }
        if (!TextUtils.isEmpty(bean.PresentPrice)) {
            String presentPrice = bean.PresentPrice;
            // The present price is inserted into the txt_money_unit2 format string, so "30" fills
            // that string's price slot.
            String text = getString(R.string.txt_money_unit2, presentPrice);
            txtMoney.setText(text);
        }
        if (!TextUtils.isEmpty(bean.GiveMemo)) {
            // The promotion label is shown only when GiveMemo has text; otherwise it keeps the
            // visibility the layout gives it.
            imgPromotionsBanner.setVisibility(View.VISIBLE);
            imgPromotionsBanner.setText(bean.GiveMemo);
        }
        // Any Hot value other than 0 leaves the hot icon as the layout shows it.
        if (bean.Hot == 0) {
            imgHot.setVisibility(View.GONE);
        }
        layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
        // The ID becomes a string by concatenation, so 12 becomes "12", for the intent extra.
        layoutItem.setOnClickListener(new ItemClickListener(bean.Name, bean.PresentPrice, bean.ID + ""));

        return rootView;
    }

    /**
     * Uses the same row data as the reply rows, but adds an alternate name block and an old-price
     * field.
     */
    private View buildItemViewVip(int i) {
        View rootView = getLayoutInflater().inflate(R.layout.service_product_item, null);
        View layoutItem = rootView.findViewById(R.id.layoutItem);
        View layoutProductName = rootView.findViewById(R.id.layoutProductName);
        View layoutOldMoney = rootView.findViewById(R.id.layoutOldMoney);
        TextView imgPromotionsBanner = (TextView) rootView.findViewById(R.id.imgPromotionsBanner);
        TextView txtProductName = (TextView) rootView.findViewById(R.id.txtProductName);
        TextView txtProductPpd = (TextView) rootView.findViewById(R.id.txtProductPpd);
        TextView txtMoney = (TextView) rootView.findViewById(R.id.txtMoney);
        TextView txtOldMoney = (TextView) rootView.findViewById(R.id.txtOldMoney);
        ImageView imgHot = (ImageView) rootView.findViewById(R.id.imgHot);
        TextView txtEndDate = (TextView) rootView.findViewById(R.id.txtEndDate);
        View layoutProductName2 = rootView.findViewById(R.id.layoutProductName2);
        TextView txtProductName2 = (TextView) rootView.findViewById(R.id.txtProductName2);
        TextView txtProductPpd2 = (TextView) rootView.findViewById(R.id.txtProductPpd2);

        ViewPrilivegeCfgResponse.Privilege bean = mResponse.PrivilegeList.get(i);
        // With a promotion memo, the name and unit price go into the second name block and the
        // first block is hidden. Without one, the label is hidden and the first block is filled.
        if (!TextUtils.isEmpty(bean.GiveMemo)) {
            imgPromotionsBanner.setText(bean.GiveMemo);
            layoutProductName.setVisibility(View.GONE);
            layoutProductName2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.Name)) {
                txtProductName2.setText(bean.Name);
            }
            if (!TextUtils.isEmpty(bean.UnitPrice)) {
                txtProductPpd2.setText(bean.UnitPrice);
            }
        } else {
            imgPromotionsBanner.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.Name)) {
                txtProductName.setText(bean.Name);
            }
            if (!TextUtils.isEmpty(bean.UnitPrice)) {
                txtProductPpd.setText(bean.UnitPrice);
            }
        }
        if (!TextUtils.isEmpty(bean.PresentPrice)) {
            String presentPrice = bean.PresentPrice;
            String text = getString(R.string.txt_money_unit, presentPrice);
            txtMoney.setText(text);
        }
        // A HisPrice of "0" hides the old-price area, and an empty value leaves it as laid out.
        // Any other value is formatted with txt_old_money_unit.
        if ("0".equals(bean.HisPrice)) {
            layoutOldMoney.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(bean.HisPrice)) {
            String hisPrice = bean.HisPrice;
            String text = getString(R.string.txt_old_money_unit, hisPrice);
            txtOldMoney.setText(text);
        }
        if (bean.Hot == 0) {
            imgHot.setVisibility(View.GONE);
        }
        layoutItem.setBackgroundResource(R.drawable.background_list_right_angle_no_full_selector);
        layoutItem.setOnClickListener(new ItemClickListener(bean.Name, bean.PresentPrice, bean.ID + ""));

        return rootView;
    }

    /**
     * Holds one row's values, so a click opens payment for exactly that item.
     */
    class ItemClickListener implements View.OnClickListener {

        String ID, productName, productPrice;

        ItemClickListener(String name, String price, String ID) {
            this.productName = name;
            this.productPrice = price;
            this.ID = ID;
        }

        public void onClick(View v) {
            // The extra keys match those read in ServicePayPrepaidCardActivity.init.
            Intent intent = new Intent(mContext, ServicePayActivity.class);
            intent.putExtra("extra_service_product_name", productName);
            intent.putExtra("extra_service_product_ID", ID);
            // The price string is parsed to a double, so "68" becomes 68.0. A value that fails
            // with NumberFormatException is sent as 0.
            try {
                intent.putExtra("extra_service_product_price", Double.parseDouble(productPrice));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                intent.putExtra("extra_service_product_price", Double.parseDouble("0"));
            }
            goActivity(intent);
            // Logged after the payment screen is started, with the price in its original string
            // form.
            umengEvent();
        }

        private void umengEvent() {
            HashMap<String, String> payClickMap = new HashMap<String, String>();
            payClickMap.put("product_name", productName);
            payClickMap.put("product_price", productPrice);
            MobclickAgent.onEvent(mContext, "event_id_pay_click", payClickMap);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking started here are ended in onPause.
        MobclickAgent.onPageStart(mContext.getClass().getName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mContext.getClass().getName());
        MobclickAgent.onPause(mContext);
    }
}
