/*
 * Fills each comment row with commentator, time and content, reusing a recycled row when the list
 * supplies one. All three texts are set on every bind, so a reused row shows only the current
 * comment.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.VisitDetailCommentEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 回访详情评论列表 Adapter
 */
public class VisitDetailCommentAdapter extends BIDABaseAdapter<VisitDetailCommentEntity> {

    public VisitDetailCommentAdapter(Context context, List<VisitDetailCommentEntity> objects) {
        super(context, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = View.inflate(context, R.layout.visit_detail_comment_item, null);
        }
        // The entry at position must be non-null, since its getters are called without a check.
        VisitDetailCommentEntity item = getItem(position);

        TextView commentator = (TextView) ViewHolder.get(rowView, R.id.visit_detail_comment_commentator);
        TextView commentTime = (TextView) ViewHolder.get(rowView, R.id.visit_detail_comment_commentTime);
        TextView commentContent = (TextView) ViewHolder.get(rowView, R.id.visit_detail_comment_commentContent);

        commentator.setText(item.getCommentator());
        commentTime.setText(item.getCommentTime());
        commentContent.setText(item.getCommentContent());

        return rowView;
    }
}
