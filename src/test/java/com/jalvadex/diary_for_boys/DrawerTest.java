/*
 * Checks the navigation drawer of MainListActivity: each item opens its screen, a link or the
 * exit, pin settings open beside the list on a large screen, and the ad and purchase flags change
 * what the menu and the remove-ads item do. choose opens the drawer without animation, runs an
 * item through the menu and steps the closing slide to its end before checking that the drawer is
 * shut.
 */
package com.jalvadex.diary_for_boys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

public class DrawerTest extends AppTest {

    /** Opens the drawer, chooses the item and checks that the drawer closes. */
    void choose(int item) {
        DrawerLayout drawer = view(R.id.drawer_layout);
        // false opens the drawer at once, with no animation.
        drawer.openDrawer(GravityCompat.START, false);
        // Runs the item's selection handling as a tap would.
        menu().performIdentifierAction(item, 0);
        // No frame is drawn here, so the drawer's closing slide is stepped by hand, once it is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moves the drawer's scroller to its final, closed position.
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    void assertViews(int url) {
        // Each call takes the next started intent from the queue, so successive links are checked
        // in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(activity.getString(url)), intent.getData());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinks() {
        entry("Рыбалка", new Date(), "0");
        // The drawer is used from an open entry, so "all" has to return to the list.
        openFirstEntry();
        choose(R.id.all);
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
        choose(R.id.ref);
        assertTrue(shown(R.id.fragmentContainer) instanceof PinListFragment);
        choose(R.id.ocen);
        assertViews(R.string.urlocen);
        choose(R.id.drugpril);
        assertViews(R.string.urldrugpril);
        choose(R.id.exit);
        // The exit item finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenPinSettingsOpenBesideTheList() {
        start();
        choose(R.id.ref);
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
        assertTrue(shown(R.id.detail_fragment_container) instanceof PinListFragment);
    }

    @Test
    public void unpaidShowsAdsAndRemoveAdsBuysNothingHere() {
        start();
        // Without a purchase, the app logs exactly once under the tag "Ads".
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        assertTrue(menu().findItem(R.id.all2).isVisible());
        choose(R.id.all2);
        assertFalse(MainListActivity.getIsPurchased(activity));
        // Here the remove-ads item shows no toast and starts no activity.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void boughtFlagHidesRemoveAdsAndTheItemThenSaysSo() {
        start();
        activity.setIsPurchased(true, activity);
        // The logs are cleared and the activity started again, so only the second start's logs are
        // counted.
        ShadowLog.clear();
        start();
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        assertFalse(menu().findItem(R.id.all2).isVisible());
        choose(R.id.all2);
        assertEquals(activity.getString(R.string.txt_ads_is_already_disabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseOfTheProductSetsTheFlagAndOffersARestart() {
        start();
        // A purchase of any other product id leaves the flag unset and shows nothing.
        activity.onProductPurchased("another_product", null);
        assertFalse(MainListActivity.getIsPurchased(activity));
        assertNull(ShadowToast.getLatestToast());

        activity.onProductPurchased(activity.getString(R.string.product_id), null);
        assertTrue(MainListActivity.getIsPurchased(activity));
        AlertDialog restart = (AlertDialog) dialog();
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), relaunch.getComponent().getClassName());
        // The restart intent names MainListActivity and carries FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
