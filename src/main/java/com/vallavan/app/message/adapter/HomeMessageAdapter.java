/*
 * Builds one list row per resident message, filling the title, content and time fields of the
 * message row layout.
 */
package com.vallavan.app.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.library.utils.DateUtil;
import com.mivilia.ihome.module.owner.UserMessageTo;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

/** The resident's messages: title, text and time. */
public class HomeMessageAdapter extends ModeListAdapter<UserMessageTo> {

    public HomeMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts until each field is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_home_message, parent, false);
        }
        // A message with no creation time shows an empty time; otherwise it is written as
        // "yyyy-MM-dd HH:mm".
        UserMessageTo message = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(message.getMsgTitle());
        ((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(message.getMsgContent());
        ((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(message.getCreatedOn() == null ? ""
                : DateUtil.getDateString(message.getCreatedOn(), "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}
