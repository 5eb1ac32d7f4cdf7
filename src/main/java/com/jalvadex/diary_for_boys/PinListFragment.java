/*
 * Runs a four-digit PIN screen inside the activity's fragment container. onCreateView binds the
 * activity toolbar, drawer and search view, resets the entry state and reads the PKModel record
 * with id 1 to choose a panel. If no record exists or its mid is 0, the entry cards show;
 * otherwise cvVos shows. Digit, delete and OK clicks all go through onClick. The first OK stores
 * the PIN and the second confirms it, then the record is saved and the list fragment is shown.
 * Large screens also reset the detail container.
 */
package com.jalvadex.diary_for_boys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Entry state lives in plain fields and is reset each time onCreateView runs, so a half-entered
 * PIN is dropped whenever the view is rebuilt.
 */
public class PinListFragment extends Fragment implements View.OnClickListener {
    private Callbacks mCallbacks;

    EditText input_otvet;

    String in_vop;
    String in_otv;

    Button button1, button2, button3, button4, button5, button6, button7, button8;
    Button button9, button10;

    Button buttonIzm, buttonUdal;
    ImageButton buttonDelet, buttonOk;

    /**
     * Count of digits entered so far, from 0 to 4. It is also the index of the next slot that
     * addDigit fills.
     */
    int cheslo;
    /**
     * Digits typed into slots one to four. Delete leaves them in place, but OK needs cheslo back
     * at 4, so every deleted slot is typed again and overwritten before it is read.
     */
    String toch1, toch2, toch3, toch4;
    /**
     * First PIN entry, built by joining the four slot digits when OK is pressed at stage 1.
     */
    String tochAlls;
    /**
     * Second PIN entry, built the same way at stage 2 and compared with tochAlls.
     */
    String tochAlls2;

    /**
     * Stage of entry: 1 while the first PIN is typed, 2 while it is confirmed. Only onCreateView
     * sets it back to 1.
     */
    int colPin;

    CardView cv;
    CardView cvVos;
    CardView cvt6;

    DrawerLayout drawer;
    Toolbar toolbar;
    FloatingActionButton butStart;

    public interface Callbacks {
       void onMainSelected(int position);
    }

    /**
     * Arguments are an empty Bundle, so every instance starts the same way and all state comes
     * from the stored record.
     */
    public static PinListFragment newInstance() {

        Bundle args = new Bundle();

        PinListFragment fragment = new PinListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The public no-argument constructor lets the framework recreate the fragment on its own.
     */
    public PinListFragment() {

    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true);
    }

