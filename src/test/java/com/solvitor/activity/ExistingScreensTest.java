package com.solvitor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvitor.R;
import com.solvitor.bean.UserBean;
import com.solvitor.business.AccountBusiness;
import com.solvitor.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the existing screens on their layouts and finds the views their code looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class ExistingScreensTest {

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	private static void assertViews(Activity activity, int... ids) {
		for (int id : ids) {
			assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void termsAndPrivacyShowTheirPages() throws Exception {
		AgreeLawsActivity terms = open(AgreeLawsActivity.class, new Intent().putExtra("extra_agree_laws_type", "type_clause"));
		assertEquals("file:///android_asset/using_item.html", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals(terms.getString(R.string.txt_clause), text(terms, R.id.txt_title_middle));
		AgreeLawsActivity privacy = open(AgreeLawsActivity.class, new Intent().putExtra("extra_agree_laws_type", "type_privacy"));
		assertEquals("file:///android_asset/private_strategy.html", shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
		terms.getAssets().open("using_item.html").close();
		terms.getAssets().open("private_strategy.html").close();
	}

	@Test
	public void registerStartsWithNothingChosen() {
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		assertViews(register, R.id.txt_privacy, R.id.txt_clause, R.id.layout_location, R.id.btn_register_submit, R.id.radio_male,
				R.id.radio_female);
		assertEquals(register.getString(R.string.txt_please_select), text(register, R.id.txt_age));
		assertEquals(register.getString(R.string.txt_please_select), text(register, R.id.txt_location));
		assertEquals(-1, ((RadioGroup) register.findViewById(R.id.radio_group_genger)).getCheckedRadioButtonId());
	}

	@Test
	public void singleEditReturnsTheTypedText() {
		SingleEditInputActivity edit = open(SingleEditInputActivity.class,
				new Intent().putExtra("title", "昵称").putExtra("max_length", 8).putExtra("not_null", true));
		((EditText) edit.findViewById(R.id.editItem)).setText("小明");
		edit.findViewById(R.id.btnBase).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("小明", shadowOf(edit).getResultIntent().getStringExtra("text_content"));
	}

	@Test
	public void reportReasonsKeepTheirOrder() {
		ReportListActivtiy list = open(ReportListActivtiy.class, new Intent().putExtra("user_id", "100001"));
		LinearLayout items = (LinearLayout) list.findViewById(R.id.layoutItems);
		String[] reasons = list.getResources().getStringArray(R.array.report_text);
		assertTrue(reasons.length >= 5);
		assertEquals(reasons.length, items.getChildCount());
		assertEquals(reasons[1], ((TextView) items.getChildAt(1).findViewById(R.id.txtReport)).getText().toString());
		items.getChildAt(1).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ReportDetailActivtiy.class.getName(), detail.getComponent().getClassName());
		assertViews(open(ReportDetailActivtiy.class, detail), R.id.editReportDetail, R.id.btnReport);
	}

	@Test
	public void serviceSettingsAndPayScreensHaveTheirRows() {
		assertViews(open(ServiceListActivity.class, new Intent()), R.id.layoutReply, R.id.layoutVip, R.id.layoutYuandian, R.id.txtReply,
				R.id.txtVip, R.id.txtYuandian);
		assertViews(open(SettingsActivity.class, new Intent()), R.id.cbNotification, R.id.cbNotificationSound, R.id.layoutModifyPwd,
				R.id.layoutFeedback, R.id.layoutAbout, R.id.layoutLogout);
		Intent product = new Intent().putExtra("extra_service_product_name", "VIP会员").putExtra("extra_service_product_price", 50.0)
				.putExtra("extra_service_product_ID", "1");
		assertViews(open(ServicePayActivity.class, product), R.id.txtBanner, R.id.layoutAlipayClient, R.id.layoutAlipayNet,
				R.id.layoutUnion, R.id.layoutMobileCard, R.id.layoutYuandian, R.id.txtYuandianHint);
		ServicePayPrepaidCardActivity card = open(ServicePayPrepaidCardActivity.class, product);
		assertTrue(card.findViewById(R.id.btnWalkChina).isSelected());
		assertTrue(card.findViewById(R.id.btnFiftyYuan).isSelected());
		card.findViewById(R.id.btnTelecom).performClick();
		assertEquals(View.GONE, card.findViewById(R.id.layout300).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.btnThirtyYuan).getVisibility());
		assertEquals(card.getString(R.string.txt_service_pay_type_mobile_card_telecom_tip), text(card, R.id.txtTip));
	}

	@Test
	public void mainShowsFiveTabsInTheirOrder() {
		AccountBusiness.saveUser(RuntimeEnvironment.getApplication(), new UserBean("100001", "pw", "token", "0", "0", 0));
		MainActivity main = open(MainActivity.class, new Intent());
		String[] titles = main.getResources().getStringArray(R.array.main_tabs_titles);
		int[] buttons = { R.id.btnRecommend, R.id.btnSearch, R.id.btnMail, R.id.btnMe, R.id.btnStore };
		assertEquals(buttons.length, titles.length);
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(titles[i], text(main, buttons[i]));
		}
		assertTrue(((RadioButton) main.findViewById(R.id.btnRecommend)).isChecked());
		assertViews(main, R.id.viewPagerPhoto, R.id.txtUnReadMail);
	}
}
