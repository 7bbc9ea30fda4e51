/*
 * Binds each customer visit record to a row showing its date, customer, salesman and short
 * content. A nested holder finds the four text views once, when a row is inflated, and is kept as
 * the row's tag. Later binds of the recycled row reuse it instead of searching the layout again.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.CustomerProfileVisitEntity;

import java.util.List;

/**
 * 回访列表 adapter
 */
public class VisitListAdapterV5 extends BIDABaseAdapter<CustomerProfileVisitEntity> {

	public VisitListAdapterV5(Context context, int defaultImageId,
			List<CustomerProfileVisitEntity> objects) {
		super(context, defaultImageId, objects);
	}

	@Override
	public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
		// The holder is created only with a new row; a reused row must carry the holder set here,
		// since its tag is cast to this type.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.visit_listt_itemv5, null);
			convertView.setTag(new ViewHolder(convertView));
		}

		initializeViews(getItem(position), (ViewHolder) convertView.getTag());

		return convertView;
	}

	private void initializeViews(CustomerProfileVisitEntity item,
                                 ViewHolder holder) {
		// Nothing is written for a null entry; otherwise all four texts are replaced.
		if (item != null) {
			final String visitTime = item.getVisitDate();
			holder.tvDate.setText(visitTime);

			final String customerName = item.getCustomerName();
			holder.tvVisitedCustomer.setText(customerName);

			final String salesmanName = item.getBizManName();
			holder.tvSalesman.setText(salesmanName);

			final String record = item.getShortContent();
			holder.tvContent.setText(record);
		}
	}
	
	protected class ViewHolder {
	    private TextView tvDate;
	    private TextView tvVisitedCustomer;
	    private TextView tvSalesman;
	    private TextView tvContent;
	    
	    public ViewHolder(View view) {
	        tvDate = (TextView) view.findViewById(R.id.tv_date);
	        tvVisitedCustomer = (TextView) view.findViewById(R.id.tv_visited_customer);
	        tvSalesman = (TextView) view.findViewById(R.id.tv_salesman);
	        tvContent = (TextView) view.findViewById(R.id.tv_content);
	    }
	}
}
