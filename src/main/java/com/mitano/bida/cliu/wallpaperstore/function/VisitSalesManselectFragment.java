/*
 * Lets the user pick at most one salesman from a list fetched in a single request of up to 100
 * entries, and returns the pick to a listener. onCreateView reads any earlier pick from the
 * arguments, sets up the header and asks VisitModel for the list. handleMessage receives the list,
 * and initValue pre-checks the row whose userId matches and inflates one row per entry. Each row's
 * click handler toggles that entry, clears the others and keeps selectedSalesManEntity in step.
 * The confirm button passes the selection, which may be null, to the listener and then goes back.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitSalesManListEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.VisitModel;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitSalesManselectFragment extends BaseFragment implements
		Handler.Callback {

	/**
	 * Receives the result when confirm is pressed; if none is set, the selection is only logged.
	 */
	private OnselectedSalesmanListener onSelectedSalesmanListener;

	/**
	 * Current single selection, seeded from the arguments and replaced or cleared by row clicks.
	 */
	private VisitSalesManEntity selectedSalesManEntity;

	private VisitModel visitModel;

	private VisitSalesManListEntity visitSalesManListEntity;

	private LinearLayout ll_filter_salesman_container;

	public interface OnselectedSalesmanListener {
		public void onSelectedSalesman(VisitSalesManEntity entity);
	}

	public void setOnSelectedSalesmanListener(
			OnselectedSalesmanListener onSelectedSalesmanListener) {
		this.onSelectedSalesmanListener = onSelectedSalesmanListener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.visit_sales_man_selected, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			selectedSalesManEntity = (VisitSalesManEntity) bundle
					.getSerializable("visit_salesman_entity");
		}
		initComponents();
		visitModel = new VisitModel(this, getActivity(), getRequestQueue());
		loadData(VisitModel.ACTION_QUERY_SALES_MAN, true);
		return rootView;
	}

	@Override
	protected void bidaOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_header_right:
			if (onSelectedSalesmanListener != null) {
				onSelectedSalesmanListener
						.onSelectedSalesman(selectedSalesManEntity);
			}
			if (selectedSalesManEntity != null) {
				BIDALog.e(TAG,
						"selected item " + selectedSalesManEntity.getName());
			} else {
				BIDALog.e(TAG, "selected item none");
			}
			// Closes the picker after the listener has received the selection.
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	protected void bidaonItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public void onRefreshPage() {
		// Reloads the list with the literal action code 2 and without the loading flag that
		// onCreateView passes.
		loadData(2, false);
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected void LoadMoreData() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		visitModel.dismissProgressDialog();
		if (msg.arg1 == BIDABaseModel.SUCCEED) {
			visitSalesManListEntity = (VisitSalesManListEntity) msg.obj;
			initValue();
		} else {
			String mes = (String) msg.obj;
			if (!TextUtils.isEmpty(mes)) {
				showPrompt(getActivity(), BaseActivity.TYPE_TOAST, mes,null);
			}
		}
		return false;
	}

	private void initValue() {
		String checkedItemStr = "";
		// With no earlier pick the id stays empty, so no row is pre-checked.
		if (selectedSalesManEntity != null) {
			checkedItemStr = selectedSalesManEntity.getUserId();
		}
		// 设置选定的选项
		int size = visitSalesManListEntity.getData().size();
		for (int i = 0; i < size; i++) {
			boolean hasChecked = !TextUtils.isEmpty(checkedItemStr) && checkedItemStr
					.equals(visitSalesManListEntity.getData().get(i).getUserId());
			// Only the first entry whose userId matches is checked, and the loop stops there.
			if (hasChecked) {
				visitSalesManListEntity.getData().get(i).setChecked(true);
				break;
			}
		}

		// Rows are added in data order, so child index i in the container matches data index i.
		// The click handler relies on this. A reload replaces the rows of the previous load.
		ll_filter_salesman_container.removeAllViews();
		size = visitSalesManListEntity.getData().size();
		for (int i = 0; i < size; i++) {
			constructComponent(visitSalesManListEntity.getData().get(i), i);
		}
	}

	private void constructComponent(VisitSalesManEntity salesManEntity,
			final int position) {
		View item = View.inflate(getActivity(), R.layout.filter_item, null);
		TextView tv_filter__name = (TextView) item
				.findViewById(R.id.tv_filter__name);
		ImageButton cb_filter_check_status = (ImageButton) item
				.findViewById(R.id.cb_filter_check_status);
		// Only checked rows get an icon; unchecked rows keep the layout's default image.
		if (salesManEntity.isChecked()) {
			cb_filter_check_status
					.setImageResource(R.drawable.multi_select);
		}
		tv_filter__name.setText(salesManEntity.getName());

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 单选
				LinearLayout parent = ll_filter_salesman_container;
				List<VisitSalesManEntity> datas = visitSalesManListEntity
						.getData();
				// Walks every row so at most one ends up checked. Tapping an unchecked row checks
				// it, and tapping the checked row unchecks it and leaves no selection.
				int size = parent.getChildCount();
				for (int i = 0; i < size; i++) {
					LinearLayout child = (LinearLayout) parent.getChildAt(i);
					// Depends on filter_item's root being a LinearLayout whose third child is the
					// check button.
					ImageButton checkBox = (ImageButton) child.getChildAt(2);
					if (i == position) {
						boolean hasChecked = datas.get(i).isChecked();
						if (!hasChecked) {
							checkBox.setImageResource(R.drawable.multi_select);
							datas.get(i).setChecked(true);
							selectedSalesManEntity = datas.get(i);
						} else {
							checkBox.setImageResource(0);
							datas.get(i).setChecked(false);
							selectedSalesManEntity = null;
						}
					} else {
						checkBox.setImageResource(0);
						datas.get(i).setChecked(false);
					}
				}
			}
		};
		item.setOnClickListener(onClickListener);
		// The same handler is set on the row and on its check button, so tapping either one
		// toggles the row.
		cb_filter_check_status.setOnClickListener(onClickListener);

		ll_filter_salesman_container.addView(item);

	}

	private void initComponents() {
		configNavHeaderTitle(rootView, "选择业务员");
		showLeftButton(rootView);
		Button btn_right = (Button) rootView
				.findViewById(R.id.btn_nav_header_right);
		btn_right.setOnClickListener(this);
		btn_right.setText("确定");
		btn_right.setVisibility(View.VISIBLE);
		ll_filter_salesman_container = (LinearLayout) get(R.id.ll_filter_salesman_container);
	}

	private void loadData(int what, boolean isLoading) {
		// If the model has not been created yet by onCreateView, a refresh request does nothing.
		if (visitModel != null) {
			LoginEntity entity = getLoginEntity();
			String userId = entity.getUser().getUserId();
			String password = getUserInfor("md5_password");
			Map<String, String> params = new HashMap<String, String>();
			JSONObject json_tokens = new JSONObject();
			JSONObject json_data = new JSONObject();
			try {
				json_tokens.put("userId", userId);
				json_tokens.put("password", password);
				json_tokens.put("erpId", entity.getUser().getErpId());
				json_data.put("name", "");
				// Asks for one page of up to 100 salesmen, numbered 0, with an empty name.
				json_data.put("pageNum", 0);
				json_data.put("pageSize", 100);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("tokens", json_tokens.toString());
			params.put("data", json_data.toString());
			visitModel.doRequest(what, isLoading, true, params, null);
		}
	}

}
