package com.jalvadex.diary_for_boys;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The empty right-hand pane of the large-screen layout, shown when no entry is open.
 */
public class MainFragmentPustoy extends Fragment {

    /**
     * Takes no arguments, so the bundle stays empty.
     */
    public static MainFragmentPustoy newInstance() {
        Bundle args = new Bundle();
        MainFragmentPustoy fragment = new MainFragmentPustoy();
        fragment.setArguments(args);
        return fragment;
    }
}
