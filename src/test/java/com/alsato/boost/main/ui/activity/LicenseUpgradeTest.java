/*
 * Tests the premium screens and the licence state without a working purchase. Each offer screen is
 * built, its offer text is checked, and the price-failure dialog is awaited. The second test saves
 * licences through the LicenseManager singleton and checks isPro, the ad policy, the downgrade
 * record, and the one-off sale offered when the premium suggestion screen closes. The singleton is
 * cleared before and after each test.
 */
package com.alsato.boost.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alsato.boost.common.ui.activity.SuggestUpgradePremiumActivity;

import app.core.LicenseController;
import app.license.LicenseManager;
import billing.LifetimeLicenseInfo;
import billing.TrialLicenseInfo;
import init.InitAdLoadPolicy;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

/** Premium screens: offers shown, billing answers nothing so the app stays free; the licence states and the sale offer. */
@RunWith(RobolectricTestRunner.class)
public class LicenseUpgradeTest {
    /**
     * The Robolectric application, used to start every screen and to reach every preference file
     * in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing the field before as well as after means this test never starts with a manager
        // left in the static field by earlier code.
        LicenseManager.instance = null;
    }

    @After
    public void tearDown() {
        // A stored licence must not reach later tests through the process-wide manager.
        LicenseManager.instance = null;
    }

    /** Billing answers on its own thread; waits until the screen has shown the outcome. */
    private static DialogFragment priceFailedDialog(FragmentActivity a) throws InterruptedException {
        // Makes at most 50 rounds, each advancing the looper clock 100 ms and sleeping 50 ms of
        // real time, so about 2.5 s of real waiting before it returns null.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("GPPriceLaidFailedDialogFragment");
            if (f != null) return f;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Builds the licence the test treats as paid, with the two numeric fields set as the pro and
     * ad checks below require.
     */
    private static LifetimeLicenseInfo lifetime() {
        LifetimeLicenseInfo l = new LifetimeLicenseInfo();
        l.licenseSourceType = 2;
        l.licenseStatus = 1;
        return l;
    }

    @Test
    public void offerScreensShowTheirOffersAndStayFreeWhenBillingGivesNoPrice() throws Exception {
        // Started with the application context, so the intent is queued on the application's
        // shadow and taken from there.
        AppLicenseUpgradeActivity.start(app, "Settings");
        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        AppLicenseUpgradeActivity upgrade = Robolectric.buildActivity(AppLicenseUpgradeActivity.class, open).setup().get();
        // The slogan must contain the no-ads string from resources.
        assertTrue(((TextView) upgrade.findViewById(R.id.tv_slogan)).getText().toString().contains(app.getString(R.string.no_ads)));
        DialogFragment failed = priceFailedDialog(upgrade);
        assertNotNull(failed);
        // Billing gives no price, so nothing can be bought and the app stays free.
        assertFalse(LicenseController.isPro(app));
        // OK closes the screen; a free user leaving is offered the one-off sale.
        ((androidx.appcompat.app.AlertDialog) failed.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(upgrade.isFinishing());
        assertEquals(SuggestOneSaleActivity.class.getName(), Shadows.shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());

        // Pairs each offer screen with the view holding its offer text. Every screen must also
        // reach the price-failure dialog.
        Object[][] offers = {
                {SuggestUpgradePremiumActivity.class, R.id.tv_desc},
                {SuggestOneSaleActivity.class, R.id.btn_try},
                {SuggestRemoveAdsActivity.class, R.id.tv_desc},
                {ChristmasSaleActivity.class, R.id.btn_try},
        };
        for (Object[] o : offers) {
            @SuppressWarnings("unchecked")
            FragmentActivity a = Robolectric.buildActivity((Class<? extends FragmentActivity>) o[0]).setup().get();
            TextView offer = a.findViewById((Integer) o[1]);
            assertEquals(View.VISIBLE, offer.getVisibility());
            assertTrue(offer.getText().length() > 0);
            assertNotNull(o[0].toString(), priceFailedDialog(a));
        }
    }

    @Test
    public void licenceStatesSwitchProAndTheAdsAndTheSaleOffer() throws Exception {
        LicenseManager lm = LicenseManager.getInstance(app);
        InitAdLoadPolicy ads = new InitAdLoadPolicy(app);
        // A fresh manager holds no licence, and with none, ads may load.
        assertNull(lm.loadLicense());
        assertTrue(ads.canLoad(null));

        // Paid (what the purchase validation stores): pro, no ads, the upgrade screen shows the upgraded state.
        lm.saveLicense(lifetime());
        assertTrue(LicenseController.isPro(app));
        assertFalse(ads.canLoad(null));
        assertFalse(ads.canShow(null, "any"));
        // Built with no intent; with the paid licence saved, the screen shows its upgraded view.
        AppLicenseUpgradeActivity upgraded = Robolectric.buildActivity(AppLicenseUpgradeActivity.class).setup().get();
        assertEquals(View.VISIBLE, upgraded.upgradedView.getVisibility());
        upgraded.finish();
        // A pro user leaving the upgrade screen is offered no sale, unlike the free user in the
        // first test.
        assertNull(Shadows.shadowOf(upgraded).getNextStartedActivity());

        // Back to free: the downgrade from a store lifetime licence is recorded, ads return.
        TrialLicenseInfo free = new TrialLicenseInfo();
        free.licenseSourceType = 1;
        free.licenseStatus = 1;
        lm.saveLicense(free);
        assertFalse(LicenseController.isPro(app));
        assertTrue(ads.canLoad(null));
        // Saving the free licence after the paid one stores 2 under LicenseDowngraded.
        assertEquals(2, lm.preferenceStore.getInt(app, 0, "LicenseDowngraded"));

        // The one-off sale is offered on leaving only until it has been shown once.
        SuggestUpgradePremiumActivity premium = Robolectric.buildActivity(SuggestUpgradePremiumActivity.class).setup().get();
        premium.finish();
        Intent sale = Shadows.shadowOf(premium).getNextStartedActivity();
        assertEquals(SuggestOneSaleActivity.class.getName(), sale.getComponent().getClassName());
        // Setting up the sale screen clears shud_show_suggest_one_off_sale in the main
        // preferences, so the next exit from the premium screen starts nothing.
        Robolectric.buildActivity(SuggestOneSaleActivity.class, sale).setup();
        assertFalse(app.getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean("shud_show_suggest_one_off_sale", true));
        premium = Robolectric.buildActivity(SuggestUpgradePremiumActivity.class).setup().get();
        premium.finish();
        assertNull(Shadows.shadowOf(premium).getNextStartedActivity());
    }
}
