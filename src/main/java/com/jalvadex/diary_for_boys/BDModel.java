/*
 * Sugar ORM record holding mid, mcat and mfotofile; Sugar uses the empty constructor to rebuild
 * rows it loads.
 */
package com.jalvadex.diary_for_boys;

import com.orm.SugarRecord;

public class BDModel extends SugarRecord {
    int mid;
    String mcat;
    String mfotofile;

    public BDModel() {
    }

    public BDModel(String mcat, int mid, String mfotofile) {
        this.mcat = mcat;
        this.mid = mid;
        this.mfotofile = mfotofile;

    }
}
