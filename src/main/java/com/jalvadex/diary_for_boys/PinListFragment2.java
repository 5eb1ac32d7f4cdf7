/*
 * Shows a four-digit PIN pad that checks the typed code against the PKModel record with id 1 and,
 * on a match, replaces the fragment container's content with a MainListFragment. Digit buttons
 * call addDigit, which uses cheslo as the count of digits entered, writes each digit into the next
 * tochka view and toch field, and checks the joined code when the fourth arrives. The delete
 * button steps cheslo back and restores the placeholder in the last filled slot. The recovery link
 * opens a dialog showing the stored question; a matching answer overwrites the stored PIN,
 * question and answer with "0" and opens the list. onCreateView looks up the activity's toolbar,
 * drawer, start button and search view, and onResume depends on those fields already being set.
 */
package com.jalvadex.diary_for_boys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class PinListFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Number of digits entered so far, from 0 to 4. It picks the slot addDigit fills next and the
     * slot delete clears. It is reset to 0 in onCreateView and after a wrong PIN.
     */
    int cheslo;
    Toolbar toolbar;
    DrawerLayout drawer;
    FloatingActionButton butStart;
    TextView tochka1, tochka2, tochka3, tochka4, vostanovit, main_pin_neverni;
    EditText input_text;
    /**
     * Digits typed into each of the four slots. tochAlls holds them joined, for comparison with
     * the stored PIN.
     */
    String toch1, toch2, toch3, toch4, tochAlls;
    Button button1, button2, button3, button4, button5, button6, button7, button8, button9, button10;
    ImageButton  buttonDelet;
    SearchView searchView;

    /**
     * Creates the fragment with an empty argument bundle. No arguments are read back anywhere in
     * this class.
     */
    public static PinListFragment2 newInstance() {

        Bundle args = new Bundle();
        PinListFragment2 fragment = new PinListFragment2();
        fragment.setArguments(args);
        return fragment;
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

    @Override
    public void onResume() {
        super.onResume();
        // Masks the screen-size bits of the configuration, so the switch can tell large and
        // extra-large screens from all smaller ones.
        int size = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (size) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                // On large screens the activity's start button is shown. On other sizes both it
                // and the search view are hidden. butStart and searchView must already be assigned
                // by onCreateView.
                butStart.setVisibility(View.VISIBLE);
                break;
            default:
                // Telefon
                butStart.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views found through getActivity() belong to the hosting activity's layout, not to this
        // fragment's, so that layout must contain these ids.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        drawer = getActivity().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Locks the drawer closed, so the user cannot open the navigation menu while this pad is
        // set up.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        searchView = getActivity().findViewById(R.id.search_view);


        View v = inflater.inflate(R.layout.fragment_pinkod, container, false);
        main_pin_neverni = v.findViewById(R.id.main_pin_neverni);
        tochka1 = v.findViewById(R.id.tochka1);
        tochka2 = v.findViewById(R.id.tochka2);
        tochka3 = v.findViewById(R.id.tochka3);
        tochka4 = v.findViewById(R.id.tochka4);
        vostanovit = v.findViewById(R.id.vostanovit);
        vostanovit.setOnClickListener(this);
        input_text = v.findViewById(R.id.input_text);
        // Each slot starts with the placeholder text, so an empty entry shows four placeholders.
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

        // Each newly created view starts with an empty entry, because the count and digits are
        // reset here rather than restored from saved state.
        cheslo = 0;

        toch1 = "";
        toch2 = "";
        toch3 = "";
        toch4 = "";
        tochAlls = "";

        return v;
    }

    /**
     * Appends one digit. With cheslo at 0, 1 or 2 it fills the matching slot and increments. At 3
     * it fills the last slot, the count reaches 4 and the code is checked. A call with cheslo
     * already at 4 matches no branch and does nothing. Example: pressing 1, 2, 3, 4 makes tochAlls
     * "1234".
     */
    private void addDigit(String i) {

        if (cheslo == 0) {
            tochka1.setText(i);
            toch1 = i;
            cheslo++;
        } else if (cheslo == 1) {
            tochka2.setText(i);
            toch2 = i;
            cheslo++;
        } else if (cheslo == 2) {
            tochka3.setText(i);
            toch3 = i;
            cheslo++;
        } else if (cheslo == 3) {
            tochka4.setText(i);
            toch4 = i;
            cheslo++;
            if (cheslo == 4) {

                Context context = getContext();
                tochAlls = toch1 + toch2 + toch3 + toch4;

                // Reads pinkod from the record stored with id 1 and compares it with the four
                // typed digits as text.
                if (PKModel.findById(PKModel.class, 1).pinkod.equals(tochAlls)) {

                    // A match swaps the container to a new MainListFragment. Both screen-size
                    // cases make the same replacement.
                    int size = getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK;
                    switch (size) {
                        case Configuration.SCREENLAYOUT_SIZE_LARGE:
                        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                            // Planşet
                            Fragment sessionFragment = MainListFragment.newInstance();
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            fm.beginTransaction()
                                    .replace(R.id.fragmentContainer, sessionFragment).commit();
                            break;
                        default:
                            MainListFragment fragment = MainListFragment.newInstance();
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragmentContainer, fragment)
                                    .commit();
                            break;
                    }
                } else {
                    // A wrong code shows the error text in the colorback4 colour. It then clears
                    // all four digits and placeholders, so the next press fills the first slot
                    // again.
                    main_pin_neverni.setText(getString(R.string.pinnevern1));
                    main_pin_neverni.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorback4)));
                    cheslo = 0;

                    toch1 = "";
                    toch2 = "";
                    toch3 = "";
                    toch4 = "";

                    tochka1.setText(R.string.tochka);
                    tochka2.setText(R.string.tochka);
                    tochka3.setText(R.string.tochka);
                    tochka4.setText(R.string.tochka);
                }
            }
        }
    }

    /**
     * Routes each click. button1 to button9 add their own digit, button10 adds "0", vostanovit
     * opens the recovery dialog, and buttonDelet removes the last digit.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        switch (v.getId()) {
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
            case R.id.vostanovit:
                // Loads record id 1 once. Its vopros is shown as the prompt, and its otvet is what
                // the typed answer must match.
                final PKModel pkModel = PKModel.findById(PKModel.class, 1);
                LayoutInflater li = LayoutInflater.from(context);
                View promptsView = li.inflate(R.layout.promptpin_kod, null);
                AlertDialog.Builder mDialogBuilder1 = new AlertDialog.Builder(context);

                mDialogBuilder1.setView(promptsView);
                final EditText userInput = promptsView.findViewById(R.id.input_text);

                TextView tv = promptsView.findViewById(R.id.tv);
                tv.setText(pkModel.vopros);
                // Puts the cursor at the end of any text already in the field.
                userInput.setSelection(userInput.getText().length());

                // The Runnable is queued and runs after alertDialog.show() below has returned.
                // Only then is focus requested and the soft keyboard shown, so the user can type
                // without tapping first.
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
                // Not cancelable, so back presses and touches outside the dialog do not close it.
                // Only its two buttons do.
                mDialogBuilder1
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        String otshotmob = userInput.getText().toString();
                                        // Exact, case-sensitive comparison of the typed answer
                                        // with the stored one. Any mismatch only shows a toast.
                                        if (pkModel.otvet.equals(otshotmob)) {
                                            // The reset runs only if some record has mid equal to
                                            // 1. If none does, a correct answer closes the dialog
                                            // with no change and no navigation.
                                            List<PKModel> pinkodMod = PKModel.find(PKModel.class, "mid = ?", "1");
                                            if (!pinkodMod.isEmpty()) {
                                                // Reset the stored PIN and recovery question
                                                PKModel update = PKModel.findById(PKModel.class, 1);
                                                // All three values become "0" and mid becomes 0. A
                                                // later recovery attempt therefore finds no record
                                                // with mid 1 and does nothing.
                                                update.pinkod = "0";
                                                update.vopros = "0";
                                                update.otvet = "0";
                                                update.mid = 0;
                                                update.save();
                                                Toast.makeText(getActivity(), getString(R.string.paroldelete), Toast.LENGTH_LONG).show();

                                                int size = getResources().getConfiguration().screenLayout
                                                        & Configuration.SCREENLAYOUT_SIZE_MASK;
                                                switch (size) {
                                                    case Configuration.SCREENLAYOUT_SIZE_LARGE:
                                                    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                                                        // Planşet
                                                        Fragment sessionFragment = MainListFragment.newInstance();
                                                        FragmentManager fm = getActivity().getSupportFragmentManager();
                                                        fm.beginTransaction()
                                                                .replace(R.id.fragmentContainer, sessionFragment).commit();
                                                        break;
                                                    default:
                                                        MainListFragment fragment = MainListFragment.newInstance();
                                                        getActivity().getSupportFragmentManager()
                                                                .beginTransaction()
                                                                .replace(R.id.fragmentContainer, fragment)
                                                                .commit();
                                                        break;
                                                }
                                            }

                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.nevernootvetili), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                })
                        .setNegativeButton("Отмена",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Closes the dialog without touching the stored data.
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = mDialogBuilder1.create();

                alertDialog.show();

                break;
            case R.id.buttonDelet:
                // Restores the placeholder in slot number cheslo and decreases the count. At 0
                // nothing happens. The toch field for that slot keeps its old digit until addDigit
                // overwrites it when the slot is filled again.
                if (cheslo >= 1) {
                    if (cheslo == 1) {
                        tochka1.setText(getString(R.string.tochka));
                        cheslo = cheslo - 1;
                    } else if (cheslo == 2) {
                        tochka2.setText(R.string.tochka);
                        cheslo = cheslo - 1;
                    } else if (cheslo == 3) {
                        tochka3.setText(R.string.tochka);
                        cheslo = cheslo - 1;
                    } else if (cheslo == 4) {
                        tochka4.setText(R.string.tochka);
                        cheslo = cheslo - 1;
                    }
                }
                break;
        }
    }

    /**
     * Set to null in onDetach, so no listener reference is held after the fragment leaves its
     * activity.
     */
    private PinListFragment2.Callbacks mCallbacks;

    public interface Callbacks {
        void onMainSelected(int movieId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
