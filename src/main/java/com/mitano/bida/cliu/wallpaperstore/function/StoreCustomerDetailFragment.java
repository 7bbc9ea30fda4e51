/*
 * Shows one customer's details as read-only text and offers an approval action in the header.
 * onCreateView inflates the view once, builds both models, finds the views, reads the customer
 * passed in the arguments and then starts the detail request. The reply fills the views through
 * updateView. A successful approval returns to StoreInfoFragment. profileEntity is shared by the
 * load and the approval click, so getData must run before either of them.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CommonEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.CustomerProfileModel;
import com.mitano.bida.cliu.wallpaperstore.model.RichScanModel;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only customer detail screen. It loads the record with request
 * CustomerProfileModel.ACTION_FIND_CUSTOMER_INFO and submits approval (审核) with request
 * RichScanModel.ACTION_APPROVE; both results come back through handleMessage.
 */
public class StoreCustomerDetailFragment extends BaseFragment implements Handler.Callback
{

	/**
	 * These views are looked up in initView and written only by updateView, so they stay empty
	 * until a detail reply succeeds.
	 */
	private TextView	et_no;
	// 简称
	private TextView	et_short_name;
	// 客户名称
	private TextView	et_name;
	// 联系人
	private TextView	et_contact;
	// 固定电话
	private TextView	et_tel_no;
	// 移动电话
	private TextView	et_phone;
	// qq
	private TextView	et_qq;
	// 客户地址
	private TextView	et_address;
	// 客户备注
	private TextView	et_mark;
	// 信用限额
	private TextView	et_credit_amount;
	// 期初欠款
	private TextView	et_balance;
	// 业务类型
	protected TextView	et_sale_type;
	// 省级下拉
	protected TextView	tvFilterProvince;
	// 市级下拉
	protected TextView	tvFilterCity;
	// 区级下拉
	protected TextView	tvFilterCounty;
	/**
	 * Both models are created only on the first inflation and are reused when the cached rootView
	 * is returned.
	 */
	private CustomerProfileModel customerProfileModel;
	private RichScanModel richScanModel;
	/**
	 * Set by getData from the "customer_profile_entity" argument; loadData and the approval click
	 * both read its customer id.
	 */
	private CustomerProfileEntity profileEntity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a later call the existing view is detached from its old parent so it can be attached
		// again, and no new request is made, so the views keep the text already shown.
		if (rootView != null)
		{
			if (rootView.getParent() != null)
			{
				((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			return rootView;
		}
		rootView = inflater.inflate(R.layout.customer_store_detail_info, null);
		showLeftButton(rootView);
		customerProfileModel = new CustomerProfileModel(this, getActivity(), getRequestQueue());
		richScanModel = new RichScanModel(this, getActivity(), getRequestQueue());
		initView();
		initRightButton();

		// getData must come first because loadData reads profileEntity.
		getData();
		loadData();
		return rootView;
	}

	/**
	 * Turns the header's right button into the approval button labelled 审核.
	 */
	public void initRightButton() {
		Button rightButton = (Button) rootView.findViewById(R.id.btn_nav_header_right);
		rightButton.setOnClickListener(this);
		rightButton.setText("审核");
		rightButton.setVisibility(View.VISIBLE);

		// Setting a listener again replaces the one set just above, so a tap runs this onClick.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginEntity loginEntity = getLoginEntity();
				Map<String, String> requestParams = new HashMap<String, String>();
				// Needs a "storeId" argument. RichScanModel.ACTION_APPROVE ties this request to its
				// case in handleMessage.
				requestParams.put("storeId", getArguments().getString("storeId"));
				// The trader and ERP ids come from the logged-in user, while the customer id comes
				// from the entity passed in the arguments.
				requestParams.put("traderId", loginEntity.getUser().getTraderId());
				requestParams.put("erpId", loginEntity.getUser().getErpId());
				requestParams.put("customerId", profileEntity.getCustomerId());
				richScanModel.doRequest(RichScanModel.ACTION_APPROVE, true, true, requestParams, null);
			}
		});
	}

	public void getData(){
		// If the argument is missing, profileEntity is null and the next line throws.
		profileEntity = (CustomerProfileEntity) getArguments().getSerializable("customer_profile_entity");
		configNavHeaderTitle(rootView, profileEntity.getCustomerName());
	}

	/**
	 * Sends two JSON strings: "tokens" holds the user id and the stored "md5_password", and "data"
	 * holds the customer id.
	 */
	private void loadData() {
		LoginEntity loginEntity = getLoginEntity();
		String queryId = loginEntity.getUser().getUserId();
		final String password = getUserInfor("md5_password");

		JSONObject tokenJson = new JSONObject();
		JSONObject dataJson = new JSONObject();

		// If a put fails, the exception is only printed and the objects keep what was already
		// added, so the request is still sent.
		try
		{
			tokenJson.put("userId", queryId);
			tokenJson.put("password", password);
			dataJson = new JSONObject();
			dataJson.put("customerId", profileEntity.getCustomerId());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		Map<String,String> requestParams = new HashMap<String, String>();
		requestParams.put("tokens",tokenJson.toString());
		requestParams.put("data", dataJson.toString());
		customerProfileModel.doRequest(CustomerProfileModel.ACTION_FIND_CUSTOMER_INFO, true, true, requestParams, null);
	}

	private void initView()
	{
		et_no = (TextView) get(R.id.et_no);
		et_short_name = (TextView) get(R.id.et_short_name);
		et_name = (TextView) get(R.id.et_name);
		et_contact = (TextView) get(R.id.et_contact);
		et_tel_no = (TextView) get(R.id.et_tel_no);
		et_phone = (TextView) get(R.id.et_phone);
		et_address = (TextView) get(R.id.et_address);
		et_mark = (TextView) get(R.id.et_mark);
		et_credit_amount = (TextView) get(R.id.et_credit_amount);
		et_qq = (TextView) get(R.id.et_qq);
		et_balance = (TextView) get(R.id.et_balance);

		get(R.id.btn_save).setOnClickListener(this);
		et_phone.setOnClickListener(this);
		et_tel_no.setOnClickListener(this);

		// 业务类型
		et_sale_type = (TextView) get(R.id.et_sale_type);
		tvFilterProvince = (TextView) rootView.findViewById(R.id.tv_filter_province);
		tvFilterCity = (TextView) rootView.findViewById(R.id.tv_filter_city);
		tvFilterCounty = (TextView) rootView.findViewById(R.id.tv_filter_county);
	}

	/**
	 * A null entity or a null data block leaves every view as it was.
	 */
	private void updateView(CustomerProfileDetailEntity entity){
		if (entity != null && entity.getData() != null){
			CustomerProfileDetailEntity.DataBean dataBean = entity.getData();
			et_no.setText(dataBean.getCode());
			et_short_name.setText(dataBean.getShortName());
			et_name.setText(dataBean.getCustomerName());
			et_contact.setText(dataBean.getContact());
			et_tel_no.setText(dataBean.getTelephone());
			et_phone.setText(dataBean.getMobile());
			et_address.setText(dataBean.getAddress());
			et_mark.setText(dataBean.getComments());
			et_qq.setText(dataBean.getQq());
			et_balance.setText(dataBean.getAcctAmt());

			tvFilterProvince.setText(dataBean.getProvinceName());
			tvFilterCity.setText(dataBean.getCityName());
			tvFilterCounty.setText(dataBean.getTownName());
			et_sale_type.setText(dataBean.getSalesTypeName());
            String creditAmount = dataBean.getCreditAmount();
            // A missing credit amount, or one that arrives as the literal text "null", is shown
            // blank; for example, "null" becomes "".
            if (creditAmount == null || "null".equals(creditAmount)){
                creditAmount = "";
            }
			et_credit_amount.setText(creditAmount);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what picks which request replied and arg1 holds the result code. On success msg.obj
		// is the parsed entity; otherwise it is an error string that is shown as a toast when not
		// empty.
		switch (msg.what){
			case RichScanModel.ACTION_APPROVE:
				richScanModel.dismissProgressDialog();
				int result = msg.arg1;
				if (result == BIDABaseModel.SUCCEED){
					CommonEntity commonEntity = (CommonEntity) msg.obj;
					if (!TextUtils.isEmpty(commonEntity.getMsgstr())){
						showPrompt(getActivity(), BaseActivity.TYPE_TOAST, commonEntity.getMsgstr(), null);
					}
					// After a successful approval the screen goes back to StoreInfoFragment and
					// broadcasts the action "com.store.customer" so that receivers registered for
					// it can react.
					backToFragment(StoreInfoFragment.class.getName());
					Intent mIntent = new Intent("com.store.customer");
					getActivity().sendBroadcast(mIntent);
				}else{
					String errorMsg = (String) msg.obj;
					if (!TextUtils.isEmpty(errorMsg)){
						showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
					}
				}
				break;
			case CustomerProfileModel.ACTION_FIND_CUSTOMER_INFO:
				customerProfileModel.dismissProgressDialog();
				int profileResult = msg.arg1;
				if (profileResult == BIDABaseModel.SUCCEED){
					CustomerProfileDetailEntity customerProfileDetailEntity = (CustomerProfileDetailEntity) msg.obj;
					updateView(customerProfileDetailEntity);
				}else{
					String errorMsg = (String) msg.obj;
					if (!TextUtils.isEmpty(errorMsg)){
						showPrompt(getActivity(), BaseActivity.TYPE_TOAST, errorMsg, null);
					}
				}
				break;
		}
		// Returns false for every message, including any unlisted what value, which is ignored.
		return false;
	}

	@Override
	protected void bidaOnClick(View view) {

	}

	@Override
	protected void bidaonItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	private boolean validuate(){
		return true;
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void LoadMoreData() {

	}

	@Override
	public void onRefreshPage() {
		// Sends the detail request again, and its reply refills the views through updateView.
		loadData();
	}
}
