/*
 * Sugar ORM record holding mid, pinkod, vopros and otvet; MainListActivity loads the row with id 1
 * and uses its mid to choose the starting fragment.
 */
package com.jalvadex.diary_for_boys;

import com.orm.SugarRecord;

public class PKModel extends SugarRecord {
        int mid;
        String pinkod;
        String vopros;
        String otvet;

        public PKModel() {
        }

        public PKModel(int mid, String pinkod, String vopros, String otvet) {
            this.mid=mid;
            this.pinkod = pinkod;
            this.vopros = vopros;
            this.otvet = otvet;
        }
    }
