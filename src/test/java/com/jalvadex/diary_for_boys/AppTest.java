package com.jalvadex.diary_for_boys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Starts MainListActivity as the launcher does and works its views as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainListActivity> controller;
    MainListActivity activity;

    void start() {
        // setup() takes a new activity through create, start and resume. Tests call start again to
        // see entries saved after an earlier start.
        controller = Robolectric.buildActivity(MainListActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs posted main-thread work, such as fragment transactions and dialog shows, so the
     * assertions see its result.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment shown(int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The drawer's menu. */
    Menu menu() {
        return ((NavigationView) view(R.id.nav_view)).getMenu();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Idles first, so a dialog shown by the last click is the latest one.
     */
    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The views of a type under root, depth first. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root itself counts when it matches.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Lays the list out and returns its row or cell views. */
    static View[] rows(RecyclerView list) {
        // The list gets a fixed 1000×3000 size so it binds its rows. Only rows that fit in 3000
        // pixels are laid out and returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        View[] rows = new View[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) rows[i] = list.getChildAt(i);
        return rows;
    }

    /** Starts the app and taps the first row of the list. */
    void openFirstEntry() {
        start();
        rows((RecyclerView) view(R.id.main_recycler_view))[0].performClick();
        idle();
    }

    /** An entry stored as the app stores one: mid equal to the row id. */
    static Model entry(String title, Date date, String smile) {
        // The first save assigns the row id. mid then copies it, and the second save stores mid.
        Model model = new Model(0, title, smile, date);
        model.save();
        model.mid = model.getId().intValue();
        model.save();
        return model;
    }
}
