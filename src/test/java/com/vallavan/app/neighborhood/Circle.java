package com.vallavan.app.neighborhood;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.Store;

/** What the neighbour-circle tests share: the seeded circle, the open circle, its tabs' lists. */
final class Circle {

    private Circle() {
    }

    /** Puts the seeded posts, comments and likes back, as other tests may have changed them. */
    static void reset() {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String table : new String[]{"neighborPosts", "neighborComments", "neighborLikes"}) {
            List<JsonObject> rows = TestSupport.backend().store().table(table);
            rows.clear();
            seed.getAsJsonArray(table).forEach(row -> rows.add(row.getAsJsonObject()));
        }
    }

    /** Opens the circle and waits for its five tabs. */
    static NewNeighborhoodCircleActivity open() {
        NewNeighborhoodCircleActivity circle = Robolectric.buildActivity(NewNeighborhoodCircleActivity.class).setup().get();
        TestSupport.waitFor(() -> tabs(circle).getChildCount() == 5);
        return circle;
    }

    static android.view.ViewGroup tabs(NewNeighborhoodCircleActivity circle) {
        return (android.view.ViewGroup) ((android.view.ViewGroup) circle.findViewById(R.id.tpi)).getChildAt(0);
    }

    /** The post list of tab n, once the pager has made its page. */
    static ListView list(NewNeighborhoodCircleActivity circle, int tab) {
        MyFragment page = (MyFragment) circle.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + tab);
        return ((PullToRefreshListView) page.getView().findViewById(R.id.lv_PullToRefreshListView)).getRefreshableView();
    }

    /** Row n (0 = first post) as drawn, to read it and click its parts. */
    static View row(ListView list, int n) {
        return list.getAdapter().getView(n + 1, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
