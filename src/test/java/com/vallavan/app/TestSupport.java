package com.vallavan.app;

import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.ixletro.common.api.ApiClient;
import com.ixletro.common.api.HttpCallback;
import com.ixletro.common.api.UserApi;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.common.helper.UserInfoHelper;
import com.ixletro.library.utils.MD5;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.UserInfoTo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.Backend;
import retrofit.client.Response;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start command share: the backend stand-in, signing in, waiting. */
public final class TestSupport {

    public static final String VERIFIED_PHONE = "13800000001";
    public static final String UNVERIFIED_PHONE = "13800000002";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    public static Backend backend() {
        return Backend.start();
    }

    /** Runs the main looper until the condition holds (the app's replies arrive on it), or fails. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger long-presses item `from` of the grid (the app's own long-click listener starts the
     * drag), carries it to the middle of item `to` and lets go: the drag events that the system
     * sends the window then (started, location, drop, ended), in window coordinates.
     */
    public static void drag(ViewGroup grid, int from, int to) {
        View target = grid.getChildAt(to);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        grid.getChildAt(from).performLongClick();
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED};
        for (int action : actions) {
            grid.getRootView().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setResult(true).build());
        }
    }

    /** Signs a resident in as the login screen does, and keeps the user and the estate. */
    public static UserInfoTo signIn(String phone) {
        JsonObject user = backend().store().find("users", "phone", phone);
        String apartmentSid = user.get("apartmentSid").getAsString();
        JsonObject apartment = backend().store().find("apartments", "apartmentSid", apartmentSid);
        ApartmentInfoTo apartmentInfoTo = Backend.GSON.fromJson(apartment, ApartmentInfoTo.class);
        LoginParam param = new LoginParam();
        param.setUid(apartmentInfoTo.getPlace().getUid());
        param.setApartmentSid(apartmentSid);
        param.setPhoneNo(phone);
        param.setPwd(MD5.getMD5(PASSWORD.getBytes()));
        final AtomicReference<UserInfoTo> signedIn = new AtomicReference<UserInfoTo>();
        ApiClient.create(UserApi.class).login(param, new HttpCallback<MessageTo<UserInfoTo>>(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(MessageTo<UserInfoTo> messageTo, Response response) {
                signedIn.set(messageTo.getData());
            }
        });
        waitFor(() -> signedIn.get() != null);
        UserInfoHelper userHelper = UserInfoHelper.getInstance(RuntimeEnvironment.getApplication());
        userHelper.updateUser(signedIn.get());
        userHelper.updateLogin(true);
        ApartmentInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateApartment(apartmentInfoTo);
        return signedIn.get();
    }
}
