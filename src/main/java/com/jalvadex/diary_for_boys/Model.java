/*
 * Sugar ORM record for one list row with mid, title, smile and mdate; Sugar uses the empty
 * constructor to rebuild loaded rows.
 */
package com.jalvadex.diary_for_boys;

import com.orm.SugarRecord;

import java.util.Date;

public class Model extends SugarRecord {
    int mid;
    String title;
    String smile;
    Date mdate;


    public Model() {

    }

    public Model(int mid, String title, String smile,Date mdate) {
        this.mid = mid;
        this.title = title;
        this.smile = smile;
        this.mdate=mdate;
    }
}
