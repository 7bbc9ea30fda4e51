/*
 * Binds each OrderDetailInfo to a main_query_order_detail_item row with its pn, bn, pname and
 * number values. Price and amount are shown either with a ¥ prefix or as the unauthorized string,
 * depending on the showPrice flag.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryOrderDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>订单明细列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class MainQueryOrderDetailAdapter extends BIDABaseAdapter<MainQueryOrderDetailEntity.OrderDetailInfo> {

    /**
     * 为false时单价和金额显示“未授权”
     */
    private boolean showPrice;

    public MainQueryOrderDetailAdapter(Context context, List<MainQueryOrderDetailEntity.OrderDetailInfo> objects) {
        super(context, objects);
    }

    /**
     * showPrice starts false, so prices stay hidden until this is called with true. It does not
     * call notifyDataSetChanged, so rows already on screen change only when they are bound again.
     */
    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.main_query_order_detail_item, null);
        }

        MainQueryOrderDetailEntity.OrderDetailInfo detailInfo = getItem(position);

        TextView orderPn = ViewHolder.get(convertView, R.id.order_detail_pn);
        orderPn.setText(detailInfo.getPn());

        TextView orderBn = ViewHolder.get(convertView, R.id.order_detail_bn);
        orderBn.setText(detailInfo.getBn());

        TextView orderPname = ViewHolder.get(convertView, R.id.order_detail_pname);
        orderPname.setText(detailInfo.getPname());

        TextView orderNum = ViewHolder.get(convertView, R.id.order_detail_number);
        orderNum.setText(detailInfo.getNumber());

        TextView orderPrice = ViewHolder.get(convertView, R.id.order_detail_price);
        TextView orderAmount = ViewHolder.get(convertView, R.id.order_detail_amount);
        // The flag is checked on every bind, so recycled rows follow its current value. Example: a
        // price of "12.5" is shown as ¥12.5.
        if (showPrice) {
            orderPrice.setText("¥" + detailInfo.getPrice());
            orderAmount.setText("¥" + detailInfo.getAmount());
        } else {
            // The same resource string fills both price and amount.
            String weiShouQuan = context.getString(R.string.unauthorized);
            orderPrice.setText(weiShouQuan);
            orderAmount.setText(weiShouQuan);
        }

        return convertView;
    }
}
