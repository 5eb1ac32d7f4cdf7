/*
 * Shows and edits one diary folder: its title, date and smile picture, with a five-column grid of
 * the photos stored for it. newInstance puts the folder id into the arguments, onCreate loads the
 * folder record, onCreateView builds the screen and onResume sets up the host toolbar by screen
 * size and refills the grid. All button taps go through onClick, which switches on the view id.
 * The rename, smile and delete actions save through the record classes and then rebuild the screen
 * by replacing fragments. The date picker returns its result to onActivityResult. The camera and
 * gallery requests are started on the host activity, so their results go to the activity and not
 * to this fragment.
 */
package com.jalvadex.diary_for_boys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The fragment is itself the click listener for the card, the four image buttons, the date text
 * and the smile image, so every new clickable view needs a case in onClick.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the folder id and onCreate reads it back; both
     * sides must use this same key.
     */
    private static final String ARG_MAIN_ID = "main_id2";
    private static final String DIALOG_PREVIEW = "DialogPreview";
    /**
     * Tag under which the date picker dialog is added to the FragmentManager.
     */
    private static final String DIALOG_DATE = "DialogDate";
    /**
     * Request code given to the date picker through setTargetFragment; onActivityResult acts only
     * on this code.
     */
    private static final int REQUEST_DATE = 0;
    /**
     * Folder record this screen edits; title, smile and mdate are changed on this object in place
     * and written with save().
     */
    private Model mModel;
    private TextView mTitleField;
    private RecyclerView mMainRecyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * Replaced by a new adapter on every updateUI call rather than refreshed in place.
     */
    private MainAdapter mAdapter;
    ImageButton buttonAdd, buttonDelet, buttonAddgal, buttonT11, buttonAddsmile;
    TextView dateText;
    CardView cv;
    private ImageView smilePhoto;
    /**
     * Created in onCreateView, so the camera and gallery branches of onClick depend on the view
     * having been built first.
     */
    private SecureRandom random;
    /**
     * Random parts of photo file names, in the range 1..50000; they are static, so they outlive
     * this fragment instance and are shared by all instances.
     */
    static int ranFoto, ranFoto2;
    /**
     * File uri of the last camera output, set only when a camera app was found for the request.
     */
    static Uri picUri2;
    /**
     * File name and folder id string of the last camera request (no suffix) and the last gallery
     * request (suffix 2), kept static so they survive after the fragment that set them is gone.
     */
    static String photoPhoto, midCatPhoto, photoPhoto2, midCatPhoto2;
    //для камеры
    static final int REQUEST_PHOTO = 2;
    // для галереи.
    static final int GALLERY_REQUEST = 3;
    static final int PIC_CROP = 4;
    private static final int REQUEST_CONTACT = 1;
    /**
     * Last date text built in onActivityResult; onCreateView formats its own local copy instead.
     */
    String formatDate;
    LinearLayout linear, content_last;
    DrawerLayout drawer;
    Toolbar toolbar;
    SearchView searchView;
    FloatingActionButton butStart;
    private ImageView mPhotoView;

    /**
     * The id is boxed to Integer and stored as a Serializable; onCreate casts it back to int, so a
     * fragment made without this factory has no arguments and fails in onCreate.
     */
    public static MainFragment newInstance(int mainId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MAIN_ID, mainId);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked for this fragment and R.menu.main
        // is not added to the toolbar.
        setHasOptionsMenu(true); // заполение тулбара другой разметкой в данном фрагмнте
        // Unboxes the id stored by newInstance.
        int m = (int) getArguments().getSerializable(ARG_MAIN_ID);
        // The record is fetched once here; later code uses mModel without a null check, so the id
        // must belong to an existing folder.
        mModel = ModelLab.get(getActivity()).getMain(m);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //панель инструментов
        toolbar = getActivity().findViewById(R.id.toolbar);
        // The toolbar, drawer, search view and start button are looked up in the activity's
        // layout, not the fragment's, so the host activity must contain all four ids.
        toolbar.setVisibility(View.VISIBLE);
        //основное меню полного списка
        drawer = getActivity().findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation button; syncState then draws the icon to
        // match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Unlocks the drawer so it can be swiped open on this screen.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        searchView = getActivity().findViewById(R.id.search_view);

        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        linear = v.findViewById(R.id.linear);
        content_last = v.findViewById(R.id.content_last);
        content_last.setVisibility(View.VISIBLE);

        //скрываем и дводит кнопки запуска
        butStart = getActivity().findViewById(R.id.butStart);
        cv = v.findViewById(R.id.cv);
        // Tapping the card opens the rename dialog handled in the R.id.cv case of onClick.
        cv.setOnClickListener(this);
        random = new SecureRandom(); // для рандомных чисел
        mTitleField = v.findViewById(R.id.main_title);
        mTitleField.setText(mModel.title);
        // A title equal to R.string.kosn is drawn in colorText3 and any other title in colorText;
        // the rename dialog treats that same string as an empty title.
        if (mModel.title.equals(getString(R.string.kosn))) {
            mTitleField.setTextColor(ColorStateList.valueOf(getActivity().getResources().getColor(R.color.colorText3)));
        } else mTitleField.setTextColor(ColorStateList.valueOf(getActivity().getResources().getColor(R.color.colorText)));

        buttonDelet = v.findViewById(R.id.buttonDelet);
        buttonDelet.setOnClickListener(this);

        buttonAdd = v.findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(this);

        buttonAddgal = v.findViewById(R.id.buttonAddgal);
        buttonAddgal.setOnClickListener(this);
        buttonAddsmile = v.findViewById(R.id.buttonAddsmile);
        buttonAddsmile.setOnClickListener(this);

        mMainRecyclerView = v.findViewById(R.id.main_recycler_view);
        // Five columns, scrolling vertically, not reversed.
        gridLayoutManager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
        mMainRecyclerView.setLayoutManager(gridLayoutManager);

        //кнопка с датой
        buttonT11 = v.findViewById(R.id.buttonT11);
        buttonT11.setOnClickListener(this);
        dateText = v.findViewById(R.id.date);
        dateText.setOnClickListener(this);
        // изменяем порядок вывода даты
        String date = DateFormat.format("EEEE, dd MMMM yyyy", mModel.mdate).toString();
        dateText.setText(date);

        smilePhoto = v.findViewById(R.id.smile_photo);
        smilePhoto.setOnClickListener(this);
        // The smile string selects an asset file; for example smile "7" opens img7.png.
        AssetManager am = v.getContext().getAssets();
        InputStream open = null;
        String smileId = mModel.smile;

        //смайлы вставляются из assets
        try {
            // When the asset cannot be opened the error is only printed and open stays null.
            open = am.open("img" + smileId + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The drawable is decoded from the stream here, before the stream is closed below.
        Drawable drawable = Drawable.createFromStream(open, null);
        smilePhoto.setImageDrawable(drawable);
        try {
            // Skips close when the open failed and open is still null.
            if (open != null) open.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fills the grid as soon as the view exists; onResume fills it again each time the
        // fragment comes back to the front.
        updateUI();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Runs after onCreateView, so butStart, searchView and toolbar are already set.
     */
    @Override
    public void onResume() {
        super.onResume();

        // проверка на размер экрана что бы скрыть кнопку запуска
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra large screens keep the start button; smaller screens hide it and the
        // search view and show a back arrow instead.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            butStart.setVisibility(View.VISIBLE);
        } else {
            butStart.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            // The back arrow replaces the whole fragmentContainer with the folder list; no back
            // stack entry is added, so the system back key does not return here.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment fragment = MainListFragment.newInstance();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
                }
            });
        }
        // Refills the grid on every resume, so photos saved while another screen was in front show
        // up.
        updateUI();
    }

    /**
     * Rebuilds the grid from scratch: loads every stored photo row, reverses the order getModels
     * returned, wraps it in a new adapter and then keeps only the rows of this folder.
     */
    void updateUI() {
        List<BDModel> mainsBD = BDModelLab.get(getActivity()).getModels();
        //для вывода фотографий по убыванию
        Collections.reverse(mainsBD);
        mAdapter = new MainAdapter(getActivity().getLayoutInflater(), mainsBD);
        mMainRecyclerView.setAdapter(mAdapter);
        // The notify here shows the unfiltered list for a moment; filterBuk right after narrows it
        // and notifies again.
        mAdapter.notifyDataSetChanged();
        // передача в адаптер ин трального id папки
        String mcat = Integer.toString(mModel.mid);
        // фильтр папок по id.
        mAdapter.filterBuk(mcat);
    }

    @Override
    public void onClick(View view) {
        // Read once per click; the rename dialog's OK handler later uses this captured value.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        // The context of the tapped view is used to inflate and build the dialogs in this method.
        Context context = view.getContext();
        int id = view.getId();
        switch (id) {
            case (R.id.buttonAdd):
                //камера
                //получаем случайное число
                ranFoto = random.nextInt(50000);
                ranFoto = ranFoto + 1;
                //проверка что бы не было водной фото
                int listMain3 = freeMid(ranFoto);
                // целое id переводим в стринг
                int mId = mModel.mid;
                // Kept as text in the static midCatPhoto for whoever stores the photo row once the
                // camera returns.
                midCatPhoto = Integer.toString(mId);
                // для имени фото
                File filesDir2 = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // For example mid 3 and random 417 give IMG_3_id_417.jpg in the app's external
                // Pictures folder.
                photoPhoto = "IMG_" + mId + "_id_" + ranFoto + ".jpg";
                File photoFile2 = new File(filesDir2, photoPhoto);
                Intent captureImage2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                PackageManager packageManager2 = getActivity().getPackageManager();
                //блок защиты при отсутствии камеры.
                boolean canTakePhoto2 = captureImage2.resolveActivity(packageManager2) != null;
                buttonAdd.setEnabled(canTakePhoto2);
                if (canTakePhoto2) {
                    // The file uri is both kept in picUri2 and passed as EXTRA_OUTPUT, asking the
                    // camera app to write the full image into photoFile2.
                    Uri uri2 = Uri.fromFile(photoFile2);
                    picUri2 = uri2;
                    captureImage2.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
                }
                //проверка что бы не было водной фото
                if (listMain3 != 0 && canTakePhoto2)
                    getActivity().startActivityForResult(captureImage2, REQUEST_PHOTO);
                // Runs right away, before the camera returns, so it does not yet show the new
                // photo; onResume refreshes again later.
                updateUI();
                break;
            case (R.id.buttonAddgal):
                //галерея полученное  фото
                //получаем случайное число мейн видов
                ranFoto2 = random.nextInt(50000);
                // Same 1..50000 range as the camera case, so 0 stays reserved for freeMid's taken
                // result.
                ranFoto2 = ranFoto2 + 1;
                //проверка что бы не было водной фото
                int listMain4 = freeMid(ranFoto2);
                // целое id переводим в стринг
                int mId2 = mModel.mid;//цельное
                midCatPhoto2 = Integer.toString(mId2);
                // для имени фото
                File filesDir3 = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // Built the same way as the camera name, for example IMG_3_id_418.jpg, and kept in
                // the static photoPhoto2.
                photoPhoto2 = "IMG_" + mId2 + "_id_" + ranFoto2 + ".jpg";
                File photoFile3 = new File(filesDir3, photoPhoto2);
                Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                PackageManager packageManager3 = getActivity().getPackageManager();
                // The intent asks for any image type.
                pickImage.setType("image/*");

                // These extras ask the picker for a square 1:1 crop, scaled, with the image data
                // returned in the result intent.
                pickImage.putExtra("crop", "true");
                pickImage.putExtra("scale", true);
                pickImage.putExtra("aspectX", 1);
                pickImage.putExtra("aspectY", 1);
                pickImage.putExtra("return-data", true);
                //блок защиты при отсутствии галереи.
                boolean canPickPhoto = pickImage.resolveActivity(packageManager3) != null;
                // Disabled when no app can handle the pick intent, the same way as the camera
                // button.
                buttonAddgal.setEnabled(canPickPhoto);
                if (canPickPhoto) {
                    Uri uri3 = Uri.fromFile(photoFile3);
                    // Also asks the picker to write its output into photoFile3.
                    pickImage.putExtra(MediaStore.EXTRA_OUTPUT, uri3);

                }
                //проверка что бы не было водной фото
                if (listMain4 != 0 && canPickPhoto)
                    getActivity().startActivityForResult(pickImage, GALLERY_REQUEST);
                updateUI();

                break;
            case R.id.buttonDelet:

                //удалить основной файл Model и все фотографии папки
                String title = Integer.toString(mModel.mid);
                // If no folder row with this mid exists, nothing is deleted and the screen is left
                // as it is.
                List<Model> mainsBD4All = Model.find(Model.class, "mid = ?", title);
                if (!mainsBD4All.isEmpty()) {
                    // Photo rows belong to a folder through mcat, which holds the folder's mid as
                    // text.
                    List<BDModel> mainsBD4All2 = BDModel.find(BDModel.class, "mcat = ?", title);
                    if (!mainsBD4All2.isEmpty()) {
                        //цикл для пребора папки
                        //удаляем фото из папки
                        File mDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        // Files are deleted while the rows still exist, because the file names are
                        // read from those rows; the return value of delete is not checked.
                        for (BDModel f : mainsBD4All2) {
                            String mfotofile = f.mfotofile;
                            File mPhotoFile = new File(mDir, mfotofile);
                            mPhotoFile.delete();
                        }
                        //удаляем фото из списка закладок
                        BDModel.deleteAll(BDModel.class, "mcat = ?", title);

                    }
                    //удаляем фолдер из списка
                    Model.deleteAll(Model.class, "mid = ?", title);
                    // проверка на величину экрана. при малом возвариащет в общий список.
                    if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                            screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        // для возврата в список после удаление
                        Fragment fragment = MainListFragment.newInstance();
                        getActivity().getSupportFragmentManager().beginTransaction().
                                replace(R.id.fragmentContainer, fragment).commit();
                        //для экрана после удаления пустая страница
                        Fragment fragment2 = MainFragmentPustoy.newInstance();
                        getActivity().getSupportFragmentManager().beginTransaction().
                                replace(R.id.detail_fragment_container, fragment2).commit();
                    } else {
                        // после удаления возврат в основной список
                        Fragment fragment = MainListFragment.newInstance();
                        getActivity().getSupportFragmentManager().beginTransaction().
                                replace(R.id.fragmentContainer, fragment).commit();
                    }
                }
                break;
            case R.id.cv:
                // Builds the rename dialog from R.layout.prompt, whose input_text field holds the
                // new title.
                LayoutInflater li2 = LayoutInflater.from(context);
                View promptsView2 = li2.inflate(R.layout.prompt, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(promptsView2);
                final EditText userInput = promptsView2
                        .findViewById(R.id.input_text);
                // The placeholder title is cleared and saved before the dialog opens, so even a
                // Cancel leaves the stored title empty.
                if ((mModel.title).equals(getString(R.string.kosn))) {
                    mModel.title = "";
                    mModel.save();
                }
                userInput.setText(mModel.title);
                TextView textView = promptsView2.findViewById(R.id.tv);
                textView.setText(R.string.edit);
                //магия для открытия клавы сразу на едит тексте
                userInput.setSelection(userInput.getText().length());
                // Posting delays the focus and keyboard request until the dialog's views are
                // attached and laid out; requested any earlier, the keyboard would not appear.
                userInput.post(new Runnable() {
                    @Override
                    public void run() {
                        userInput.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
                // With setCancelable(false) a back press or outside tap does not close the dialog;
                // only OK or Cancel do.
                builder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // получить  введенное значение
                                        mTitleField.setTextColor(ColorStateList.valueOf(getActivity().getResources().getColor(R.color.colorText)));
                                        mTitleField.setText(userInput.getText());
                                        // The title is read back from the TextView, so what is
                                        // saved is the same text now shown.
                                        String s = mTitleField.getText().toString();

                                        mModel.title = s;
                                        mModel.save();
                                        // After saving, the screen is rebuilt by replacing
                                        // fragments rather than refreshing views, so the list
                                        // shows the new title too; screenSize was read when the
                                        // dialog opened.
                                        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                                                screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                                            Fragment fragment = MainListFragment.newInstance();
                                            getActivity().getSupportFragmentManager().beginTransaction().
                                                    replace(R.id.fragmentContainer, fragment).commit();

                                            Fragment fragment2 = MainFragment.newInstance(mModel.mid);
                                            getActivity().getSupportFragmentManager().beginTransaction().
                                                    replace(R.id.detail_fragment_container, fragment2).commit();

                                        } else {
                                            // открываем обновлённую папку заново
                                            Fragment fragment = MainFragment.newInstance(mModel.mid);
                                            getActivity().getSupportFragmentManager().beginTransaction().
                                                    replace(R.id.fragmentContainer, fragment).commit();
                                        }

                                    }
                                })
                        .setNegativeButton("Отмена",
                                new DialogInterface.OnClickListener() {
                                    // Cancel saves nothing; the only write was the earlier
                                    // clearing of the placeholder title.
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                // создаем AlertDialog и показываем
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                break;
            case R.id.buttonT11:
                // The date button and the date text open the same picker in the same way.
                FragmentManager fm = getFragmentManager();
                // даем "полю" дату из класса мейн возврат текущей даты
                DatePickerFragment dialog = DatePickerFragment.newInstance(mModel.mdate);
                //передаем слушателя
                dialog.setTargetFragment(MainFragment.this, REQUEST_DATE);
                //открываем диалоговое окно
                dialog.show(fm, DIALOG_DATE);
                break;
            case R.id.date:
                FragmentManager fm2 = getFragmentManager();
                // даем "полю" дату из класса мейн возврат текущей даты
                DatePickerFragment dialog2 = DatePickerFragment.newInstance(mModel.mdate);
                //передаем слушателя
                dialog2.setTargetFragment(MainFragment.this, REQUEST_DATE);
                //открываем диалоговое окно
                dialog2.show(fm2, DIALOG_DATE);
                break;
            // The smile image and the smile button both open the same picker dialog.
            case R.id.smile_photo:
                smile();
                break;
            case R.id.buttonAddsmile:

                smile();
                break;
        }
    }

    /**
     * Opens a dialog of 32 radio buttons (0..31) to pick the folder's smile. A tap only changes
     * mModel.smile in memory; it is written only on OK. Cancel puts back the smile it had before.
     */
    private void smile() {
        //метод для смайла
        Context context3 = getContext();
        // Read when the dialog opens and used by its OK handler to choose the layout to rebuild.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        LayoutInflater li2 = LayoutInflater.from(context3);
        // R.layout.prompt_smile supplies the radio group and the thirty-two buttons
        // radioBtn0..radioBtn31.
        View promptsView2 = li2.inflate(R.layout.prompt_smile, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context3);
        //настраивемпромтовы
        builder.setView(promptsView2);
        final String smileBefore = mModel.smile;

        final TextView current_pick = promptsView2.findViewById(R.id.current_pick);
        RadioGroup rg = promptsView2.findViewById(R.id.radioGroup);
        final RadioButton radioBtn0 = promptsView2.findViewById(R.id.radioBtn0);
        final RadioButton radioBtn1 = promptsView2.findViewById(R.id.radioBtn1);
        final RadioButton radioBtn2 = promptsView2.findViewById(R.id.radioBtn2);
        final RadioButton radioBtn3 = promptsView2.findViewById(R.id.radioBtn3);
        final RadioButton radioBtn4 = promptsView2.findViewById(R.id.radioBtn4);
        final RadioButton radioBtn5 = promptsView2.findViewById(R.id.radioBtn5);
        final RadioButton radioBtn6 = promptsView2.findViewById(R.id.radioBtn6);
        final RadioButton radioBtn7 = promptsView2.findViewById(R.id.radioBtn7);
        final RadioButton radioBtn8 = promptsView2.findViewById(R.id.radioBtn8);
        final RadioButton radioBtn9 = promptsView2.findViewById(R.id.radioBtn9);
        final RadioButton radioBtn10 = promptsView2.findViewById(R.id.radioBtn10);
        final RadioButton radioBtn11 = promptsView2.findViewById(R.id.radioBtn11);
        final RadioButton radioBtn12 = promptsView2.findViewById(R.id.radioBtn12);
        final RadioButton radioBtn13 = promptsView2.findViewById(R.id.radioBtn13);
        final RadioButton radioBtn14 = promptsView2.findViewById(R.id.radioBtn14);
        final RadioButton radioBtn15 = promptsView2.findViewById(R.id.radioBtn15);
        final RadioButton radioBtn16 = promptsView2.findViewById(R.id.radioBtn16);
        final RadioButton radioBtn17 = promptsView2.findViewById(R.id.radioBtn17);
        final RadioButton radioBtn18 = promptsView2.findViewById(R.id.radioBtn18);
        final RadioButton radioBtn19 = promptsView2.findViewById(R.id.radioBtn19);
        final RadioButton radioBtn20 = promptsView2.findViewById(R.id.radioBtn20);
        final RadioButton radioBtn21 = promptsView2.findViewById(R.id.radioBtn21);
        final RadioButton radioBtn22 = promptsView2.findViewById(R.id.radioBtn22);
        final RadioButton radioBtn23 = promptsView2.findViewById(R.id.radioBtn23);
        final RadioButton radioBtn24 = promptsView2.findViewById(R.id.radioBtn24);
        final RadioButton radioBtn25 = promptsView2.findViewById(R.id.radioBtn25);
        final RadioButton radioBtn26 = promptsView2.findViewById(R.id.radioBtn26);
        final RadioButton radioBtn27 = promptsView2.findViewById(R.id.radioBtn27);
        final RadioButton radioBtn28 = promptsView2.findViewById(R.id.radioBtn28);
        final RadioButton radioBtn29 = promptsView2.findViewById(R.id.radioBtn29);
        final RadioButton radioBtn30 = promptsView2.findViewById(R.id.radioBtn30);
        final RadioButton radioBtn31 = promptsView2.findViewById(R.id.radioBtn31);

        // радио кнопки со смайлами на локале.
        radioBtn0.setText(getString(R.string.rad0));
        radioBtn1.setText(getString(R.string.rad1));
        radioBtn2.setText(getString(R.string.rad2));
        radioBtn3.setText(getString(R.string.rad3));
        radioBtn4.setText(getString(R.string.rad4));
        radioBtn5.setText(getString(R.string.rad5));
        radioBtn6.setText(getString(R.string.rad6));
        radioBtn7.setText(getString(R.string.rad7));
        radioBtn8.setText(getString(R.string.rad8));
        radioBtn9.setText(getString(R.string.rad9));
        radioBtn10.setText(getString(R.string.rad10));
        radioBtn11.setText(getString(R.string.rad11));
        radioBtn12.setText(getString(R.string.rad12));
        radioBtn13.setText(getString(R.string.rad13));
        radioBtn14.setText(getString(R.string.rad14));
        radioBtn15.setText(getString(R.string.rad15));
        radioBtn16.setText(getString(R.string.rad16));
        radioBtn17.setText(getString(R.string.rad17));
        radioBtn18.setText(getString(R.string.rad18));
        radioBtn19.setText(getString(R.string.rad19));
        radioBtn20.setText(getString(R.string.rad20));
        radioBtn21.setText(getString(R.string.rad21));
        radioBtn22.setText(getString(R.string.rad22));
        radioBtn23.setText(getString(R.string.rad23));
        radioBtn24.setText(getString(R.string.rad24));
        radioBtn25.setText(getString(R.string.rad25));
        radioBtn26.setText(getString(R.string.rad26));
        radioBtn27.setText(getString(R.string.rad27));
        radioBtn28.setText(getString(R.string.rad28));
        radioBtn29.setText(getString(R.string.rad29));
        radioBtn30.setText(getString(R.string.rad30));
        radioBtn31.setText(getString(R.string.rad31));

        //при старте устанавливаем галочку
        if (mModel.smile.equals("0"))
            radioBtn0.setChecked(true);
        else if (mModel.smile.equals("1"))
            radioBtn1.setChecked(true);
        else if (mModel.smile.equals("2"))
            radioBtn2.setChecked(true);
        else if (mModel.smile.equals("3"))
            radioBtn3.setChecked(true);
        else if (mModel.smile.equals("4"))
            radioBtn4.setChecked(true);
        else if (mModel.smile.equals("5"))
            radioBtn5.setChecked(true);
        else if (mModel.smile.equals("6"))
            radioBtn6.setChecked(true);
        else if (mModel.smile.equals("7"))
            radioBtn7.setChecked(true);
        else if (mModel.smile.equals("8"))
            radioBtn8.setChecked(true);
        else if (mModel.smile.equals("9"))
            radioBtn9.setChecked(true);
        else if (mModel.smile.equals("10"))
            radioBtn10.setChecked(true);
        else if (mModel.smile.equals("11"))
            radioBtn11.setChecked(true);
        else if (mModel.smile.equals("12"))
            radioBtn12.setChecked(true);
        else if (mModel.smile.equals("13"))
            radioBtn13.setChecked(true);
        else if (mModel.smile.equals("14"))
            radioBtn14.setChecked(true);
        else if (mModel.smile.equals("15"))
            radioBtn15.setChecked(true);
        else if (mModel.smile.equals("16"))
            radioBtn16.setChecked(true);
        else if (mModel.smile.equals("17"))
            radioBtn17.setChecked(true);
        else if (mModel.smile.equals("18"))
            radioBtn18.setChecked(true);
        else if (mModel.smile.equals("19"))
            radioBtn19.setChecked(true);
        else if (mModel.smile.equals("20"))
            radioBtn20.setChecked(true);
        else if (mModel.smile.equals("21"))
            radioBtn21.setChecked(true);
        else if (mModel.smile.equals("22"))
            radioBtn22.setChecked(true);
        else if (mModel.smile.equals("23"))
            radioBtn23.setChecked(true);
        else if (mModel.smile.equals("24"))
            radioBtn24.setChecked(true);
        else if (mModel.smile.equals("25"))
            radioBtn25.setChecked(true);
        else if (mModel.smile.equals("26"))
            radioBtn26.setChecked(true);
        else if (mModel.smile.equals("27"))
            radioBtn27.setChecked(true);
        else if (mModel.smile.equals("28"))
            radioBtn28.setChecked(true);
        else if (mModel.smile.equals("29"))
            radioBtn29.setChecked(true);
        else if (mModel.smile.equals("30"))
            radioBtn30.setChecked(true);
        else if (mModel.smile.equals("31"))
            radioBtn31.setChecked(true);

        // The listener is attached only after the current smile was checked above, so that
        // pre-check does not fire it; each later check maps the button to its number as text, for
        // example radioBtn17 gives "17".
        rg.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.radioBtn0:
                                mModel.smile = "0";
                                break;
                            case R.id.radioBtn1:
                                mModel.smile = "1";
                                break;
                            case R.id.radioBtn2:
                                mModel.smile = "2";
                                break;
                            case R.id.radioBtn3:
                                mModel.smile = "3";
                                break;
                            case R.id.radioBtn4:
                                mModel.smile = "4";
                                break;
                            case R.id.radioBtn5:
                                mModel.smile = "5";
                                break;
                            case R.id.radioBtn6:
                                mModel.smile = "6";
                                break;
                            case R.id.radioBtn7:
                                mModel.smile = "7";
                                break;
                            case R.id.radioBtn8:
                                mModel.smile = "8";
                                break;
                            case R.id.radioBtn9:
                                mModel.smile = "9";
                                break;
                            case R.id.radioBtn10:
                                mModel.smile = "10";
                                break;
                            case R.id.radioBtn11:
                                mModel.smile = "11";
                                break;
                            case R.id.radioBtn12:
                                mModel.smile = "12";
                                break;
                            case R.id.radioBtn13:
                                mModel.smile = "13";
                                break;
                            case R.id.radioBtn14:
                                mModel.smile = "14";
                                break;
                            case R.id.radioBtn15:
                                mModel.smile = "15";
                                break;
                            case R.id.radioBtn16:
                                mModel.smile = "16";
                                break;
                            case R.id.radioBtn17:
                                mModel.smile = "17";
                                break;
                            case R.id.radioBtn18:
                                mModel.smile = "18";
                                break;
                            case R.id.radioBtn19:
                                mModel.smile = "19";
                                break;
                            case R.id.radioBtn20:
                                mModel.smile = "20";
                                break;
                            case R.id.radioBtn21:
                                mModel.smile = "21";
                                break;
                            case R.id.radioBtn22:
                                mModel.smile = "22";
                                break;
                            case R.id.radioBtn23:
                                mModel.smile = "23";
                                break;
                            case R.id.radioBtn24:
                                mModel.smile = "24";
                                break;
                            case R.id.radioBtn25:
                                mModel.smile = "25";
                                break;
                            case R.id.radioBtn26:
                                mModel.smile = "26";
                                break;
                            case R.id.radioBtn27:
                                mModel.smile = "27";
                                break;
                            case R.id.radioBtn28:
                                mModel.smile = "28";
                                break;
                            case R.id.radioBtn29:
                                mModel.smile = "29";
                                break;
                            case R.id.radioBtn30:
                                mModel.smile = "30";
                                break;
                            case R.id.radioBtn31:
                                mModel.smile = "31";
                                break;
                            // RadioGroup reports -1 when the check is cleared, which only shows a
                            // toast and leaves the smile unchanged.
                            case -1:
                                Toast.makeText(getActivity().getApplicationContext(), "Ничего не выбрано",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            default:

                                break;
                        }

                    }
                });

        // настраиваем отображение нашего диалогового окна
        builder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            // Saves the whole record with the smile last chosen in the group, then
                            // rebuilds the screen so a new onCreateView loads the matching asset
                            // picture.
                            public void onClick(DialogInterface dialog, int id) {
                                // обновиьть
                                mModel.save();
                                // On large screens the list pane and the detail pane are both
                                // replaced; on smaller screens this folder is reopened in the
                                // single container.
                                if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                                        screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                                    Fragment fragment = MainListFragment.newInstance();
                                    getActivity().getSupportFragmentManager().beginTransaction().
                                            replace(R.id.fragmentContainer, fragment).commit();

                                    Fragment fragment2 = MainFragment.newInstance(mModel.mid);
                                    getActivity().getSupportFragmentManager().beginTransaction().
                                            replace(R.id.detail_fragment_container, fragment2).commit();

                                } else {
                                    // открываем обновлённую папку заново
                                    Fragment fragment = MainFragment.newInstance(mModel.mid);
                                    getActivity().getSupportFragmentManager().beginTransaction().
                                            replace(R.id.fragmentContainer, fragment).commit();
                                }

                            }
                        })
                .setNegativeButton("Отмена",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                mModel.smile = smileBefore;
                                dialog.cancel();
                            }
                        });
        // создаем AlertDialog и показываем
        AlertDialog alertDialog3 = builder.create();

        // show() returns at once; the smile changes later through the listener and the OK or
        // Cancel handlers.
        alertDialog3.show();
    }

    /**
     * Called because setHasOptionsMenu(true) was set in onCreate; adds R.menu.main to the
     * toolbar's menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // тулбар для победнной разметки
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * No menu item is handled here; every selection is passed on to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns number unchanged when no stored BDModel has that mid, and 0 when one already does;
     * callers treat 0 as "taken" and then skip launching the camera or gallery. Example:
     * freeMid(1234) is 1234 if no row has mid 1234, else 0. Every row is loaded on each call, so
     * the cost grows with the whole photo table, not just this folder.
     */
    int freeMid(int number) {
        // Loads every photo row in every folder.
        List<BDModel> mainsBD3 = BDModel.listAll(BDModel.class);
        int rand = number;
        for (BDModel f : mainsBD3) {
            // Compares with the per-photo id mid, not the folder key mcat, so the number must be
            // unique across all folders.
            if (f.mid == rand) {
                //рандом уже существует
                rand = 0;
                break;
            }
        }
        return rand;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the shown date as it was.
        if (resultCode != Activity.RESULT_OK) return;
        // Only the date picker reports here; photo requests are started on the activity and return
        // there.
        if (requestCode == REQUEST_DATE) {
            //получаем дату от диалогового окна
            Date mdate = (Date) data.getSerializableExtra(DatePickerFragment.EXTRA_DATE);
            // передаем дату в Model
            Model modelFromBD = Model.findById(Model.class, mModel.mid);
            modelFromBD.mdate = mdate;
            modelFromBD.save();
            mModel.mdate = mdate;
            // изменяем порядок вывода даты
            formatDate = DateFormat.format("EEEE, dd MMMM yyyy", mdate).toString();
            dateText.setText(formatDate);
        }
    }

    /**
     * mModels holds every photo row given to the constructor, while mModelsFitr holds the rows
     * actually shown; the two are one list until filterBuk replaces mModelsFitr.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {
        private final LayoutInflater mInflater;
        private List<BDModel> mModels;
        List<BDModel> mModelsFitr;

        public MainAdapter(LayoutInflater inflater, List<BDModel> models) {
            mInflater = inflater;
            mModels = models;
            // Until filterBuk runs, the shown list is the same object as the full list.
            mModelsFitr = mModels;
        }

        @Override
        public MainAdapter.MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates R.layout.item through the fragment's activity rather than the mInflater
            // passed in.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item, parent, false);
            return new MainHolder(view);
        }


        @Override
        public void onBindViewHolder(MainAdapter.MainHolder holder, int position) {
            // Positions index the filtered list, so getItemCount must also use it.
            BDModel mainModel = mModelsFitr.get(position);
            holder.bindMain(mainModel);
        }

        @Override
        public int getItemCount() {
            return mModelsFitr.size();
        }


        public class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * This mModel is the photo row bound to the holder and shadows the fragment's folder
             * record, so inside the holder mModel.mid is the photo's own id.
             */
            private BDModel mModel;
            /**
             * This view also shadows the fragment's mPhotoView field; inside the holder the name
             * refers to the small grid image.
             */
            CircleImageView mPhotoView;
            File mPhotoFile, externalFilesDir;

            public MainHolder(View itemView) {
                super(itemView);
                // The whole cell is clickable and opens the preview dialog.
                itemView.setOnClickListener(this);
                mPhotoView = itemView.findViewById(R.id.person_photo);
            }

            /**
             * Holders are reused for other rows, so the file is worked out again on each bind; a
             * missing file clears the image instead of leaving the previous row's picture.
             */
            public void bindMain(BDModel mainModel) {
                mModel = mainModel;
                // просмотр фотографи в маленьком квадрате
                externalFilesDir = itemView.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                String mfotofile = mModel.mfotofile;
                mPhotoFile = new File(externalFilesDir, mfotofile);

                if (mPhotoFile == null || !mPhotoFile.exists()) {
                    mPhotoView.setImageDrawable(null);
                } else {
                    // передаем для маштабированния bitmap
                    Bitmap bitmap5 = PictureUtils.getScaledBitmap(
                            mPhotoFile.getPath(), getActivity());
                    mPhotoView.setImageBitmap(bitmap5);
                }
            }

            /**
             * Opens a preview of the same file at preview size, with buttons to close it or delete
             * the photo.
             */
            @Override
            public void onClick(View v) {
                // предпросмотр фото с возможностью удаления
                Context context = v.getContext();
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.dialog_photo_preview, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(promptsView);

                ImageView mPhotoView2 = promptsView.findViewById(R.id.photo_preview_image_view);

                externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                String mfotofile = mModel.mfotofile;
                mPhotoFile = new File(externalFilesDir, mfotofile);
                // A photo whose file is missing shows an empty preview but can still be deleted.
                if (mPhotoFile == null || !mPhotoFile.exists()) {
                    mPhotoView2.setImageDrawable(null);
                } else {
                    // передаем для маштабированния bitmap
                    Bitmap bitmap6 = PictureUtils.getScaledBitmap(
                            mPhotoFile.getPath(), getActivity());
                    mPhotoView2.setImageBitmap(bitmap6);
                }
                // OK only closes the dialog; setCancelable(false) allows no other way out.
                builder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                        .setNeutralButton("Удалить",
                                new DialogInterface.OnClickListener() {
                                    // Deletes by the photo's own mid, so only rows with that id
                                    // are removed; if they are already gone, nothing happens.
                                    public void onClick(DialogInterface dialog, int id) {
                                        // обновиьть
                                        String title = Integer.toString(mModel.mid);
                                        List<BDModel> mainsBD4All = BDModel.find(BDModel.class, "mid = ?", title);
                                        if (!mainsBD4All.isEmpty()) {
                                            //удаляем фото из списка закладок
                                            BDModel.deleteAll(BDModel.class, "mid = ?", title);
                                            // The toast confirms the removal with the text of
                                            // R.string.delet_fav.
                                            Toast.makeText(getContext().getApplicationContext(), R.string.delet_fav,
                                                    Toast.LENGTH_SHORT).show();
                                            //удаяем и само фото
                                            String mfotofile = mModel.mfotofile;
                                            mPhotoFile = new File(externalFilesDir, mfotofile);
                                            //для очистки экрана
                                            PictureUtils.cleanImageView(mPhotoView, mPhotoFile);
                                            // Rebuilds the adapter from storage, so the deleted
                                            // row drops out of the grid.
                                            updateUI();
                                        }
                                    }
                                });
                // создаем AlertDialog и показываем
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        }

        /**
         * Builds a new shown list of copies of the rows whose mcat matches the category, ignoring
         * case; for example category "12" keeps rows with mcat "12". The full list is left as it
         * was, so the filter can be applied again with another category, and no match gives an
         * empty grid.
         */
        public void filterBuk(String category) {
            //созадем пустой список
            mModelsFitr = new ArrayList<>();
            for (int i = 0; i < mModels.size(); i++) {
                final BDModel filter = mModels.get(i);
                if (filter.mcat.toLowerCase().equals(category.toLowerCase())) {
                    // A new BDModel is built from mcat, mid and mfotofile, so holders bind copies
                    // rather than the loaded rows.
                    mModelsFitr.add(new BDModel(filter.mcat, filter.mid, filter.mfotofile));
                }
            }
            //обновляем адаптер
            notifyDataSetChanged();
        }

        /**
         * Replaces only the full list; the shown list and the grid stay unchanged until filterBuk
         * runs again.
         */
        public void setModels(List<BDModel> models) {
            mModels = models;
        }
    }
}
