/*
 * Fills each property bill row with the amount, the creation date and the billing period, plus a
 * text colour, background, name and status chosen from the bill's name and status. Rows reuse a
 * QuickPaymentCache kept in the view tag. Each getView call resets the styled fields first, so a
 * recycled row carries nothing over from its last bill. For every row the adapter rebuilds an
 * ordered copy of mList, with status-1 bills ahead of status-2 bills, and reads the given position
 * from that copy rather than from mList. Bills with any other status are left out of the copy.
 */
package com.vallavan.app.propertyCenter.payment.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.ihome.module.bill.PropertyBillTo;
import com.ixletro.library.utils.DateUtil;
import com.vallavan.app.R;
import com.vallavan.app.common.adapter.ModeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuickPaymentAdapter extends ModeListAdapter<PropertyBillTo> {
    private Context mContext;

    public QuickPaymentAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Count of status-1 bills from the latest getView. It changes only when at least one such bill
     * exists, so it keeps its old value when there are none.
     */
    private int unPaycount;
    /** The text colours of a newly inflated row, before a bill name below sets its own. */
    private ColorStateList mRowColors;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuickPaymentCache cache = null;
        final View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // New rows get a QuickPaymentCache in their tag and recycled rows reuse it, so each child
        // view is looked up once per row.
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_payment, null);
            cache = new QuickPaymentCache(view);
            view.setTag(cache);
            // Refreshed on every inflation. A recycled row can only exist after at least one
            // inflation, so this is set before the reset below reads it.
            mRowColors = cache.getmAmountAll().getTextColors();
        } else {
            cache = (QuickPaymentCache) convertView.getTag();
            view = convertView;
        }

        // unpaid bills (status 1) first, then paid bills (status 2)
        final List<PropertyBillTo> tolist = new ArrayList<>();

        // Two passes keep each group in mList order. With mList holding paid A, unpaid B, paid C
        // and unpaid D, tolist becomes B, D, A, C. The copy is rebuilt for every row drawn,
        // costing a full pass over mList each time.
        for (PropertyBillTo to : mList) {
            if (to.getBillStatus() == 1) {
                tolist.add(to);
                unPaycount = tolist.size();
            }
        }

        for (PropertyBillTo to : mList) {
            if (to.getBillStatus() == 2) {
                tolist.add(to);
            }
        }

        // position indexes the reordered copy, so it must be below the number of status-1 and
        // status-2 bills together.
        final PropertyBillTo to = tolist.get(position);
        if (to != null) {
            cache.getmAmountAll().setText(to.getBillMoney() + "");
            // Shows only the first 10 characters of the creation time; a 19-character value keeps
            // its leading 10, and a shorter one shows blank.
            if (to.getBillCreatedTime().length() >= 10) {
                cache.getmCreatTime().setText(to.getBillCreatedTime().substring(0, 10) + "");
            } else {
                cache.getmCreatTime().setText("");
            }
            String billDesc = to.getBillDesc();
            String billDateSpan = to.getBillDateSpan();
            // The cycle text is cleared first and set again only when billDesc is non-empty. When
            // billDateSpan is present, it wins over text cut from billDesc.
            cache.getmBillCycle().setText("");
            if (!TextUtils.isEmpty(to.getBillDesc())) {
                // A non-null but empty span is still chosen and leaves the cycle blank.
                if (to.getBillDateSpan() != null) {
                    cache.getmBillCycle().setText(to.getBillDateSpan());
                    // Spans of 17 or more characters are cut at fixed positions, skipping index 8,
                    // so 12345678-12345678 becomes 1234.56.78-1234.56.78. Shorter spans show as
                    // given.
                    if (to.getBillDateSpan().length() > 16) {
                        cache.getmBillCycle().setText(billDateSpan.substring(0, 4) + "." + billDateSpan.substring(4, 6) + "." + billDateSpan.substring(6, 8) + "-" + billDateSpan.substring(9, 13) + "." + billDateSpan.substring(13, 15) + "." + billDateSpan.substring(15, 17));
                    }

                } else {
                    // The index test keeps the cut range valid. The cut runs from two characters
                    // after the last 期 to one character before the last 如, so 期 at 3 and 如 at 25
                    // gives substring(5, 24). If the test fails, billDesc stays the whole
                    // description and the cycle stays blank unless the length test below reformats
                    // it.
                    if (billDesc.contains("期") && billDesc.contains("如") && billDesc.length() > 5
                            && billDesc.lastIndexOf("如") - 1 >= billDesc.lastIndexOf("期") + 2) {
                        billDesc = to.getBillDesc().substring(to.getBillDesc().lastIndexOf("期") + 2, to.getBillDesc()
                                .lastIndexOf("如") - 1);
                        cache.getmBillCycle().setText(billDesc);
                    }
                    // Applies to the cut text or, when no cut was made, to the full description,
                    // using the same fixed positions as the date span above.
                    if (billDesc.length() > 16) {
                        cache.getmBillCycle().setText(billDesc.substring(0, 4) + "." + billDesc.substring(4, 6) + "." + billDesc.substring(6, 8) + "-" + billDesc.substring(9, 13) + "." + billDesc.substring(13, 15) + "." + billDesc.substring(15, 17));
                    }
                }

            }
            // Four known bill names each get an unpaid (status 1) style. Other names get no color,
            // background, name or status, as on a newly inflated row, so a recycled row is reset.
            cache.getmAmountAll().setTextColor(mRowColors);
            cache.getmBillCycle().setTextColor(mRowColors);
            cache.getmCreatTime().setTextColor(mRowColors);
            // Resource 0 removes the background, as on a newly inflated row.
            cache.getmItem().setBackgroundResource(0);
            cache.getsoutname().setText("");
            cache.getmStatus().setText("");
            // These are separate ifs, but each pairs one name with one status, so at most one of
            // the eight matches a given bill.
            if (to.getBillName().equals("车位服务费") && to.getBillStatus() == 1) {
                cache.getmAmountAll().setTextColor(mContext.getResources().getColor(R.color.bill_text_car));
                cache.getmBillCycle().setTextColor(mContext.getResources().getColor(R.color.bill_text_car));
                cache.getmCreatTime().setTextColor(mContext.getResources().getColor(R.color.bill_text_car));
                cache.getmItem().setBackgroundResource(R.drawable.bill_car_background);
                cache.getsoutname().setText("车位服务费");
                cache.getmStatus().setText("(待支付)");
            }
            if (to.getBillName().equals("代收水费") && to.getBillStatus() == 1) {
                cache.getmAmountAll().setTextColor(mContext.getResources().getColor(R.color.bill_text_water));
                cache.getmBillCycle().setTextColor(mContext.getResources().getColor(R.color.bill_text_water));
                cache.getmCreatTime().setTextColor(mContext.getResources().getColor(R.color.bill_text_water));
                cache.getmItem().setBackgroundResource(R.drawable.bill_water_background);
                cache.getsoutname().setText("代收水费");
                cache.getmStatus().setText("(待支付)");
            }
            if (to.getBillName().equals("物业服务费") && to.getBillStatus() == 1) {
                cache.getmAmountAll().setTextColor(mContext.getResources().getColor(R.color.bill_text_wuye));
                cache.getmBillCycle().setTextColor(mContext.getResources().getColor(R.color.bill_text_wuye));
                cache.getmCreatTime().setTextColor(mContext.getResources().getColor(R.color.bill_text_wuye));
                cache.getmItem().setBackgroundResource(R.drawable.bill_wuye_background);
                cache.getsoutname().setText("物业服务费");
                cache.getmStatus().setText("(待支付)");
            }
            if (to.getBillName().equals("代收公共能耗费") && to.getBillStatus() == 1) {
                cache.getmAmountAll().setTextColor(mContext.getResources().getColor(R.color.bill_text_common));
                cache.getmBillCycle().setTextColor(mContext.getResources().getColor(R.color.bill_text_common));
                cache.getmCreatTime().setTextColor(mContext.getResources().getColor(R.color.bill_text_common));
                cache.getmItem().setBackgroundResource(R.drawable.bill_common_background);
                cache.getsoutname().setText("代收公共能耗费");
                cache.getmStatus().setText("(待支付)");
            }

            if (to.getBillName().equals("车位服务费") && to.getBillStatus() == 2) {
                // The pay date is formatted as yyyy/MM/dd through DateUtil and placed before the
                // paid label.
                cache.getmStatus().setText("(" + DateUtil.getDateTimeFormat("yyyy/MM/dd", to.getPayDateTime()) + " 已支付)");
                cache.getmAmountAll().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmBillCycle().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmCreatTime().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmItem().setBackgroundResource(R.drawable.bill_payed_background);
                cache.getsoutname().setText("车位服务费");
            }
            if (to.getBillName().equals("代收水费") && to.getBillStatus() == 2) {
                cache.getmAmountAll().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmBillCycle().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmCreatTime().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmItem().setBackgroundResource(R.drawable.bill_payed_background);
                cache.getsoutname().setText("代收水费");
                // With no payDateTime, the row shows the paid label without a date; the same
                // fallback follows for the next two names.
                if (to.getPayDateTime() != null) {
                    cache.getmStatus().setText("(" + DateUtil.getDateTimeFormat("yyyy/MM/dd", to.getPayDateTime()) + " 已支付)");
                } else {
                    cache.getmStatus().setText("(已支付)");
                }
            }
            if (to.getBillName().equals("物业服务费") && to.getBillStatus() == 2) {
                cache.getmAmountAll().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmBillCycle().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmCreatTime().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmItem().setBackgroundResource(R.drawable.bill_payed_background);
                cache.getsoutname().setText("物业服务费");
                if (to.getPayDateTime() != null) {
                    cache.getmStatus().setText("(" + DateUtil.getDateTimeFormat("yyyy/MM/dd", to.getPayDateTime()) + " 已支付)");
                } else {
                    cache.getmStatus().setText("(已支付)");
                }
            }
            if (to.getBillName().equals("代收公共能耗费") && to.getBillStatus() == 2) {
                cache.getmAmountAll().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmBillCycle().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmCreatTime().setTextColor(mContext.getResources().getColor(R.color.bill_text_payed));
                cache.getmItem().setBackgroundResource(R.drawable.bill_payed_background);
                cache.getsoutname().setText("代收公共能耗费");
                if (to.getPayDateTime() != null) {
                    cache.getmStatus().setText("(" + DateUtil.getDateTimeFormat("yyyy/MM/dd", to.getPayDateTime()) + " 已支付)");
                } else {
                    cache.getmStatus().setText("(已支付)");
                }
            }
        }
        return view;
    }
}
