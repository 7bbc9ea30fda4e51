/*
 * Runs the express delivery checkout screen: it reads the cart lines, trader and total from the
 * fragment arguments, prefills contact fields from the logged-in user and asks the model for
 * delivery ways. Each reply arrives in handleMessage, which fills the delivery picker and, when
 * online pay is allowed and prices are shown, requests a freight quote. Submitting posts the
 * order; the reply either opens the order-success dialog or offers an online payment, whose pay
 * info request leads to the inherited pay() and later handlePayFinish. The chosen delivery index,
 * freight quote and submit reply are shared fields that later steps read.
 */
package com.mitano.bida.cliu.wallpaperstore.view.shoppingcart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MainTraderEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.OrderSubmitRepEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.PayURLEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShippingFreightEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShoppingCartTrackTypeEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.ShoppingCartModel;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainQueryOrderFragment;
import com.com.alipay.sdk.pay.util.AliPayFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递邮寄配送界面
 */
public class ShoppingCartExpressDeliveryFragment extends AliPayFragment
		implements Handler.Callback {
	private ShoppingCartModel model;
	/**
	 * Cart lines passed in under the "order" key; both the submit and the freight request send one
	 * JSON entry per element.
	 */
	private ArrayList<MainInventoryQueryEntity.InventoryQueryInfo> items;
	private MainTraderEntity.TraderInfo traderInfo;
	/**
	 * Delivery ways from the last successful ACTION_TRACK_TYPE reply; trackTypes, trackTypeArray
	 * and trackTypeCodeArray are filled from its rows.
	 */
	private ShoppingCartTrackTypeEntity trackTypeEngity;
	/**
	 * Last freight quote; stays null until an ACTION_CALL_FREIGHT reply succeeds, and getPayOrder
	 * then adds no freight.
	 */
	private ShippingFreightEntity freightEntity;
	private List<ShoppingCartTrackTypeEntity.TrackType> trackTypes;
	private EditText et_shopping_cart_express_devilery_contact,
			et_shopping_cart_express_devilery_ads,
			et_shopping_cart_express_devilery_mobile_phone,
			et_shopping_cart_express_devilery_landline_phone,
			et_shopping_cart_express_devilery_ps;
	private Button btn_shopping_cart_express_devilery_way,
			btn_shopping_cart_express_devilery_submit_order;
	/**
	 * Parallel arrays built from the same rows, so one index gives both a delivery way's display
	 * name and its code.
	 */
	private String[] trackTypeArray, trackTypeCodeArray;
	private TextView tv_total_price, tv_total_price_title, tv_shiping_price,
			tv_shiping_price_title;
	/**
	 * Index of the chosen delivery way into both arrays; set to 0 when the ways load and changed
	 * by the picker dialog.
	 */
	private int chosedTrackType;
	/**
	 * Stays 0.0 unless online pay is allowed and prices are shown, since only then is the argument
	 * parsed.
	 */
	private double order_total_price;
	private boolean showPrice;

	/**
	 * Submit reply kept for the payment steps: getPayDet reads its account amount and getPayUrl
	 * its subject, order numbers and body.
	 */
	private OrderSubmitRepEntity repEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the container's layout params are not
		// applied to rootView.
		rootView = inflater.inflate(R.layout.shopping_cart_express_delivery,
				null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The cast is unchecked; the caller has to put an ArrayList of InventoryQueryInfo
			// under "order".
			items = (ArrayList<MainInventoryQueryEntity.InventoryQueryInfo>) bundle
					.getSerializable("order");
			traderInfo = (MainTraderEntity.TraderInfo) bundle.getSerializable("trader_info");
			String totalPrice = bundle.getString("order_total_price");
			showPrice = bundle.getBoolean("showPrice");
			// The total string is parsed only on this path, so a caller that hides prices or
			// disallows online pay may leave "order_total_price" out of the arguments.
			if (!"N".equals(traderInfo.getCanOnlinePay()) && showPrice) {
				order_total_price = Double.parseDouble(totalPrice);
			}
		} else {
			showPrompt(getActivity(), BaseActivity.TYPE_TOAST,
					getString(R.string.data_error), null);
			getActivity().onBackPressed();
		}
		// initComponents needs rootView, which is why it runs after inflation and before the
		// request is sent.
		initComponents();
		// The fragment is passed as the Handler.Callback, so every reply from this model lands in
		// handleMessage.
		model = new ShoppingCartModel(this, getActivity(), getRequestQueue());
		// The delivery ways request goes out only when trader info arrived in the arguments. Its
		// reply starts the freight quote.
		if (traderInfo != null) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			// The stored MD5 password is sent with the user and trader ids in each request this
			// screen makes.
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("password", password);
			params.put("traderId", traderInfo.getTraderId());
			// The reply comes back with what equal to ACTION_TRACK_TYPE.
			model.doRequest(ShoppingCartModel.ACTION_TRACK_TYPE, true, true, params,
					null);
		}
		return rootView;
	}

	private void initComponents() {
		showLeftButton(rootView);
		configNavHeaderTitle(rootView,
				getString(R.string.shopping_cart_express_title));

		et_shopping_cart_express_devilery_contact = (EditText) get(R.id.et_shopping_cart_express_devilery_contact);
		et_shopping_cart_express_devilery_ads = (EditText) get(R.id.et_shopping_cart_express_devilery_ads);
		et_shopping_cart_express_devilery_mobile_phone = (EditText) get(R.id.et_shopping_cart_express_devilery_mobile_phone);
		et_shopping_cart_express_devilery_landline_phone = (EditText) get(R.id.et_shopping_cart_express_devilery_landline_phone);
		et_shopping_cart_express_devilery_ps = (EditText) get(R.id.et_shopping_cart_express_devilery_ps);
		btn_shopping_cart_express_devilery_way = (Button) get(R.id.btn_shopping_cart_express_devilery_way);
		btn_shopping_cart_express_devilery_submit_order = (Button) get(R.id.btn_shopping_cart_express_devilery_submit_order);
		// Clicks on both buttons go to bidaOnClick, which switches on the view id.
		btn_shopping_cart_express_devilery_way.setOnClickListener(this);
		btn_shopping_cart_express_devilery_submit_order.setOnClickListener(this);

		LoginEntity loginEntity = getLoginEntity();
		String contact = loginEntity.getUser().getRealName();
		String mobilePhone = loginEntity.getUser().getUserMobile();
		String address = loginEntity.getUser().getCompanyAddress();
		String tel = loginEntity.getUser().getUserPhone();
		et_shopping_cart_express_devilery_contact.setText(contact);
		et_shopping_cart_express_devilery_mobile_phone.setText(mobilePhone);
		et_shopping_cart_express_devilery_ads.setText(address);
		// When the trader does not allow a changed ship-to address, the field keeps the user's
		// company address and is locked; isValid then shows a contact-support message if that
		// address is empty.
		if ("N".equals(traderInfo.getAllowShipToChange())) {
			et_shopping_cart_express_devilery_ads.setEnabled(false);
		}
		et_shopping_cart_express_devilery_landline_phone.setText(tel);

		tv_total_price = (TextView) get(R.id.tv_total_price);
		tv_total_price_title = (TextView) get(R.id.tv_total_price_title);
		tv_shiping_price = (TextView) get(R.id.tv_shiping_price);
		tv_shiping_price_title = (TextView) get(R.id.tv_shiping_price_title);

		// Same test as in onCreateView, so the total is shown exactly when order_total_price was
		// parsed.
		if (!"N".equals(traderInfo.getCanOnlinePay()) && showPrice) {
			tv_total_price_title.setVisibility(View.VISIBLE);
			tv_total_price.setVisibility(View.VISIBLE);
			tv_total_price.setText(order_total_price + "元");
		}

	}

	/**
	 * Checks contact, address, mobile phone and delivery way in that order and toasts only the
	 * first gap found; returns true only when all four are filled. The landline and remark fields
	 * are optional.
	 */
	private boolean isValid() {
		boolean bool = false;
		String errorNull = getString(R.string.error_null);
		String contact = et_shopping_cart_express_devilery_contact.getText()
				.toString();
		if (TextUtils.isEmpty(contact)) {
			String label = getString(R.string.shopping_cart_express_devilery_contact);
			// Drops the label's last two characters before inserting it into the error_null
			// format; a 6-character label becomes its first 4.
			label = label.substring(0, label.length() - 2);
			String message = String.format(errorNull, label);
			showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message,
					null);
		} else {
			String address = et_shopping_cart_express_devilery_ads.getText()
					.toString();
			if (TextUtils.isEmpty(address)) {
				String label = getString(R.string.shopping_cart_express_devilery_ads);
				label = label.substring(0, label.length() - 2);
				String message = String.format(errorNull, label);
				if ("N".equals(traderInfo.getAllowShipToChange())) {
					message = "客户联系地址为空，请联系客服设置联系地址";
				}
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message,
						null);
			} else {
				String contactWay = et_shopping_cart_express_devilery_mobile_phone
						.getText().toString();
				if (TextUtils.isEmpty(contactWay)) {
					String label = getString(R.string.shopping_cart_express_devilery_mobile_phone);
					label = label.substring(0, label.length() - 2);
					String message = String.format(errorNull, label);
					showPrompt(getActivity(), BaseActivity.TYPE_TOAST,
							message, null);
				} else {
					String devileryWay = btn_shopping_cart_express_devilery_way
							.getText().toString();
					String defaultStr = getString(R.string.shopping_cart_express_devilery_hint_way);
					// The button shows a hint string until a delivery way is set, so matching that
					// hint counts as not chosen.
					if (TextUtils.isEmpty(devileryWay)
							|| devileryWay.equals(defaultStr)) {
						String label = getString(R.string.shopping_cart_express_devilery_way);
						label = label.substring(0, label.length() - 2);
						String message = String.format(errorNull, label);
						showPrompt(getActivity(), BaseActivity.TYPE_TOAST,
								message, null);
					} else {
						bool = true;
					}
				}
			}
		}
		return bool;
	}

	@Override
	public void onRefreshPage() {
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void LoadMoreData() {
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shopping_cart_express_devilery_way:
			showTrackTypeDialog();
			break;

		case R.id.btn_shopping_cart_express_devilery_submit_order:
			// isValid shows its own toast on failure, so nothing else is reported here when the
			// form is incomplete.
			if (traderInfo != null && isValid()) {
				LoginEntity loginEntity = getLoginEntity();
				String userId = loginEntity.getUser().getUserId();
				String password = getUserInfor("md5_password");
				JSONObject tokens = new JSONObject();
				JSONArray orders = new JSONArray();
				try {
					tokens.put("userId", userId);
					tokens.put("password", password);
					tokens.put("traderId", traderInfo.getTraderId());
					tokens.put("customerId", traderInfo.getCustomerId());
					// Each cart line becomes one JSON order carrying its product fields, bought
					// quantity, unit price, line total and warehouse.
					for (MainInventoryQueryEntity.InventoryQueryInfo item : items) {
						JSONObject order = new JSONObject();
						order.put("pn", item.getPn());
						order.put("pname", item.getPname());
						order.put("unit", item.getUnit());
						order.put("spec", item.getSpec());
						order.put("bn", item.getBn());
						order.put("number", item.getNoBuyed());
						order.put("price", item.getPrice());
						order.put("totalprice", item.getTotalprice());
						order.put("warehouseId", item.getWarehouseId());
						
						orders.put(order);
					}
				} catch (JSONException e) {
					// A JSONException is only printed; the request still goes out with whatever
					// was put before the failure.
					e.printStackTrace();
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put("tokens", tokens.toString());
				params.put("orders", orders.toString());
				params.put("contact",
						et_shopping_cart_express_devilery_contact.getText()
								.toString());
				params.put("address",
						et_shopping_cart_express_devilery_ads.getText()
								.toString());
				// Both phones are joined by a comma; mobile "A" and an empty landline give "A,".
				params.put("tel",
						et_shopping_cart_express_devilery_mobile_phone
								.getText().toString()
								+ ","
								+ et_shopping_cart_express_devilery_landline_phone
										.getText().toString());
				params.put("remark",
						et_shopping_cart_express_devilery_ps.getText()
								.toString());
				// Sends the chosen way's code, whereas callFreight sends its display name.
				params.put("freight", trackTypeCodeArray[chosedTrackType]);
				// freight2 carries the quoted freight only when a quote was received; getPayOrder
				// adds the same amount on the same condition.
				if (freightEntity != null) {
					params.put("freight2", "" + freightEntity.getData());
				}
				
				model.doRequest(ShoppingCartModel.ACTION_SUBMIT_ORDERS, true, true,
						params, null);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each case matches the first argument given to model.doRequest: ACTION_TRACK_TYPE loads
		// delivery ways, ACTION_CALL_FREIGHT quotes freight, ACTION_SUBMIT_ORDERS submits the order
		// and ACTION_GET_PAYURL fetches pay info. Every case dismisses the progress dialog first.
		switch (msg.what) {
		case ShoppingCartModel.ACTION_TRACK_TYPE: // 获取配送方式
			model.dismissProgressDialog();
			int success = msg.arg1;
			// On failure msg.obj holds a message string instead of an entity, so each case casts
			// it to String and shows it only if non-empty.
			if (success == BIDABaseModel.SUCCEED) {
				trackTypeEngity = (ShoppingCartTrackTypeEntity) msg.obj;
				trackTypes = trackTypeEngity.getRows();
				trackTypeArray = new String[trackTypes.size()];
				trackTypeCodeArray = new String[trackTypes.size()];
				for (int i = 0; i < trackTypes.size(); i++) {
					ShoppingCartTrackTypeEntity.TrackType type = trackTypes.get(i);
					trackTypeArray[i] = type.getName();
					trackTypeCodeArray[i] = type.getCode();
				}
				// 设置初次选中的索引
				chosedTrackType = 0;
				// The first way is shown on the button so isValid accepts it without the user
				// opening the picker.
				btn_shopping_cart_express_devilery_way
						.setText(trackTypeArray[chosedTrackType]);
				// The quote is requested only when online pay is allowed and prices are shown;
				// otherwise the shipping price rows are hidden.
				if (!"N".equals(traderInfo.getCanOnlinePay()) && showPrice) {
					callFreight();
				} else {
					tv_shiping_price_title.setVisibility(View.GONE);
					tv_shiping_price.setVisibility(View.GONE);
				}
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					showPrompt(this.getActivity(), BaseActivity.TYPE_TOAST, message,
							null);
				}
			}
			break;

		case ShoppingCartModel.ACTION_SUBMIT_ORDERS: // 提交订单
			model.dismissProgressDialog();
			int success2 = msg.arg1;
			if (success2 == BIDABaseModel.SUCCEED) {
				repEntity = (OrderSubmitRepEntity) msg.obj;
				if(repEntity!=null){
					// Online payment is offered only when the reply allows online pay, the account
					// is not enough, its amount is below zero and prices are shown; otherwise the
					// success dialog opens directly.
					if ("true".equals(repEntity.getCanOnlinePay())
							&& !repEntity.getAccountInfo().isIsEnough()
							&& repEntity.getAccountInfo().getAccountAmount() < 0
							&& showPrice) {
						// The reply decides whether the debt (payDebt) or this order (payOrder) is
						// paid.
						if (repEntity.isIsNeedPayDebt()) {
							payDebt();
						} else {
							payOrder();
						}
					} else {
						toOrderCheck();
					}
				} else {
					toOrderCheck();
				}
			} else {
				String message = (String) msg.obj;
				if (!TextUtils.isEmpty(message)) {
					DialogConfigEntity dce = new DialogConfigEntity();
					dce.setOkDialogMessage(message);
					showPrompt(getActivity(), BaseActivity.TYPE_OK_DIALOG,
							message, dce);
				}
			}
			break;
		case ShoppingCartModel.ACTION_CALL_FREIGHT: // 运费
			model.dismissProgressDialog();
			int ret = msg.arg1;
			if (ret == BIDABaseModel.SUCCEED) {
				// The quote is stored for the submit's freight2 and for getPayOrder, and shown
				// next to the total.
				freightEntity = (ShippingFreightEntity)msg.obj;
				tv_shiping_price_title.setVisibility(View.VISIBLE);
				tv_shiping_price.setVisibility(View.VISIBLE);
				tv_shiping_price.setText(freightEntity.getData() + "元");
			} else {
				String message = (String) msg.obj;
				if(!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
				}
			}
			break;
		case ShoppingCartModel.ACTION_GET_PAYURL: // 支付信息
			model.dismissProgressDialog();
			int res = msg.arg1;
			if(res == BIDABaseModel.SUCCEED) {
				PayURLEntity payURLEntity = (PayURLEntity)msg.obj;
				// onlinePayInfo is inherited; getPayUrl clears it before each request and this
				// sets it before pay() runs.
				onlinePayInfo = payURLEntity.getData();
				pay();
				
			} else {
				String message = (String) msg.obj;
				if(!TextUtils.isEmpty(message)) {
					showPrompt(getActivity(), BaseActivity.TYPE_TOAST, message, null);
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this one.
		return false;
	}

	/**
	 * 显示配送方式
	 */
	private void showTrackTypeDialog() {
		// Does nothing until the delivery ways have loaded, since trackTypeArray is still null
		// before that.
		if (trackTypeArray != null) {
			DialogConfigEntity dce = new DialogConfigEntity();
			final CustomNumberPickerDialog numPicker = new CustomNumberPickerDialog(
					getActivity());
			final NumberPicker picker = numPicker.getPicker();
			picker.setDisplayedValues(trackTypeArray);
			// Range 0 to length minus 1 with wrapping off, so the picker's value is always a valid
			// index into both arrays.
			picker.setMaxValue(trackTypeArray.length - 1);
			picker.setMinValue(0);
			picker.setWrapSelectorWheel(false);
			picker.setValue(chosedTrackType);
			numPicker.getPostiveButton().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Changing the delivery way asks for a new freight quote, because
							// callFreight sends the chosen way's name.
							chosedTrackType = picker.getValue();
							btn_shopping_cart_express_devilery_way
									.setText(trackTypeArray[chosedTrackType]);
							numPicker.dismiss();
							if (!"N".equals(traderInfo.getCanOnlinePay())
									&& showPrice) {
								callFreight();
							} else {
								tv_shiping_price_title.setVisibility(View.GONE);
								tv_shiping_price.setVisibility(View.GONE);
							}
						}
					});
			dce.setCustomDialog(numPicker);
			showPrompt(getActivity(), BaseActivity.TYPE_CUSTOM_DIALOG, null, dce);
		}
	}

	private void callFreight() {
		// Runs isValid first, so when this is started from the delivery ways reply an empty
		// contact or address shows a toast and no quote is requested.
		if (traderInfo != null && isValid()) {
			LoginEntity loginEntity = getLoginEntity();
			String userId = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", userId);
				tokens.put("password", password);
				tokens.put("traderId", traderInfo.getTraderId());
				
				data.put("shipToAddress", et_shopping_cart_express_devilery_ads.getText().toString());
				data.put("traderId", traderInfo.getTraderId());
				JSONObject carrier = new JSONObject();
				carrier.put("name", trackTypeArray[chosedTrackType]);
				data.put("carrier", carrier);
				JSONObject customer = new JSONObject();
				customer.put("customerId", traderInfo.getCustomerId());
				data.put("customer", customer);
				JSONArray inventoryList = new JSONArray();
				// Only part number and quantity of each line are sent for the quote.
				for(MainInventoryQueryEntity.InventoryQueryInfo item : items) {
					JSONObject order = new JSONObject();
					order.put("pn", item.getPn());
					order.put("number", item.getNoBuyed());
					
					inventoryList.put(order);
				}
				data.put("inventoryList", inventoryList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", tokens.toString());
			params.put("data", data.toString());
			model.doRequest(ShoppingCartModel.ACTION_CALL_FREIGHT, true, true, params,
					null);
		}
	}

	@Override
	public void handlePayFinish(String title) {
		// Overrides the AliPayFragment hook and shows the titled success dialog with the title it
		// passes.
		toOrderCheck(title);
	}
	/**
	 * Clears the cart's checked items and refreshes the cart, then shows the success dialog. Its
	 * positive button goes back to the cart and opens the order query screen with the same trader
	 * info; the negative button only goes back to the cart.
	 */
	private void toOrderCheck() {
		ShoppingCartFragment fragment = (ShoppingCartFragment) this
				.findFragment(ShoppingCartFragment.class
						.getName());
		// findFragment must return the cart fragment here; the cart is expected to be in the back
		// stack below this screen.
		fragment.clearCheckedItems();
		fragment.onRefreshPage();
		DialogConfigEntity dce = new DialogConfigEntity();
		String successMsg = String
				.format(getString(R.string.shopping_cart_express_devilery_prompt_success_submit_order));
		dce.setCanceDialogWithIconImgId(R.drawable.dialog_success);
		dce.setCanceDialogWithIconMessage(successMsg);
		dce.setCanceDialogWithIconPostiveButtonName(getString(R.string.shopping_cart_express_devilery_btn_check_order));
		dce.setCanceDialogWithIconNagativeButtonName(getString(R.string.btn_ok));
		dce.setCanceDialogWithIconPromptListener(new BaseActivity.PromptListener() {
			@Override
			public void postiveOnclick() {
				backToFragment(ShoppingCartFragment.class.getName());
				MainQueryOrderFragment fragment = new MainQueryOrderFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("trader_info", traderInfo);
				startFragment(fragment, bundle);
			}

			@Override
			public void NagativeOnClick() {
				backToFragment(ShoppingCartFragment.class.getName());
			}
		});
		showPrompt(getActivity(), BaseActivity.TYPE_CANCEL_DIALOG_WITH_ICON,
				successMsg, dce);
	}

	/**
	 * Same flow as toOrderCheck() but uses the plain cancel dialog with the given title instead of
	 * the icon dialog.
	 */
	private void toOrderCheck(String title) {
		ShoppingCartFragment fragment = (ShoppingCartFragment) this
				.findFragment(ShoppingCartFragment.class
						.getName());
		fragment.clearCheckedItems();
		fragment.onRefreshPage();
		DialogConfigEntity dce = new DialogConfigEntity();
		dce.setCancelDialogTitle(title);
		String successMsg = String
				.format(getString(R.string.shopping_cart_express_devilery_prompt_success_submit_order));
		dce.setCanceDialogMessage(successMsg);
		dce.setCanceDialogPostiveButtonName(getString(R.string.shopping_cart_express_devilery_btn_check_order));
		dce.setCanceDialogNagativeButtonName(getString(R.string.btn_ok));
		dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {
			@Override
			public void postiveOnclick() {
				backToFragment(ShoppingCartFragment.class.getName());
				MainQueryOrderFragment fragment = new MainQueryOrderFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("trader_info", traderInfo);
				startFragment(fragment, bundle);
			}

			@Override
			public void NagativeOnClick() {
				backToFragment(ShoppingCartFragment.class.getName());
			}
		});
		showPrompt(getActivity(), BaseActivity.TYPE_CANCEL_DIALOG, successMsg, dce);
	}

	/**
	 * Fee is 0.6% of the debt, passed through keep2Point; a debt of 500 gives a fee of about 3 and
	 * getPayDetTotal about 503.
	 */
	private double getPayDetFee() {
		double fee = keep2Point(getPayDet() * 0.006);
		return fee;
	}

	/**
	 * The account amount is negative when there is debt, so negating it gives a positive amount;
	 * -500 becomes 500.
	 */
	private double getPayDet() {
		double debt = repEntity.getAccountInfo().getAccountAmount();
		return -debt;
	}

	private double getPayDetTotal() {
		double total = getPayDet() + getPayDetFee();
		return keep2Point(total);
	}

	private double getPayOrderFee() {
		// Fee is 0.6% of the order price plus freight. For example, 200 plus 15 freight gives 215,
		// a fee of 1.29 and a total of 216.29. Without a freight quote the order was sent without
		// freight2, and no freight is added.
		double fee = keep2Point(getPayOrder() * 0.006);
		return fee;
	}

	private double getPayOrder() {
		double payOrder = order_total_price +
				(freightEntity == null ? 0 : freightEntity.getData());
		return payOrder;
	}

	private double getPayOrderTotal() {
		double total = getPayOrder() + getPayOrderFee();
		return keep2Point(total);
	}

	/**
	 * Asks whether to pay the debt online and shows the fee; confirming requests pay info for debt
	 * plus fee with payType "PayDebt", declining opens the success dialog.
	 */
	private void payDebt() {
		double fee = getPayDetFee();
		DialogConfigEntity dce = new DialogConfigEntity();
		String message = "您是否进行在线充值(手续费:" + fee + "元)";
		dce.setCanceDialogMessage(message);
		dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {
			@Override
			public void postiveOnclick() {
				// payType is inherited and set before the request so the pay step can tell the two
				// payment kinds apart.
				payType = "PayDebt";
				getPayUrl(String.valueOf(getPayDetTotal()), payType);
			}

			@Override
			public void NagativeOnClick() {
				toOrderCheck();
			}
		});
		showPrompt(getActivity(), BaseActivity.TYPE_CANCEL_DIALOG, message, dce);
	}
	
	private void getPayUrl(String amount, String payType) {
		// Cleared first so pay info from an earlier request is not reused; the ACTION_GET_PAYURL
		// reply sets it again.
		onlinePayInfo = null;
		// repEntity is set only after a successful submit, so no request goes out before an order
		// reply exists.
		if(traderInfo != null && repEntity != null) {
			LoginEntity loginEntity = getLoginEntity();
			String username = loginEntity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			JSONObject tokens = new JSONObject();
			JSONObject data = new JSONObject();
			try {
				tokens.put("userId", username);
				tokens.put("password", password);
				tokens.put("traderId", traderInfo.getTraderId());
				
				data.put("subject", repEntity.getSubject());
				data.put("orderId", repEntity.getOrderNos());
				data.put("amount", amount);
				data.put("body", repEntity.getBody());
				// Joins trader id, user id and pay type with dashes, e.g. "T1-U1-PayOrder".
				data.put("extraParam", traderInfo.getTraderId() + "-" + username + "-" + payType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", tokens.toString());
			params.put("data", data.toString());
			model.doRequest(ShoppingCartModel.ACTION_GET_PAYURL, true, true,
					params, null);
		}
	}

	/**
	 * Same as payDebt but for the order price plus freight and fee, with payType "PayOrder".
	 */
	private void payOrder() {
		double fee = getPayOrderFee();
		DialogConfigEntity dce = new DialogConfigEntity();
		String message = "您是否进行在线充值(手续费:" + fee + "元)";
		dce.setCanceDialogMessage(message);
		dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {
			@Override
			public void postiveOnclick() {
				payType = "PayOrder";
				getPayUrl(String.valueOf(getPayOrderTotal()), payType);
			}

			@Override
			public void NagativeOnClick() {
				toOrderCheck();
			}
		});
		showPrompt(getActivity(), BaseActivity.TYPE_CANCEL_DIALOG, message, dce);
	}
	
}
