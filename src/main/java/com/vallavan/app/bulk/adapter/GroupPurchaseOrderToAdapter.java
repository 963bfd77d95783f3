/*
 * Draws each group-buy order as a row with its title, quantity, total, purchase time and status
 * label. Cancel and pay buttons show only on unpaid orders. Both buttons forward to the
 * IGroupPurchaseOrder given to setOnGroupPurchaseOrder, which has to be set before a button is
 * tapped. The rows themselves come from ModeListAdapter.setList.
 */
package com.vallavan.app.bulk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletro.library.utils.DateUtil;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

/**
 * Rows of a resident's group-buy orders. An unpaid order (status "0") offers cancel and pay, which
 * the list's screen handles through IGroupPurchaseOrder.
 */
public class GroupPurchaseOrderToAdapter extends ModeListAdapter<GroupPurchaseOrderTo> {

    /**
     * Callbacks to the screen that owns the list: cancel receives the whole order, pay only the
     * order's sid.
     */
    public interface IGroupPurchaseOrder {
        void reservationCancel(GroupPurchaseOrderTo item);

        void payGroupPurchase(String orderSid);
    }

    private IGroupPurchaseOrder mListener;

    public GroupPurchaseOrderToAdapter(Context context) {
        super(context);
    }

    public void setOnGroupPurchaseOrder(IGroupPurchaseOrder listener) {
        this.mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a reused convertView gets every text, visibility and listener set
        // again below, so nothing from its previous order is left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_group_purchase_order, null);
        }
        // Final so the click listeners created below capture this row's order.
        final GroupPurchaseOrderTo orderTo = mList.get(position);
        ((TextView) convertView.findViewById(R.id.order_title)).setText(orderTo.getPurchaseTitle());
        ((TextView) convertView.findViewById(R.id.order_qty)).setText("数量：" + orderTo.getPurchaseQty());
        ((TextView) convertView.findViewById(R.id.order_money)).setText("￥" + orderTo.getTotalPrice());
        ((TextView) convertView.findViewById(R.id.order_date)).setText(DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm", orderTo.getPurchaseDate()));
        // Status "0" maps to 待支付, "1" to 已支付 and "3" to 已取消; any other code, including null,
        // leaves the label empty.
        String status = "";
        if (TextUtils.equals(orderTo.getOrderStatus(), "0")) {
            status = "待支付";
        } else if (TextUtils.equals(orderTo.getOrderStatus(), "1")) {
            status = "已支付";
        } else if (TextUtils.equals(orderTo.getOrderStatus(), "3")) {
            status = "已取消";
        }
        ((TextView) convertView.findViewById(R.id.order_status)).setText(status);

        // One value drives both buttons: for status "0" both are visible, and for every other
        // status both are GONE and take no space.
        int unpaid = TextUtils.equals(orderTo.getOrderStatus(), "0") ? View.VISIBLE : View.GONE;
        View cancel = convertView.findViewById(R.id.btn_cancel_order);
        View pay = convertView.findViewById(R.id.btn_pay_order);
        cancel.setVisibility(unpaid);
        pay.setVisibility(unpaid);
        // Each bind sets new listeners, replacing those of the order this recycled row showed
        // before.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.reservationCancel(orderTo);
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.payGroupPurchase(orderTo.getOrderSid());
            }
        });
        return convertView;
    }
}
