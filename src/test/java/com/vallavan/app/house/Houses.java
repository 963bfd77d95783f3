/*
 * Helpers shared by the house tests. They insert an owner's listing into the in-process backend's
 * store and read its status back, and they find views in the latest dialog. They also read a
 * TextView's text and click a view while waiting for the toast that click brings.
 */
package com.vallavan.app.house;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallavan.app.TestSupport;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** What the house tests share: listings of their own in the backend, dialogs, toasts. */
final class Houses {

    private Houses() {
    }

    static Store store() {
        return TestSupport.backend().store();
    }

    /** A listing of the owner: 2-1-1, floor 3 of 10, one picture. */
    static JsonObject house(String owner, int publishType, int status) {
        // houseFloor is written as "total-floor", and configHouse joins the setting codes with
        // "#".
        JsonObject row = new JsonObject();
        row.addProperty("publishOwnerSid", owner);
        row.addProperty("apartmentSid", "apt-1");
        row.addProperty("apartmentName", "阳光花园");
        row.addProperty("title", "测试房源 " + owner);
        row.addProperty("publishType", publishType);
        row.addProperty("status", status);
        row.addProperty("housePrice", 150);
        row.addProperty("houseType", "2-1-1");
        row.addProperty("houseFloor", "10-3");
        row.addProperty("houseDecoration", "简装修");
        row.addProperty("houseImages", "sample-1.png");
        row.addProperty("configHouse", "hc-40-1#hc-50-1");
        row.addProperty("publishTime", "2020-01-01 08:00:00");
        // insert puts a generated "sid" into the row, which is read back on the next line.
        store().insert("houses", row);
        // The screens look listings up by propertySid, so the generated sid is copied there.
        row.addProperty("propertySid", Store.str(row, "sid"));
        return row;
    }

    static int status(JsonObject house) {
        return house.get("status").getAsInt();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View inDialog(int id) {
        return dialog().findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Clicks, then waits for the toast it brings. */
    static String toastAfter(View view) {
        // Without the reset, a toast left from an earlier step would be returned at once as if
        // this click had shown it.
        ShadowToast.reset();
        view.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
