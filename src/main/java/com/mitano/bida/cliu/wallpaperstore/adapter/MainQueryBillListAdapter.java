package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainQueryBillEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>账单列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class MainQueryBillListAdapter extends BIDABaseAdapter<MainQueryBillEntity.QueryBill> {

    public MainQueryBillListAdapter(Context context, List<MainQueryBillEntity.QueryBill> objects) {
        super(context, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        // Inflated only when no recycled row is passed in; otherwise the old row is rebound.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.main_query_bill_list_item, null);
        }

        MainQueryBillEntity.QueryBill queryBill = getItem(position);


        // 数据
        String date = queryBill.getDate();
        String serialNum = queryBill.getSerialNumber();
        String memo = queryBill.getMemo();
        String amount = queryBill.getAmount();
        String type = queryBill.getType();


        // ui

        TextView queryBilldate = ViewHolder.get(convertView, R.id.query_bill_list_item_date);
        queryBilldate.setText(date);

        TextView queryBillAmount = ViewHolder.get(convertView, R.id.query_bill_list_item_amount);
        queryBillAmount.setText(amount);

        // Maps the type code to a label, and comparing on the literal keeps a null type from
        // throwing. An unknown or null type clears the label a recycled row had.
        TextView queryBillType = ViewHolder.get(convertView, R.id.query_bill_list_item_type);
        if("shipment".equals(type)){
            queryBillType.setText("出货");
        }else if("shipment".equals(type)){
            queryBillType.setText("出货");
        }else if("payment".equals(type)){
            queryBillType.setText("付款");
        }else if("discount".equals(type)){
            queryBillType.setText("折扣");
        }else if("rejected".equals(type)){
            queryBillType.setText("退货");
        }else{
            queryBillType.setText("");
        }

        TextView queryBillSerialNumber = ViewHolder.get(convertView, R.id.query_bill_list_item_serialnum);
        queryBillSerialNumber.setText(serialNum);

        TextView queryBillMemo = ViewHolder.get(convertView, R.id.query_bill_list_item_memo);
        queryBillMemo.setText(memo);


        // Declared final so the anonymous click listener can capture it.
        final LinearLayout queryBillDetail = ViewHolder.get(convertView, R.id.query_bill_list_item_detail);
        // Each bind starts collapsed, as the layout does, so a recycled row shows no other bill's
        // open state.
        queryBillDetail.setVisibility(View.GONE);

        Button detaliFlag = ViewHolder.get(convertView, R.id.query_bill_list_item_detail_flag);
        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so the button always toggles this row's detail section.
        detaliFlag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between GONE and VISIBLE, and any other state becomes GONE.
                if (queryBillDetail.getVisibility() == View.GONE) {
                    queryBillDetail.setVisibility(View.VISIBLE);
                } else {
                    queryBillDetail.setVisibility(View.GONE);
                }


            }
        });

        return convertView;
    }

}
