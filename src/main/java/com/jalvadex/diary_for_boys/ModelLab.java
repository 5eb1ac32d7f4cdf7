/*
 * Lazily created singleton that returns copies of all Model rows or the first row with a given
 * mid, reading the Sugar table anew on each call.
 */
package com.jalvadex.diary_for_boys;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ModelLab {
    List<Model> mModels;
    private static ModelLab sModelLab;
    private Context mContext;


    private ModelLab(Context context) {
        // Keeps the application context, so the singleton outlives no activity it was handed.
        mContext = context.getApplicationContext();
    }

    public static ModelLab get(Context context) {
        if (sModelLab == null) {
            sModelLab = new ModelLab(context);
        }
        return sModelLab;
    }





    public List<Model> getModels() {
        List<Model> model = Model.listAll(Model.class);
        List<Model> modelrez = new ArrayList<>();
        for (Model name: model) {
            // The copies lack Sugar ids, so MainListFragment can reverse and filter them without
            // touching stored rows.
            Model name4 = new Model(name.mid, name.title, name.smile,name.mdate);
            modelrez.add(name4);
        }
        return modelrez;
    }
    public Model getMain(int id) {
        List<Model> models = Model.listAll(Model.class);
        for (Model model : models) {
            // This is a linear scan that returns the first match by mid, or null when none
            // matches.
            if (model.mid == id) {
                return model;
            }
        }
        return null;
    }

}
