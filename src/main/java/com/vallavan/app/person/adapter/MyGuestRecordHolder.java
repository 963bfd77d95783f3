/*
 * Holds one row view and finds its name, time, status and icon children on first request, caching
 * each one so later calls skip findViewById. Both row adapters share this holder, and a layout
 * without one of the ids gets null from that getter every time.
 */
package com.vallavan.app.person.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.app.R;

public class MyGuestRecordHolder {
    /**
     * The row whose children are searched; it is set once in the constructor.
     */
    private View view;
    private TextView guestName;
    private TextView guestTime;
    private TextView guestUse;
    private ImageView icon;

    public MyGuestRecordHolder(View view) {
        this.view = view;
    }

    public TextView getGuestName(){
        if (guestName==null) {
            guestName = (TextView) view.findViewById(R.id.tv_guest_name);
        }
        return guestName;
    }

    public TextView getGusstTime(){
        if (guestTime==null) {
            guestTime = (TextView) view.findViewById(R.id.tv_guest_time);
        }
        return guestTime;
    }

    public TextView getGuestUse(){
        if (guestUse==null) {
            guestUse = (TextView) view.findViewById(R.id.tv_guest_use);
        }
        return guestUse;
    }

    public ImageView getIcon() {
        if (icon==null) {
            icon = (ImageView) view.findViewById(R.id.icon);
        }
        return icon;
    }
}
