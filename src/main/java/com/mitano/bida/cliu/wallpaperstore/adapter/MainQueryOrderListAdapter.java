/*
 * Binds each QueryOrderInfo to a main_query_order_list_item row with order id, date and a total
 * prefixed with ¥. The row also shows a status text that getStatusDesc maps from the order's
 * status code through Constants.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>订单列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class MainQueryOrderListAdapter extends BIDABaseAdapter<MainQueryOrderEntity.QueryOrderInfo> {

    public MainQueryOrderListAdapter(Context context, List<MainQueryOrderEntity.QueryOrderInfo> objects) {
        super(context, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        // Inflated only when the list offers no view to recycle. A reused row has all four fields
        // rewritten.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.main_query_order_list_item, null);
        }

        MainQueryOrderEntity.QueryOrderInfo orderInfo = getItem(position);

        TextView orderId = ViewHolder.get(convertView, R.id.query_order_list_item_id);
        orderId.setText(orderInfo.getOrderId());

        TextView orderDate = ViewHolder.get(convertView, R.id.query_order_list_item_date);
        orderDate.setText(orderInfo.getOrderDate());

        TextView orderTotal = ViewHolder.get(convertView, R.id.query_order_list_item_total);
        // The total is concatenated as given, so a total of "200" shows as ¥200.
        orderTotal.setText("¥" + orderInfo.getTotal());

        TextView orderStatus = ViewHolder.get(convertView, R.id.query_order_list_item_status);
        orderStatus.setText(getStatusDesc(orderInfo.getStatus()));

        return convertView;
    }

    /**
     * 订单状态码转为显示文字，未知的状态原样显示
     */
    private String getStatusDesc(String status) {
        // The code is compared with four Constants codes in turn. A match returns its paired
        // description; for example, ORDER_STATUS_FINISH gives ORDER_STATUS_FINISH_DESC.
        if (Constants.ORDER_STATUS_PREPARE.equals(status)) {
            return Constants.ORDER_STATUS_PREPARE_DESC;
        } else if (Constants.ORDER_STATUS_CONFIRMED.equals(status)) {
            return Constants.ORDER_STATUS_CONFIRMED_DESC;
        } else if (Constants.ORDER_STATUS_START.equals(status)) {
            return Constants.ORDER_STATUS_START_DESC;
        } else if (Constants.ORDER_STATUS_FINISH.equals(status)) {
            return Constants.ORDER_STATUS_FINISH_DESC;
        }
        // A code matching none of the four, including null, is returned unchanged, so an unlisted
        // status shows as its raw code.
        return status;
    }
}