    public void onResume() {
        super.onResume();
        // The mask keeps only the screen-size bucket from screenLayout. For example, a tablet
        // reporting SCREENLAYOUT_SIZE_LARGE takes the first branch, and a phone reporting NORMAL
        // takes the else branch.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // butStart and searchView are fields set in onCreateView, which the fragment lifecycle
            // runs before onResume.
            butStart.setVisibility(View.VISIBLE);
        } else {
            // On smaller screens the start button and search view are hidden, and the toolbar
            // navigation button becomes a back arrow.
            butStart.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);

            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            // Toolbar keeps a single navigation click listener. Setting it here, after the drawer
            // toggle was set up in onCreateView, makes the button replace this fragment with a new
            // MainListFragment.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainListFragment mainListFragment;
                    mainListFragment = MainListFragment.newInstance();

// запускаем транзакцию
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragmentContainer, mainListFragment)// заменяем
                            .commit();
                }
            });
        }
    }

    SearchView searchView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The toolbar and drawer belong to the host activity's layout, not to this fragment's
        // view, so they are found through getActivity().
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        drawer = getActivity().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        // syncState brings the toggle's icon in line with the drawer's current open or closed
        // state. Unlocking lets the drawer be swiped open on this screen.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

         // Kept in a field because onResume hides it on smaller screens.
         searchView = getActivity().findViewById(R.id.search_view);

        View v = inflater.inflate(R.layout.fragment_pin, container, false);


        main_pin_neverni = v.findViewById(R.id.main_pin_neverni);

        tochka1 = v.findViewById(R.id.tochka1);
        tochka2 = v.findViewById(R.id.tochka2);
        tochka3 = v.findViewById(R.id.tochka3);
        tochka4 = v.findViewById(R.id.tochka4);

        main_title = v.findViewById(R.id.main_title);

        input_text = v.findViewById(R.id.input_text);
        input_vopros = v.findViewById(R.id.input_vopros);
        input_otvet = v.findViewById(R.id.input_otvet);
        // Reset here and filled again from the input fields only when OK is pressed at stage 2.
        in_vop = "";
        in_otv = "";

        // Each slot starts with the tochka placeholder text. Slots show it again after delete or
        // after a finished first entry.
        tochka1.setText(getString(R.string.tochka));
        tochka2.setText(getString(R.string.tochka));
        tochka3.setText(getString(R.string.tochka));
        tochka4.setText(getString(R.string.tochka));

        butStart = getActivity().findViewById(R.id.butStart);

        button1 = v.findViewById(R.id.button1);
        button1.setOnClickListener(this);
        button2 = v.findViewById(R.id.button2);
        button2.setOnClickListener(this);
        button3 = v.findViewById(R.id.button3);
        button3.setOnClickListener(this);
        button4 = v.findViewById(R.id.button4);
        button4.setOnClickListener(this);
        button5 = v.findViewById(R.id.button5);
        button5.setOnClickListener(this);
        button6 = v.findViewById(R.id.button6);
        button6.setOnClickListener(this);
        button7 = v.findViewById(R.id.button7);
        button7.setOnClickListener(this);
        button8 = v.findViewById(R.id.button8);
        button8.setOnClickListener(this);
        button9 = v.findViewById(R.id.button9);
        button9.setOnClickListener(this);
        button10 = v.findViewById(R.id.button10);
        button10.setOnClickListener(this);

        buttonDelet = v.findViewById(R.id.buttonDelet);
        buttonDelet.setOnClickListener(this);
        buttonOk = v.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(this);

        buttonIzm = v.findViewById(R.id.buttonIzm);
        buttonIzm.setOnClickListener(this);
        buttonUdal = v.findViewById(R.id.buttonUdal);
        buttonUdal.setOnClickListener(this);

        // Starting at zero digits and stage 1 means every rebuilt view begins a fresh first entry.
        cheslo = 0;

        toch1="";
        toch2="";
        toch3="";
        toch4="";
        tochAlls = "";
        tochAlls2 = "";

        colPin = 1;

        cvVos = v.findViewById(R.id.cvVos);
        cv = v.findViewById(R.id.cv);
        cvt6 = v.findViewById(R.id.cvt6);


        // Only the row with id 1 is consulted. Its absence, or mid 0, means no PIN is active.
        PKModel pkModel = PKModel.findById(PKModel.class, 1);


        // No record yet: the entry cards (cv and cvt6) are shown in place of cvVos, with the
        // titlesozpin title.
        if (pkModel == null) {
            cvVos.setVisibility(View.GONE);
            cv.setVisibility(View.VISIBLE);
            cvt6.setVisibility(View.VISIBLE);

            main_title.setText(R.string.titlesozpin);

        } else if (pkModel.mid == 0) {

            // mid 0 is the value buttonUdal writes, so after a delete the screen looks the same as
            // before any PIN was made.
            cvVos.setVisibility(View.GONE);
            cv.setVisibility(View.VISIBLE);
            cvt6.setVisibility(View.VISIBLE);

            main_title.setText(R.string.titlesozpin);

        } else if (pkModel.mid == 1) {

            // mid 1 is written when a confirmed PIN is saved. cvVos replaces the entry cards and
            // the title becomes us_or_delet.
            cvVos.setVisibility(View.VISIBLE);
            cv.setVisibility(View.GONE);


            cvt6.setVisibility(View.GONE);

            main_title.setText(R.string.us_or_delet);

        } else {


            // Any mid other than 0 or 1 is treated the same as mid 1.
            cvVos.setVisibility(View.VISIBLE);
            cv.setVisibility(View.GONE);


            cvt6.setVisibility(View.GONE);

            main_title.setText(R.string.us_or_delet);

        }

        return v;
    }

    TextView tochka1, tochka2, tochka3, tochka4;
    TextView main_pin_neverni;
    TextView main_title;

    EditText input_text;
    EditText input_vopros;

    /**
     * Fills the slot given by cheslo, saves the digit and moves cheslo on. At cheslo 4 no branch
     * matches, so extra digits are ignored. For example, pressing 7 with cheslo 2 sets slot three
     * to 7 and cheslo to 3.
     */
    private void addDigit(String s) {
        if (cheslo == 0) {
            tochka1.setText(s);
            toch1 = s;
            cheslo++;
        } else if (cheslo == 1) {
            tochka2.setText(s);
            toch2 = s;
            cheslo++;
        } else if (cheslo == 2) {
            tochka3.setText(s);
            toch3 = s;
            cheslo++;
        } else if (cheslo == 3) {
            tochka4.setText(s);
            toch4 = s;
            cheslo++;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View aView) {
        Context context = aView.getContext();
        MainListFragment mainListFragment;

        switch (aView.getId()) {
            case R.id.button1:
                addDigit("1");
                break;
            case R.id.button2:
                addDigit("2");
                break;
            case R.id.button3:
                addDigit("3");
                break;
            case R.id.button4:
                addDigit("4");
                break;
            case R.id.button5:
                addDigit("5");
                break;
            case R.id.button6:
                addDigit("6");
                break;
            case R.id.button7:
                addDigit("7");
                break;
            case R.id.button8:
                addDigit("8");
                break;
            case R.id.button9:
                addDigit("9");
                break;
            case R.id.button10:
                addDigit("0");
                break;

            case R.id.buttonDelet:
                // Only the last filled slot is cleared, back to the placeholder, and cheslo drops
                // by one. At 0 nothing happens.
                if (cheslo >= 1) {
                    if (cheslo == 1) {
                        tochka1.setText(getString(R.string.tochka));
                        cheslo--;
                    } else if (cheslo == 2) {
                        tochka2.setText(R.string.tochka);
                        cheslo--;
                    } else if (cheslo == 3) {
                        tochka3.setText(R.string.tochka);
                        cheslo--;
                    } else if (cheslo == 4) {
                        tochka4.setText(R.string.tochka);
                        cheslo--;
                    }
                }
                break;

            case R.id.buttonOk:
                // OK does nothing unless all four slots are filled.
                if (cheslo == 4) {
                    if (colPin == 1) {
                        // Digits are joined as text, so entering 0,4,1,9 stores "0419" and keeps
                        // the leading zero.
                        tochAlls = toch1 + toch2 + toch3 + toch4;
                        colPin++;
                        cheslo = 0;
                        toch1 = "";
                        toch2 = "";
                        toch3 = "";
                        toch4 = "";

                        tochka1.setText(R.string.tochka);
                        tochka2.setText(R.string.tochka);
                        tochka3.setText(R.string.tochka);
                        tochka4.setText(R.string.tochka);

                        // Clears the slots and shows the pinnevern3 prompt in green2, asking for
                        // the second entry of the confirmation step.
                        main_pin_neverni.setText(getString(R.string.pinnevern3));

                        main_pin_neverni.setTextColor(ColorStateList
                                .valueOf(context.getResources().getColor(R.color.green2)));

                    } else if (colPin == 2) {
                        // The two text fields are read only at confirmation time, so they can be
                        // filled at any point before the second OK.
                        in_vop = input_vopros.getText().toString();
                        in_otv = input_otvet.getText().toString();
                        tochAlls2 = toch1 + toch2 + toch3 + toch4;

                        // The comparison is exact string equality of the two four-character
                        // entries.
                        if (tochAlls.equals(tochAlls2)) {

                            // Leaving via break keeps cheslo at 4 and colPin at 2, so the user can
                            // fill the missing field and press OK again without retyping the PIN.
                            if (in_vop.equals("")) {
                                main_pin_neverni.setText(getString(R.string.pinnevern6));
                                main_pin_neverni.setTextColor(ColorStateList
                                        .valueOf(context.getResources().getColor(R.color.colorback4)));
                                break;
                            } else if (in_otv.equals("")) {
                                main_pin_neverni.setText(getString(R.string.pinnevern7));
                                main_pin_neverni.setTextColor(ColorStateList
                                        .valueOf(context.getResources().getColor(R.color.colorback4)));

                                break;
                            } else {
                                // An empty table means a first save. Any existing row means record
                                // id 1 is updated instead, including a row that buttonUdal reset.
                                List<PKModel> pkModels = PKModel.listAll(PKModel.class);

                                if (pkModels.isEmpty()) {
                                    // Inserts the first row; its constructor takes 1, the PIN, and
                                    // the two field texts in that order.
                                    PKModel pkModel = new PKModel(1, tochAlls2, in_vop, in_otv);
                                    pkModel.save();
                                }
                                else {
                                    // Overwrites PIN, both texts and sets mid to 1, so the next
                                    // onCreateView shows cvVos.
                                    PKModel pkModel = PKModel.findById(PKModel.class, 1);
                                    pkModel.pinkod = tochAlls2;
                                    pkModel.vopros = in_vop;
                                    pkModel.otvet = in_otv;
                                    pkModel.mid = 1;
                                    pkModel.save(); // update
                                }

                                main_pin_neverni.setText(getString(R.string.pinnevern4));
                                main_pin_neverni.setTextColor(ColorStateList
                                        .valueOf(context.getResources().getColor(R.color.green2)));

                                Toast toast = Toast.makeText(getContext().getApplicationContext(), R.string.pinnevern4, Toast.LENGTH_SHORT);
                                toast.show();

                                // Same screen-size test as onResume. It decides whether a second
                                // container must also be replaced.
                                int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                                if (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

// On large screens two separate transactions run: a fresh list goes in fragmentContainer and
// MainFragmentPustoy goes in detail_fragment_container.
mainListFragment = MainListFragment.newInstance();

// запускаем транзакцию
getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragmentContainer, mainListFragment)// заменяем
        .commit();

                                    MainFragmentPustoy mainFragmentPustoy;
                                    mainFragmentPustoy = MainFragmentPustoy.newInstance();

                                    // запускаем транзакцию

                                    getActivity().getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.detail_fragment_container, mainFragmentPustoy)// заменяем
                                            .commit();
                                } else {

                                    // Smaller screens use only fragmentContainer, so only the list
                                    // replaces this fragment.
                                    mainListFragment = MainListFragment.newInstance();

// запускаем транзакцию
getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragmentContainer, mainListFragment)// заменяем
        .commit();
                                }
                            }
                        } else {
                            // On a mismatch the tochAlls, colPin and cheslo values are kept, so
                            // pressing OK again compares the same digits until some are deleted
                            // and retyped.
                            main_pin_neverni.setText(getString(R.string.pinnevern2));
                            main_pin_neverni.setTextColor(ColorStateList
                                    .valueOf(context.getResources().getColor(R.color.colorback4)));
                            break;
                        }
                    }
                }
                break;

            case R.id.buttonIzm:
                // Switches to the entry cards with the izmParol title. colPin is still 1 here, so
                // the next two OK presses run the same entry and confirmation flow as a first PIN.
                cvVos.setVisibility(View.GONE);
                cv.setVisibility(View.VISIBLE);
                cvt6.setVisibility(View.VISIBLE);

                main_title.setText(R.string.izmParol);

                break;

            case R.id.buttonUdal:

                // Requires that a row with id 1 exists. The row is kept, but its text fields are
                // set to "0" and mid to 0, which onCreateView reads as having no active PIN.
                PKModel pkModel = PKModel.findById(PKModel.class, 1);

                pkModel.pinkod = "0";
                pkModel.vopros =  "0";
                pkModel.otvet=  "0";
                pkModel.mid = 0;
                pkModel.save(); // update


                // Shown with the activity as context, for the long duration.
                Toast toast = Toast.makeText(getActivity(), getString(R.string.paroldelete), Toast.LENGTH_LONG);
                toast.show();


                // After the reset, navigation follows the same size-based choice as a successful
                // save.
                int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                    mainListFragment = MainListFragment.newInstance();

// запускаем транзакцию
getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragmentContainer, mainListFragment)// заменяем
        .commit();

                    MainFragmentPustoy mainFragmentPustoy;
                    mainFragmentPustoy = MainFragmentPustoy.newInstance();

                    // запускаем транзакцию

                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.detail_fragment_container, mainFragmentPustoy)// заменяем
                            .commit();
                } else {

                    mainListFragment = MainListFragment.newInstance();

// запускаем транзакцию
getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragmentContainer, mainListFragment)// заменяем
        .commit();
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the callback reference so the fragment holds nothing tied to the host once it is
        // detached.
        mCallbacks = null;
    }
}
