/*
 * Binds each MessageInfo to an individual_message_item row, with its title in one text view and
 * its body in the other.
 */
package com.mitano.bida.cliu.wallpaperstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.MessageEntity;
import com.mitano.bida.cliu.wallpaperstore.util.ViewHolder;

import java.util.List;

/**
 * 系统消息列表：每行显示标题和摘要
 */
public class MessageAdapter extends BIDABaseAdapter<MessageEntity.MessageInfo> {

    public MessageAdapter(Context context, List<MessageEntity.MessageInfo> objects) {
        super(context, objects);
    }

    @Override
    protected View getSpecifiedView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated only when no recycled row is offered. A reused row gets both texts replaced
            // below.
            convertView = View.inflate(context, R.layout.individual_message_item, null);
        }

        TextView individual_message_item_title = ViewHolder.get(convertView, R.id.individual_message_item_title);
        TextView individual_message_item_text = ViewHolder.get(convertView, R.id.individual_message_item_text);

        MessageEntity.MessageInfo messageInfo = getItem(position);

        individual_message_item_title.setText(messageInfo.getTitle());
        // The body from getBody fills the second view as is, with no trimming done here.
        individual_message_item_text.setText(messageInfo.getBody());

        return convertView;
    }
}
