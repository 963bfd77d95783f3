package com.vallavan.app.bulk;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.PurchaseApi;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderParam;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.base.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.client.Response;

/** What the shopping tests share: a screen for page fragments, dialogs, orders of user-1. */
final class Shopping {

    private Shopping() {
    }

    /** Shows the fragment in a plain screen, as its host page would. */
    static <F extends Fragment> F host(F fragment) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
    }

    /** Item count of a pull-to-refresh list, without its header row. */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Row n (0 = first item) as drawn, to click its buttons. */
    static View row(ListView list, int n) {
        return list.getAdapter().getView(n + list.getHeaderViewsCount(), null, list);
    }

    static void clickRow(ListView list, int n) {
        int position = n + list.getHeaderViewsCount();
        list.performItemClick(row(list, n), position, position);
    }

    /** The newest showing dialog that holds the view. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Books qty of the group-buy for the signed-in user-1 through the app's API; the order's sid. */
    static String order(String purchaseSid, int qty) {
        GroupPurchaseOrderParam param = new GroupPurchaseOrderParam();
        param.setPurchaseSid(purchaseSid);
        param.setPurchaseOwner("user-1");
        param.setPurchaseQty(qty);
        param.setContactPhone(TestSupport.VERIFIED_PHONE);
        final AtomicReference<String> sid = new AtomicReference<String>();
        ApiClient.create(PurchaseApi.class).addGroupPurchaseOrder(param,
                new HttpCallback<MessageTo<GroupPurchaseOrderTo>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void success(MessageTo<GroupPurchaseOrderTo> to, Response response) {
                        sid.set(to.getData().getOrderSid());
                    }
                });
        TestSupport.waitFor(() -> sid.get() != null);
        return sid.get();
    }

    /** The quantity booked so far of the group-buy. */
    static int booked(String purchaseSid) {
        return TestSupport.backend().store().find("groupPurchases", "purchaseSid", purchaseSid).get("purchaseQty").getAsInt();
    }

    static String status(String orderSid) {
        return TestSupport.backend().store().find("groupPurchaseOrders", "orderSid", orderSid).get("orderStatus").getAsString();
    }

    /** Marks the order paid, as the pay partner's notice to the backend would. */
    static void paid(String orderSid) {
        TestSupport.backend().store().find("groupPurchaseOrders", "orderSid", orderSid).addProperty("orderStatus", "1");
    }
}
