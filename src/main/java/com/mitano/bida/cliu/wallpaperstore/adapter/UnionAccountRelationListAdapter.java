/*
 * Lists accounts linked to a union account, showing each username and, depending on its status,
 * either an unbind action or a disabled marker. Unbind taps are passed to the fragment given
 * through setFragment. That fragment must be set before an active row's unbind is tapped, because
 * the click calls it without a check.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.UnionAccountRelationEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;
import com.mitano.bida.cliu.wallpaperstore.view.unionaccount.UnionAccountFragment;

import java.util.List;

public class UnionAccountRelationListAdapter extends BIDABaseAdapter<UnionAccountRelationEntity.Relation> {

    /**
     * Receives unbind requests from this list's rows; the constructor does not set it.
     */
    private UnionAccountFragment fragment;

    public UnionAccountRelationListAdapter(Context context, List<UnionAccountRelationEntity.Relation> objects) {
        super(context, objects);
    }

    public UnionAccountFragment getFragment() {
        return fragment;
    }

    public void setFragment(UnionAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = View.inflate(context, R.layout.union_account_linked_list_item, null);
        }
        final UnionAccountRelationEntity.Relation item = getItem(position);
        String userName = item.getUsername();
        String status = item.getStatus();
        TextView tv_union_account_account = (TextView) ViewHolder.get(rowView, R.id.tv_union_account_account);
        TextView tv_union_account_account_disable = (TextView) ViewHolder.get(rowView, R.id.tv_union_account_account_disable);
        TextView tv_union_account_unbind = (TextView) ViewHolder.get(rowView, R.id.tv_union_account_unbind);
        tv_union_account_account.setText(userName);

        // Only the exact status "active" counts as active; any other value, null included, takes
        // the disabled branch.
        if ("active".equals(status)) {
            // A recycled row may have shown a disabled account: show it as active again.
            rowView.setBackgroundResource(R.color.white);
            tv_union_account_unbind.setVisibility(View.VISIBLE);
            tv_union_account_account_disable.setVisibility(View.GONE);
            tv_union_account_unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    fragment.unbind(item);
                }
            });
        } else {// 账户已注销
            rowView.setBackgroundResource(R.color.white_light);
            // INVISIBLE rather than GONE keeps the unbind view's space, so a disabled row lays out
            // like an active one. An invisible view also takes no taps, so a listener left from an
            // earlier bind cannot fire.
            tv_union_account_unbind.setVisibility(View.INVISIBLE);
            tv_union_account_account_disable.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
