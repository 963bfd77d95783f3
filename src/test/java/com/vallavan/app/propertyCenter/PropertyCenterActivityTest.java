/*
 * Robolectric tests drive the property centre hub for a signed-in resident. They build the
 * activity, wait for the banner's view pager to fill from the test backend, tap banner pages or
 * tiles, and check the next started intent, stored preferences, toasts and dialogs. Every helper
 * reads the `hub` field, so `open()` must run before `pager()`, `tapPage` or `tap`. To reach an
 * estate without ads, a test switches the current apartment through ApartmentInfoHelper before
 * opening the screen.
 */
package com.vallavan.app.propertyCenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixletro.common.helper.ApartmentInfoHelper;
import com.ixletro.library.utils.ConfigUtil;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.vallavan.app.AdvertisingActivity;
import com.vallavan.app.R;
import com.vallavan.app.TestSupport;
import com.vallavan.app.community.VoteDetailActivity;
import com.vallavan.app.propertyCenter.payment.QuickPaymentActivity;
import com.vallavan.app.propertyCenter.praise.PraiseListActivity;
import com.vallavan.app.propertyCenter.property.CallPropertyActivity;
import com.vallavan.app.propertyCenter.service.HomeServiceListActivity;
import com.vallavan.app.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PropertyCenterActivityTest {

    /**
     * The activity last built by open(). It is reassigned on every call, so the helpers act on the
     * newest screen.
     */
    private PropertyCenterActivity hub;

    @Before
    public void setUp() {
        // Runs before each test so the screen sees a signed-in resident. The estate of the
        // VERIFIED_PHONE account yields the two banner pages the first test waits for.
        TestSupport.signIn(TestSupport.VERIFIED_PHONE);
    }

    private PropertyCenterActivity open() {
        // setup() takes the activity through create, start and resume, so its layout exists and
        // its first requests are sent before get() returns.
        hub = Robolectric.buildActivity(PropertyCenterActivity.class).setup().get();
        return hub;
    }

    private ViewPager pager() {
        // The banner widget wraps a ViewPager, and its pages are read and clicked through that
        // pager.
        return ((ConvenientBanner<?>) hub.findViewById(R.id.image)).getViewPager();
    }

    /** Taps the banner page shown at the index. */
    private void tapPage(int index) {
        // Passing false jumps without animation, so the scroll offset settles at once on the
        // chosen page.
        pager().setCurrentItem(index, false);
        // Pages are created only after the adapter has data. Without this wait the loop below
        // could find no children.
        TestSupport.waitFor(() -> pager().getChildCount() > 0);
        for (int i = 0; i < pager().getChildCount(); i++) {
            View page = pager().getChildAt(i);
            // The pager also keeps neighbouring pages as children. The shown page is the child
            // whose left edge equals the scroll offset: with page width w, index 1 sits at left w
            // when scrollX is w.
            if (page.getLeft() == pager().getScrollX()) {
                page.performClick();
                return;
            }
        }
        // Reached when no child lines up with the scroll offset, so the test fails instead of
        // clicking some other page.
        throw new AssertionError("no page " + index);
    }

    private Intent tap(int id) {
        hub.findViewById(id).performClick();
        // Returns null when the click started no activity, which the tile test relies on for tiles
        // that open nothing.
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void bannerShowsTheEstatesPropertyAdsKeepsThemAndOpensTheTappedOne() {
        open();
        // An adapter count of 2 shows that the ads reply has been applied before the cache and the
        // pages are checked.
        TestSupport.waitFor(() -> pager().getAdapter() != null && pager().getAdapter().getCount() == 2);
        // The ads are also cached in preferences under this key, and the cached text must hold the
        // vote ad's link.
        assertTrue(SpUtil.getString(hub, "PropetyCentercache").contains("joyhome://2/vote-2"));
        // The first page's link ends in a vote sid, so it opens the vote detail with that sid as
        // "voteSid".
        tapPage(0);
        Intent vote = shadowOf(hub).getNextStartedActivity();
        assertEquals(VoteDetailActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals("vote-2", vote.getStringExtra("voteSid"));
        // The second page is a plain ad, opened in AdvertisingActivity with the whole ad as a
        // serializable extra.
        tapPage(1);
        Intent ad = shadowOf(hub).getNextStartedActivity();
        assertEquals(AdvertisingActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("<p>物业费线上缴纳，足不出户。</p>", ((AdInfoTo) ad.getSerializableExtra("AdInfoTo")).getAdContent());
    }

    @Test
    public void anEstateWithoutAdsShowsTheDefaultPageThatOpensNothing() {
        openAnEstateWithoutAdsAndTapTheDefaultPage();
        // The single page is the default one, and clicking it must start nothing.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void adsSeenBeforeAreNotOpenedFromTheDefaultPageOfAnEstateWithoutAds() {
        open();
        // Loads the estate with ads first so their cache is filled. The test then checks that the
        // ad-less estate's default page does not open those cached ads.
        TestSupport.waitFor(() -> pager().getAdapter() != null && pager().getAdapter().getCount() == 2);
        openAnEstateWithoutAdsAndTapTheDefaultPage();
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    private void openAnEstateWithoutAdsAndTapTheDefaultPage() {
        // Makes the store row "apt-hz2", converted to the app's DTO, the current apartment, so the
        // next open() shows that estate's banner.
        ApartmentInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateApartment(Backend.GSON.fromJson(
                TestSupport.backend().store().find("apartments", "apartmentSid", "apt-hz2"), ApartmentInfoTo.class));
        open();
        // A count of 1 here is the single default page shown for an estate without ads.
        TestSupport.waitFor(() -> pager().getAdapter() != null && pager().getAdapter().getCount() == 1);
        tapPage(0);
    }

    @Test
    public void tilesOpenTheirScreens() {
        open();
        assertEquals(QuickPaymentActivity.class.getName(), tap(R.id.layout_bill).getComponent().getClassName());
        // Complaints open the call screen with a fixed category sid. The public and enter repair
        // tiles below open the service list, each with its own sid.
        Intent complaints = tap(R.id.layout_complaints);
        assertEquals(CallPropertyActivity.class.getName(), complaints.getComponent().getClassName());
        assertEquals("7D2B996C-12EC-4CD4-8499-B453E96AF11F", complaints.getStringExtra("categorySid"));
        assertEquals(PraiseListActivity.class.getName(), tap(R.id.layout_praise).getComponent().getClassName());
        // The praise tile stores "1" under "praise_advice" in default preferences, and the advice
        // tile then overwrites it with "2".
        assertEquals("1", ConfigUtil.getString(PreferenceManager.getDefaultSharedPreferences(hub), "praise_advice", ""));
        tap(R.id.layout_advice);
        assertEquals("2", ConfigUtil.getString(PreferenceManager.getDefaultSharedPreferences(hub), "praise_advice", ""));
        Intent publicRepairs = tap(R.id.layout_public_repairs);
        assertEquals(HomeServiceListActivity.class.getName(), publicRepairs.getComponent().getClassName());
        assertEquals("C733AA3D-32FA-4F5B-B299-061044661DC0", publicRepairs.getStringExtra("categorySid"));
        assertEquals("BCCF6994-9449-4E6D-9F5B-09CE08AD9353", tap(R.id.layout_enter_repairs).getStringExtra("categorySid"));
        // The express and home service tiles start no activity from this screen, so tap returns
        // null.
        assertNull(tap(R.id.layout_express));
        assertNull(tap(R.id.layout_home_service));
    }

    @Test
    public void lifePayOpensThePaymentAppOnlyWhenInstalled() {
        open();
        // Life pay opens a dialog of fee choices rather than starting an activity.
        hub.findViewById(R.id.layout_life_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gas_fee).performClick();
        // While the payment app's package is not installed, a fee choice only shows this toast,
        // leaves the dialog open and starts nothing.
        assertEquals(hub.getString(R.string.uninstall_alipay_app), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(hub).getNextStartedActivity());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the package with the shadow package manager makes the app see it as
        // installed.
        shadowOf(hub.getPackageManager()).installPackage(alipay);
        dialog.findViewById(R.id.water_fee).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        // Once the app is installed, the water fee choice starts ACTION_VIEW on an "alipays" URI
        // whose encoded query names the water sub-type, and the dialog closes.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("alipays", started.getData().getScheme());
        assertTrue(started.getDataString().contains("subBizType%3DWATER"));
        assertFalse(dialog.isShowing());
    }
}
