/*
 * Fills each row of a list of feedback records with an icon chosen by feedback type, the feedback
 * text and its time formatted as yyyy.MM.dd. Each row's child views are reached through a
 * MyRecordCache kept in the row's tag, so recycled rows skip the view lookups.
 */
package com.vallavan.app.propertyCenter.praise.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.feedback.FeedbackTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class MyRecordAdapter extends ModeListAdapter<FeedbackTo> {
    public MyRecordAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyRecordCache myRecordCache;
        // A new row is inflated and gets a fresh holder as its tag; a recycled row brings back the
        // holder it was given then.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_record, null);
            myRecordCache = new MyRecordCache(convertView);
            convertView.setTag(myRecordCache);
        } else {
            myRecordCache = (MyRecordCache) convertView.getTag();
        }

        FeedbackTo model = mList.get(position);
        // Only types 1 and 2 set an icon. Other values show no icon.
        if (model.getFeedbackType() == 1) {
            myRecordCache.getmPraiseIcon().setBackgroundResource(R.drawable.p_s_icon);
        } else if (model.getFeedbackType() == 2) {
            myRecordCache.getmPraiseIcon().setBackgroundResource(R.drawable.a_s_a_icon);
        } else {
            // Resource 0 clears the background, so a recycled row does not keep the icon of an
            // earlier record.
            myRecordCache.getmPraiseIcon().setBackgroundResource(0);
        }
        if (!TextUtils.isEmpty(model.getFeedbackContent())) {
            myRecordCache.getmPraiseDesc().setText(model.getFeedbackContent());
        } else {
            // Text is set even when empty so a recycled row never shows an older record's content;
            // the date below is handled the same way.
            myRecordCache.getmPraiseDesc().setText("");
        }
        if (model.getFeedbackTime() != null) {
            myRecordCache.getmCreateOn().setText(DateUtil.getDateString(model.getFeedbackTime(), "yyyy.MM.dd"));
        } else {
            myRecordCache.getmCreateOn().setText("");
        }
        return convertView;
    }
}
