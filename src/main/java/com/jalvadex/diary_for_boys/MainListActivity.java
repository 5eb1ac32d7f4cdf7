/*
 * Hosts the list and detail fragments, routes drawer menu choices, and runs an in-app purchase
 * through BillingProcessor, storing the outcome as a boolean in default SharedPreferences.
 * onCreate reads that flag and starts billing only when the license string resource is non-empty;
 * onBillingInitialized then lets the purchase menu item call purchase. Camera, gallery and crop
 * results arrive in onActivityResult, which reads pending photo data from static fields of
 * MainFragment and saves it as a BDModel row. Whether the layout has a detail container decides if
 * a selection replaces the single container or fills both panes.
 */
package com.jalvadex.diary_for_boys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class MainListActivity extends SingleFragmentActivity implements MainListFragment.Callbacks,BillingProcessor.IBillingHandler {

    /**
     * Stays null when the license string is empty; onDestroy releases it only when it was created.
     */
    private BillingProcessor bp;
    String infl;
    Context mContext;
    /**
     * Cached in onCreate so restartDialog can read its strings.
     */
    private Resources resources;

    // Добавляет возможность покупки внутри приложения
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so restartApp can look up this package's launch intent after a purchase.
        mContext=this;
        //Удаление рекламы: проверка, что оно уже куплено.
        adsStatus = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PRODUCT_ID_BOUGHT, false);
        resources = getResources();
        String test = getResources().getString(R.string.google_play_license);
        // When the key is empty, bp stays null and initialize stays false, so the purchase item
        // never reaches bp.purchase.
        if(test!=null && !test.equals("")){
            //Инициализация BillingProcessor. Для покупки внутри приложения.
            bp = new BillingProcessor(this,test,this);
            //Загрузка покупок из Google
            bp.loadOwnedPurchasesFromGoogle();
        }
    }

    @Override
    protected Fragment createFragment() {
        // The row with id 1 picks the start screen by its mid: a missing row or mid 0 opens
        // MainListFragment, and any other value opens PinListFragment2.
        PKModel pkModel = PKModel.findById(PKModel.class,1);
        if (pkModel == null) return new MainListFragment();
        if (pkModel.mid == 0) {
            return new MainListFragment();}
        else if(pkModel.mid == 1) {
        return PinListFragment2.newInstance();
    } else return PinListFragment2.newInstance();
    }
    @Override
    public void onMainSelected(Model model){
        // Определение, однопанельный или двухпанельный фрагмент был загружен, путем проверки наличия контейнера для деталей.
        if (findViewById(R.id.detail_fragment_container) == null){
            // In one pane the selected entry's MainFragment replaces whatever the main container
            // holds.
            Fragment newDetail = MainFragment.newInstance(model.mid);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,newDetail).commit();}



        else {
            // In two panes the list is recreated in the main container and the entry's
            // MainFragment fills the detail container, in two separate commits.
            Fragment newDetail = MainListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,newDetail).commit();
            Fragment fragment = MainFragment.newInstance(model.mid);
            getSupportFragmentManager().
                    beginTransaction()
                    .replace(R.id.detail_fragment_container, fragment).commit();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The next if starts a new chain instead of continuing with else, but the ids are compared
        // for equality, so a tap on all matches none of the later branches unless those ids
        // coincide.
        if (id == R.id.all) {
            Fragment newDetail = MainListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,newDetail).commit();

        } if (id == R.id.all2) {
            // Автоматический платеж//
            if(!adsStatus && initialize) bp.purchase(this,PRODUCT_ID());
            //если реклама уже была выключена
            if(adsStatus)
                Toast.makeText(this,getResources().getString(R.string.txt_ads_is_already_disabled),Toast.LENGTH_LONG).show();
            getIsPurchased(this);
        }else if (id == R.id.ref) {
            //определение: планшет или телефон
            int screenSize = getResources() .getConfiguration().screenLayout &Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize==Configuration.SCREENLAYOUT_SIZE_XLARGE){
                Fragment newDetail = PinListFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container,newDetail).commit();
            } else {
                Fragment newDetail = PinListFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,newDetail).commit();
            }
        } else if (id == R.id.ocen) {
            //Ссылка для пользователей Google.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urlocen)));
            startActivity(intent);
        }else if (id == R.id.drugpril) {
            // The target URL comes from a string resource and opens in whichever app handles
            // ACTION_VIEW for it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.urldrugpril)));
            startActivity(intent);
        }else if (id == R.id.exit) {
            finish();
        };
        // Every menu choice, exit included, ends by closing the drawer and reporting the item as
        // handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    //Диалог с предложением перезапустить приложение
    private void restartDialog() {

        // The dialog cannot be cancelled, so it closes only through its single button, which
        // relaunches the app first.
        AlertDialog.Builder exitDialogBilder = new AlertDialog.Builder(this);
        exitDialogBilder.setTitle(resources.getString(R.string.msg_notification_Title));
        exitDialogBilder.setCancelable(false);
        exitDialogBilder.setPositiveButton(
                "Ок",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        restartApp();
                        dialog.cancel();
                    }
                });
        AlertDialog exitDialog = exitDialogBilder.create();
        exitDialog.show();
    }

    private void restartApp() {
        // getLaunchIntentForPackage may return null, and then nothing happens.
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the launch
        // activity.
        Intent mStartActivity = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        if (mStartActivity != null) {
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(mStartActivity);
        }
    }

    /**
     * This is the SharedPreferences key for the purchase flag, shared by onCreate, setIsPurchased
     * and getIsPurchased.
     */
    private static String PRODUCT_ID_BOUGHT = "item_1_bought";
    /**
     * Set only by onBillingInitialized; it gates the purchase call in the drawer handler.
     */
    private boolean initialize;

    private boolean adsStatus;

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // Callbacks for any other product id are ignored.
        if(productId.equals(PRODUCT_ID())) {
            setIsPurchased(true, this);
            restartDialog();
            Toast toast = Toast.makeText(this, getResources().getString(R.string.settings_purchase_success), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // Runs after owned purchases are loaded; if the product is among them, the flag is stored
        // and the restart dialog and toast appear just as for a new purchase. bp is non-null here
        // because this handler is registered only when bp is created.
        if(bp.isPurchased(PRODUCT_ID())){
            setIsPurchased(true, this);
            restartDialog();
            Toast toast = Toast.makeText(this, getResources().getString(R.string.settings_purchase_success), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {}

    @Override
    public void onBillingInitialized() {
        initialize = true;
    }

    //Сохраняет признак покупки в настройках
    public void setIsPurchased(boolean purchased, Context context) {
        SharedPreferences.Editor settings;
        // apply writes to disk asynchronously, but the in-memory preferences return the new value
        // at once.
        settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
        settings.putBoolean(PRODUCT_ID_BOUGHT, purchased);
        settings.apply();
    }

    public static boolean getIsPurchased(Context context)
    {
        boolean purchased = PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(PRODUCT_ID_BOUGHT, false);
        return purchased;
    }

    private String PRODUCT_ID(){
        // The product id is read from a string resource on each call, so purchase and both
        // callbacks compare against the same value.
        return getResources().getString(R.string.product_id);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees every result before the resultCode check, so purchase flows
        // are handed to it even when they were cancelled.
        bp.handleActivityResult(requestCode, resultCode, data);
        // Cancelled or failed camera, gallery and crop results stop here, so no BDModel row is
        // saved for them.
        if (resultCode != RESULT_OK)
            return;
        // A camera photo is not saved yet; it is sent to the cropper first, and the cropped image
        // returns later with PIC_CROP.
        if (requestCode == MainFragment.REQUEST_PHOTO) {
            //запускаем кадрирование полученного изображения
            performCrop();
        }
        if (requestCode == MainFragment.GALLERY_REQUEST) {
            // Gallery picks save at once from MainFragment's midCatPhoto2, ranFoto2 and
            // photoPhoto2. The first save lets Sugar assign the row id, then the row is reloaded
            // and its mid set to that id, e.g. row 7 ends with mid 7, so getPhotoFile on it gives
            // IMG_7.jpg. Integer.parseInt throws if the id exceeds the int range.
            BDModel main = new BDModel(MainFragment.midCatPhoto2,MainFragment.ranFoto2,MainFragment.photoPhoto2);
            main.save();
            long getId12 = main.getId();
            String strId12 = Long.toString(getId12);
            int idRad2 = Integer.parseInt(strId12);
            BDModel main2 = BDModel.findById(BDModel.class, getId12);
            main2.mid = idRad2;
            main2.save();
        }
        //возврат после кадрирования
        else {if (requestCode == MainFragment.PIC_CROP) {
            // Crop results use midCatPhoto, ranFoto and photoPhoto with the same save, reload and
            // mid rewrite as gallery picks.
            BDModel main = new BDModel(MainFragment.midCatPhoto, MainFragment.ranFoto, MainFragment.photoPhoto);
            main.save();
            long getId12 = main.getId();
            String strId12 = Long.toString(getId12);
            int idRad2 = Integer.parseInt(strId12);
            BDModel main2 = BDModel.findById(BDModel.class, getId12);
            main2.mid = idRad2;
            main2.save();}}
    }
    @Override
    public void onDestroy() {
        // bp is null when billing was never set up, so release is skipped then.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    private void performCrop() {
        //take care of exceptions
        try {
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(MainFragment.picUri2, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            // Equal aspect values request a square crop.
            cropIntent.putExtra("aspectY", 1);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            // The cropped image is written back to picUri2, the same Uri used as the crop source.
            cropIntent.putExtra("output", MainFragment.picUri2);
            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, MainFragment.PIC_CROP);
        }
        catch(ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "Извините, но ваше устройство не поддерживает кадрирование";
            // The crop step is skipped on devices without this action, and nothing is saved for
            // that photo.
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    @Override
    protected int getLayoutResId() {
        // onMainSelected chooses between one and two panes by whether this layout, as inflated,
        // contains detail_fragment_container.
        return R.layout.activity_masterdetail;
    }
}
