/*
 * Lists inventory query results, one row per item with model, product name, version, stock
 * quantity and warehouse. Each bind reads five strings from the item and writes them into five
 * text views, overwriting whatever a reused row showed.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MainInventoryQueryEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * <p>库存查询列表</p>
 * 1. implement the getSpecifiedView method in the abstract class BIDABaseAdapter
 */
public class MainInventoryQueryListAdapter extends BIDABaseAdapter<MainInventoryQueryEntity.InventoryQueryInfo> {

    public MainInventoryQueryListAdapter(Context context, int defaultImageId, List<MainInventoryQueryEntity.InventoryQueryInfo> objects) {
        super(context, defaultImageId, objects);
    }

    // implements the abstract getSpecifiedView method
    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        // The row layout is inflated only when no view is passed in for reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.main_inventory_query_list_item, null);
        }

        // No null check follows, so every position must hold an item; a null item would throw on
        // the first getter.
        MainInventoryQueryEntity.InventoryQueryInfo queryInfo = getItem(position);

        String  pn = queryInfo.getPn(); //型号
        String pname = queryInfo.getPname(); // 品名
        String bn = queryInfo.getBn(); // 版本号
        // Stock comes from the display string returned by getNumberShow and is shown without
        // further formatting.
        String number = queryInfo.getNumberShow(); // 库存数量
        // The inventory info column shows only the warehouse name.
        String inventoryInfo = queryInfo.getWarehouseName();//库存信息

        TextView inventQueryPn = ViewHolder.get(convertView, R.id.inventory_query_model);
        inventQueryPn.setText(pn);
        TextView inventQueryPname = ViewHolder.get(convertView, R.id.inventory_query_name);
        inventQueryPname.setText(pname);
        TextView inventQueryBn = ViewHolder.get(convertView, R.id.inventory_query_bn);
        inventQueryBn.setText(bn);
        TextView inventQueryNumber = ViewHolder.get(convertView, R.id.inventory_query_stock);
        inventQueryNumber.setText(number);
        TextView inventQueryInventInfo = ViewHolder.get(convertView, R.id.inventory_query_inventory_info);
        inventQueryInventInfo.setText(inventoryInfo);

        return convertView;
    }
}
