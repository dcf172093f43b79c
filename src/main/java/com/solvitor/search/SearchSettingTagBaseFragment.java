/*
 * Lets the user pick search filters for age range, province and city, marital status, salary,
 * education and height range, and shows each one in its own row. The search button turns them into
 * a SearchBean, posts it on EventBus and closes the activity. The values live in the result
 * fields. onCreate loads them from the "search_settings_pre" store via init(), and bindViews
 * copies them into the row texts. Each row's dialog writes back both the field and the text, and
 * saveSearchSettings stores the values again after a search. On a new install, the defaults are
 * the located province and city and "未婚" for marriage.
 */
package com.solvitor.search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitor.R;
import com.solvitor.bean.SearchBean;
import com.solvitor.main.BaseTitleFragment;
import com.solvitor.utils.MeetLocation;
import com.solvitor.utils.MeetUtils;
import com.solvitor.utils.SharePersistent;
import com.solvitor.widget.BaseWheel;
import com.solvitor.widget.TwoWheel;
import com.solvitor.widget.dialog.CustomDialog;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class SearchSettingTagBaseFragment extends BaseTitleFragment implements View.OnClickListener{
	
	private LinearLayout layoutAge;
	private LinearLayout layoutLocation;
	private LinearLayout layoutMaritalHistory;
	private LinearLayout layoutSalary;
	private LinearLayout layoutEducational;
	private LinearLayout layoutHeight;
	private TextView txtAge;
	private TextView txtLocation;
	private TextView txtMaritalHistory;
	private TextView txtSalary;
	private TextView txtEducational;
	private TextView txtHeight;
	private Button btnBaseSearch;
	// 结果字段
	private String resultAge = "不限-不限";
	private String resultLocation = "不限 不限";
	private String resultMarriage = "不限";
	private String resultSalary = "不限";
	private String resultEducational = "不限";
	private String resultHeight = "不限-不限";
	/**
	 * Holds the province at index 0 and the city at index 1. It stays null unless locating had
	 * already succeeded by onCreate, and it is later overwritten by the user's dialog choice.
	 */
	private String[] mDefaultCity;	// gps定位的地市
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MeetLocation location = MeetLocation.getInstance(getActivity());
		// Only an existing successful fix is read here. When locating is merely started,
		// mDefaultCity stays null for init(), so the location default stays "不限 不限". This step
		// must come before init(), which reads mDefaultCity.
		if(!location.locateSuccess)
			location.startLocate();
		else
			mDefaultCity = location.getProvinceCity();
		init();
		EventBus.getDefault().register(this);
	}

	private void init() {
		SharePersistent config = SharePersistent.getInstance();
		resultAge = config.getFromFile(mContext, key_age, settingConfigName,"不限-不限");
		// A first run changes two defaults. search() calls MeetUtils.saveNewInstall when a search
		// is made.
		boolean isNew = MeetUtils.getNewInstall(getBaseActivity());
		String defaultLocation = "不限 不限";
		if(isNew&&mDefaultCity!=null)
			defaultLocation = mDefaultCity[0]+" "+mDefaultCity[1];
		// The GPS-based text is only passed as the fallback argument for the saved location.
		resultLocation = config.getFromFile(mContext, key_location, settingConfigName,defaultLocation);
		String defaultMarriage = "不限";
		if(isNew)
			defaultMarriage = "未婚";
		resultMarriage = config.getFromFile(mContext, key_marriage, settingConfigName,defaultMarriage);
		resultSalary = config.getFromFile(mContext, key_salary, settingConfigName,"不限");
		resultEducational = config.getFromFile(mContext, key_education, settingConfigName,"不限");
		resultHeight = config.getFromFile(mContext, key_height, settingConfigName,"不限-不限");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.search_setting_base_fragment, null);
		findViews(rootView);
		bindViews();
		return rootView;
	}
	private void bindViews() {
		// An empty value leaves the text the layout already shows.
		if(!TextUtils.isEmpty(resultAge))
			txtAge.setText(resultAge);
		if(!TextUtils.isEmpty(resultLocation))
			txtLocation.setText(resultLocation);
		if(!TextUtils.isEmpty(resultMarriage))
			txtMaritalHistory.setText(resultMarriage);
		if(!TextUtils.isEmpty(resultSalary))
			txtSalary.setText(resultSalary);
		if(!TextUtils.isEmpty(resultEducational))
			txtEducational.setText(resultEducational);
		if(!TextUtils.isEmpty(resultHeight))
			txtHeight.setText(resultHeight);
	}

	private void findViews(View view) {
		layoutAge = (LinearLayout) view.findViewById(R.id.layoutAge);
		layoutLocation = (LinearLayout) view.findViewById(R.id.layoutLocation);
		layoutMaritalHistory = (LinearLayout) view.findViewById(R.id.layoutMaritalHistory);
		layoutSalary = (LinearLayout) view.findViewById(R.id.layoutSalary);
		layoutEducational = (LinearLayout) view.findViewById(R.id.layoutEducational);
		layoutHeight = (LinearLayout) view.findViewById(R.id.layoutHeight);
		txtAge = (TextView) view.findViewById(R.id.txtAge);
		txtLocation = (TextView) view.findViewById(R.id.txtLocation);
		txtMaritalHistory = (TextView) view.findViewById(R.id.txtMaritalHistory);
		txtSalary = (TextView) view.findViewById(R.id.txtSalary);
		txtEducational = (TextView) view.findViewById(R.id.txtEducational);
		txtHeight = (TextView) view.findViewById(R.id.txtHeight);
		btnBaseSearch = (Button) view.findViewById(R.id.btnBaseSearch);
		layoutAge.setOnClickListener(this);
		layoutLocation.setOnClickListener(this);
		layoutMaritalHistory.setOnClickListener(this);
		layoutSalary.setOnClickListener(this);
		layoutEducational.setOnClickListener(this);
		layoutHeight.setOnClickListener(this);
		btnBaseSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.layoutAge){
			String[] defaultData = null;
			String text = txtAge.getText().toString();
			// Age text such as "20-30" splits into {"20","30"} to preselect both wheels. Text
			// without "-" passes null instead.
			if(text.contains("-"))
				defaultData = text.split("-");
			// 年龄设置
			DialogTool.buildTwoWhellDialog(getBaseActivity(), getString(R.string.txt_age_select), 
					getResources().getStringArray(R.array.age),getResources().getStringArray(R.array.age),
					defaultData,
					new BaseWheel.OnTwoWheelChangedListener() {
				@Override
				public void onChanged(String firstItem, String secondItem) {
					resultAge = firstItem+"-"+secondItem;
					txtAge.setText(resultAge);
				}
			},TwoWheel.TwoWheelStyle.STYLE_LOWER_BOUNDARY).show();
		}else if(id == R.id.layoutLocation){
			// 位置设置
			String text = txtLocation.getText().toString();
			// The text "请选择" is not split. Otherwise "不限 不限" becomes {"不限","不限"} and preselects
			// the city wheels, replacing any GPS value.
			if(!text.equals("请选择"))
				mDefaultCity = text.split(" ");
			DialogTool.buildCityDialog(getBaseActivity(), getString(R.string.txt_location_select), mDefaultCity,
					new BaseWheel.OnWheelCityChangedListener(){

						@Override
						public void onCityChanged(String province, String city) {
							// Kept so that the next opening of the dialog preselects this choice.
							mDefaultCity = new String[]{province,city};
							resultLocation = province+" "+city;
							txtLocation.setText(resultLocation);
						}
				
				
			}, true).show();
		}else if(id == R.id.layoutMaritalHistory){
			// 婚姻状况
			final String[] data = DialogTool.addNoLimitData(getResources().getStringArray(R.array.marriage));
			buildDialog(R.string.txt_marital_history_select,txtMaritalHistory, "未婚", data, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialog != null){
						String text = data[which];
						txtMaritalHistory.setText(text);
						resultMarriage = text;
						dialog.dismiss();
					}
				}
			});
		}else if(id == R.id.layoutSalary){
			// 收入
			final String[] data = DialogTool.addNoLimitData(getResources().getStringArray(R.array.salary));
			// "2000-5000" is preselected only while the row still shows the txt_uninput text.
			buildDialog(R.string.txt_salary_select,txtSalary, "2000-5000", data, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialog != null){
						String text = data[which];
						txtSalary.setText(text);
						resultSalary = text;
						dialog.dismiss();
					}
				}
			});
		}else if(id == R.id.layoutEducational){
			// 教育程度
			final String[] data = DialogTool.addNoLimitData(getResources().getStringArray(R.array.education));
			buildDialog(R.string.txt_educational_select,txtEducational, "本科", data, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialog != null){
						String text = data[which];
						txtEducational.setText(text);
						resultEducational = text;
						dialog.dismiss();
					}
				}
			});
		}else if(id == R.id.layoutHeight){
			// 身高
			final String[] data = DialogTool.addNoLimitData(getResources().getStringArray(R.array.height));
			// Uses the same lower/upper split as age, but both height wheels use the list extended
			// by addNoLimitData.
			String[] defaultData = null;
			String text = txtHeight.getText().toString();
			if(text.contains("-"))
				defaultData = text.split("-");
			DialogTool.buildTwoWhellDialog(getBaseActivity(), getString(R.string.txt_height_select), data,data,defaultData,
					new BaseWheel.OnTwoWheelChangedListener() {
				@Override
				public void onChanged(String firstItem, String secondItem) {
					String text = firstItem+"-"+secondItem;
					txtHeight.setText(text);
					resultHeight = text;
				}
			},TwoWheel.TwoWheelStyle.STYLE_LOWER_BOUNDARY).show();
		}else if(id == R.id.btnBaseSearch){
			// 开始搜索
			search();
			// finish() inside search() only schedules the close, so saving still runs here, after
			// the SearchBean has already been posted.
			saveSearchSettings();
		}
	}
	private void buildDialog(int titleId,TextView textView,String defaultValue,String[] datas,
			DialogInterface.OnClickListener listener){
		CustomDialog.Builder builder = new CustomDialog.Builder(getBaseActivity());
		builder.setTitle(titleId);
		String textValue = textView.getText().toString();
		// When the row still shows the txt_uninput string, the caller's default is looked up
		// instead of the displayed text.
		if(textValue.equals(getString(R.string.txt_uninput)))
			textValue = defaultValue;
		// If the text matches no option, getIndex supplies -1 as the checked position.
		builder.setSingleChoiceItems(datas,getIndex(textValue, datas), listener);
		builder.create().show();
	}
	
	/**
	 * 获取默认显示的值在数组中的下标，找不到时返回-1
	 */
	private int getIndex(String value,String[] data){
		for(int i=0;i<data.length;i++){
			if(value.equals(data[i]))
				return i;
		}
		return -1;
	}
	
	private void search(){
		// 添加数据
		SearchBean search = new SearchBean();
		search.age = resultAge;
		search.marriage = resultMarriage;
		search.salary = resultSalary;
		search.education=resultEducational;
		search.height=resultHeight;
		// The location "不限 不限" yields province "不限" and city "不限". An empty location leaves both
		// bean fields unset.
		if(!TextUtils.isEmpty(resultLocation)){
			String[] location = resultLocation.split(" ");
			search.province = location[0];
			search.city = location[1];
		}
		MeetUtils.saveNewInstall(getActivity());
		// SearchBean subscribers receive the filters before the hosting activity is finished.
		EventBus.getDefault().post(search);
		getActivity().finish();
	}
	/**
	 * Field initializers run when the object is constructed, so init() can use these keys in
	 * onCreate even though they are declared below it.
	 */
	private String settingConfigName = "search_settings_pre";
	private String key_age = "age";
	private String key_location = "location";
	private String key_marriage = "marriage";
	private String key_salary = "salary";
	private String key_education = "education";
	private String key_height = "height";
	/**
	 * Each non-empty value is written under its key in the "search_settings_pre" store, which
	 * init() reads the next time the fragment is created.
	 */
	private void saveSearchSettings(){
		SharePersistent config = SharePersistent.getInstance();
		if(!TextUtils.isEmpty(resultAge))
			config.putToFile(mContext, key_age, resultAge,settingConfigName);
		if(!TextUtils.isEmpty(resultLocation))
			config.putToFile(mContext, key_location, resultLocation,settingConfigName);
		if(!TextUtils.isEmpty(resultMarriage))
			config.putToFile(mContext, key_marriage, resultMarriage,settingConfigName);
		if(!TextUtils.isEmpty(resultSalary))
			config.putToFile(mContext, key_salary, resultSalary,settingConfigName);
		if(!TextUtils.isEmpty(resultEducational))
			config.putToFile(mContext, key_education, resultEducational,settingConfigName);
		if(!TextUtils.isEmpty(resultHeight))
			config.putToFile(mContext, key_height, resultHeight,settingConfigName);
	}
	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	public void onEvent(SearchBean bean){
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is keyed by the class's simple name, started on resume and ended in
		// onPause.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
}
