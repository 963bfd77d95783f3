/*
 * Fills each my_guest_record_item row from a MyGuestRecordTo with the visitor name, the visit time
 * and a status label in the tv_guest_use view. The label depends on two things: whether today's
 * short date string comes before the record's end date, and whether any pass has been counted.
 */
package com.vallavan.app.person.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.visitor.MyGuestRecordTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class MyGuestAdapter extends ModeListAdapter<MyGuestRecordTo> {

    private Context mContext;

    public MyGuestAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGuestRecordHolder viewHolder = null;
        if (convertView==null) {
            convertView= LayoutInflater.from(mContext).inflate(R.layout.my_guest_record_item, null);
            viewHolder=new MyGuestRecordHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (MyGuestRecordHolder) convertView.getTag();
        }

        MyGuestRecordTo recordTo = mList.get(position);
        System.out.println(recordTo.getEndDate());
        viewHolder.getGuestName().setText(recordTo.getVisitorName());
        viewHolder.getGusstTime().setText(recordTo.getVisitTime());
        System.out.println(DateUtil.getDateStringShort());
        // A recycled row may arrive with the label hidden by an earlier record, so it is made
        // visible before the branches decide again.
        viewHolder.getGuestUse().setVisibility(View.VISIBLE);
        // Today is the first argument, so true means the end date is still ahead; in both branches
        // a pass count above zero hides the label.
        if (DateUtil.isBeforeDate(DateUtil.getDateStringShort(), recordTo.getEndDate())){
            //未过期
            if (recordTo.getPassCount()>0){
                viewHolder.getGuestUse().setVisibility(View.GONE);
            }else {
                // A still-valid record with no pass counted gets this label in orange.
                viewHolder.getGuestUse().setText("未使用");
                viewHolder.getGuestUse().setTextColor(Color.parseColor("#f17935"));
            }
        }else {
            //已过期
            if (recordTo.getPassCount()>0){
                viewHolder.getGuestUse().setVisibility(View.GONE);
            }else {
                // Past the end date with no pass counted, the label turns grey.
                viewHolder.getGuestUse().setText("已过期");
                viewHolder.getGuestUse().setTextColor(Color.parseColor("#aaaaaa"));
            }
        }
        return convertView;
    }
}
