/*
 * Lists the lines of one bill, writing each line's model, version, product name, quantity and
 * amount into the row's text views. Values are shown as the entity returns them as strings; only
 * the amount is changed, with a currency sign put in front.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillDetailEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>账单明细列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class MainQueryBillDetailAdapter extends BIDABaseAdapter<MainQueryBillDetailEntity.BillDetailInfo> {

    public MainQueryBillDetailAdapter(Context context, List<MainQueryBillDetailEntity.BillDetailInfo> objects) {
        super(context, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        // The row layout is inflated only when no view is passed in for reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.main_query_bill_detail_item, null);
        }

        // The item is used without a null check, so each position must hold a detail line.
        MainQueryBillDetailEntity.BillDetailInfo billDetailInfo = getItem(position);

        // 数据
        String  pn = billDetailInfo.getPn(); //型号
        String bn = billDetailInfo.getBn();
        String pname = billDetailInfo.getPname();
        String number = billDetailInfo.getQuantity();
        String amount = billDetailInfo.getAmount();

        // ui

        TextView orderPn = ViewHolder.get(convertView, R.id.order_detail_pn);
        orderPn.setText(pn);

        TextView orderBn = ViewHolder.get(convertView, R.id.order_detail_bn);
        orderBn.setText(bn);

        TextView orderPname = ViewHolder.get(convertView, R.id.order_detail_pname);
        orderPname.setText(pname);

        TextView orderNum = ViewHolder.get(convertView, R.id.order_detail_number);
        orderNum.setText(number);

        TextView orderAmount = ViewHolder.get(convertView, R.id.order_detail_amount);
        // The sign is prefixed to the string as it is: "128.00" becomes "¥128.00", and a null
        // amount shows as "¥null".
        orderAmount.setText("¥" + amount);


        return convertView;
    }

}
