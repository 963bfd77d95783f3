/*
 * Binds each ExpressTo in the list into a recycled my_express_arrive_item row, keeping a
 * MyGuestRecordHolder in the view's tag so each inflated row looks up its children only once.
 */
package com.vallavan.app.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.express.ExpressTo;
import com.squareup.picasso.Picasso;
import com.vallavan.app.MainApp;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

public class MyExpressAdapter extends ModeListAdapter<ExpressTo> {

    private Context mContext;

    public MyExpressAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGuestRecordHolder holder = null;
        if (convertView==null) {
            convertView= LayoutInflater.from(mContext).inflate(R.layout.my_express_arrive_item, null);
            holder=new MyGuestRecordHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (MyGuestRecordHolder) convertView.getTag();
        }

        ExpressTo recordTo = mList.get(position);
        // The regex adds a space after every full group of four characters, so "1234567890" shows
        // as "1234 5678 90".
        holder.getGuestName().setText(recordTo.getExpressNo().replaceAll("(.{4})", "$1 "));
        holder.getGusstTime().setText(recordTo.getModifiedOn().toString());
        holder.getGuestUse().setText(recordTo.getExpressCompany());
        // The icon URL is the image path for getExpressIcon() plus ".png"; if loading fails,
        // ic_back is shown instead.
        Picasso.with(mContext)
                .load(MainApp.getImagePath(recordTo.getExpressIcon()) + ".png")
                .error(R.drawable.ic_back)
                .into(holder.getIcon());
        return convertView;
    }
}
