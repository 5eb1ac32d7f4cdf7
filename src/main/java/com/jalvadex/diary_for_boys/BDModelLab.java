/*
 * Lazily created singleton that reads BDModel rows from the Sugar ORM table and maps a record to a
 * JPEG path under the app's external pictures directory.
 */
package com.jalvadex.diary_for_boys;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BDModelLab {
    List<BDModel> mModels;
    private static BDModelLab sBDModelLab;
    private Context mContext;


    private BDModelLab(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The first call creates the instance, and later calls ignore their context argument.
     */
    public static BDModelLab get(Context context) {
        if (sBDModelLab == null) {
            sBDModelLab = new BDModelLab(context);
        }
        return sBDModelLab;
    }




    public List<BDModel> getModels() {
        List<BDModel> model = BDModel.listAll(BDModel.class);
        List<BDModel> modelrez = new ArrayList<>();
        for (BDModel name: model) {
            // The copies are built with the three-argument constructor, so they carry no Sugar row
            // id.
            BDModel name4 = new BDModel(name.mcat,name.mid,name.mfotofile);
            modelrez.add(name4);
        }
        return modelrez;
    }
    public BDModel getMain(int id) {
        List<BDModel> models = BDModel.listAll(BDModel.class);
        for (BDModel model : models) {
            // This is a linear scan that returns the first row whose mid matches, or null if none
            // matches.
            if (model.mid == id) {
                return model;
            }
        }
        return null;
    }


    public File getPhotoFile(BDModel mcat) {
        File externalFilesDir = mContext
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // getExternalFilesDir returns null when external storage is unavailable, and the caller
        // then gets null.
        if (externalFilesDir == null) {
            return null;
        }

        // The name depends only on mid, e.g. mid 42 gives IMG_42.jpg, so records sharing a mid
        // share one file.
        return new File(externalFilesDir, "IMG_"+mcat.mid+".jpg");
    }
}
