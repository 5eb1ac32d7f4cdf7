/*
 * Checks which fragment fills the container at launch and whether the start-side drawer can be
 * opened: first with nothing saved, then after saving a PKModel record and starting again.
 */
package com.jalvadex.diary_for_boys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startsOnTheListWithoutPinAndOnThePinScreenWithOne() {
        start();
        assertTrue(shown(R.id.fragmentContainer) instanceof MainListFragment);
        assertTrue(view(R.id.main_recycler_view) instanceof RecyclerView);
        DrawerLayout drawer = view(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));

        // The record is saved before the second start(), because only that relaunch is expected to
        // show PinListFragment2 with the drawer locked closed.
        new PKModel(1, "1234", "Кличка кота?", "Барсик").save();
        start();
        assertTrue(shown(R.id.fragmentContainer) instanceof PinListFragment2);
        drawer = view(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    }
}
