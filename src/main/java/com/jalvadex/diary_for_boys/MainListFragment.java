/*
 * Shows Model rows newest first in a RecyclerView with a title search filter, and creates a new
 * row from either of two buttons. onCreateView wires the activity's toolbar, drawer, butStart and
 * search view, so the host must supply those views and implement Callbacks. Callbacks receives
 * both taps on list rows and newly created rows. Each resume rebuilds the adapter from ModelLab
 * and shows the empty-state card when the table has no rows. The adapter keeps a full list and a
 * filtered list, and only the filtered one is displayed.
 */
package com.jalvadex.diary_for_boys;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MainListFragment extends Fragment implements  View.OnClickListener {
    private RecyclerView mMainRecyclerView;
    private MainAdapter mAdapter;
    FloatingActionButton butStart;
    ImageView flaufer;
    private CardView cv;
    /**
     * Set in onAttach and cleared in onDetach; rows and both create buttons report through it.
     */
    private Callbacks mCallbacks;

    // рандом
    private SecureRandom random;


    /**
     * The host activity implements this, and onAttach casts to it.
     */
    public interface Callbacks {
        void onMainSelected(Model model);
    }

    Toolbar toolbar;
    DrawerLayout drawer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    /**
     * The arguments bundle is empty, so no state is passed in.
     */
    public static MainListFragment newInstance() {
        Bundle args = new Bundle();
        MainListFragment fragment = new MainListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The cast throws ClassCastException if the activity does not implement Callbacks.
        mCallbacks = (Callbacks)activity;
    }


    SearchView searchView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The toolbar, butStart and search view belong to the activity layout; here they are made
        // visible and the drawer unlocked each time the view is created.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        drawer = getActivity().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState matches the toggle's indicator to the drawer's current open or closed state.
        toggle.syncState();

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        View view = inflater.inflate(R.layout.fragment_main_list, container, false);
        mMainRecyclerView = view.findViewById(R.id.main_recycler_view);
        cv=view.findViewById(R.id.cv);
        // Layout Managers:
        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        butStart=getActivity().findViewById(R.id.butStart);

        butStart.setVisibility(View.VISIBLE);
        butStart.setOnClickListener(this);
        flaufer=view.findViewById(R.id.flaufer);
        flaufer.setOnClickListener(this);
        //рандомайзер
        random = new SecureRandom();
        // Setting Up One RecyclerView


        updateUI();

        searchView = getActivity().findViewById(R.id.search_view);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke rebuilds the filtered list from the full list, so deleting
                // characters brings hidden rows back.
                mAdapter.filter(newText);
                return true;
            }
        });

        toolbar.setTitle(R.string.app_name);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public void onResume(){
        super.onResume();
//Проверка БД: карточка показывается, если записей нет
        List<Model> model = Model.listAll(Model.class);
        if (model.isEmpty()) {
            cv.setVisibility(View.VISIBLE);
        }
        else {
            cv.setVisibility(View.GONE);
        }
        // The new adapter starts unfiltered, showing every row whatever text the search view
        // holds, until the query changes.
        updateUI();}


    void updateUI(){
        // ModelLab returns a new list of copies on each call, so reversing it in place leaves
        // other callers' data alone.
        List<Model> models = ModelLab.get(getActivity()).getModels();
        //Latest entries on top
        Collections.reverse(models);
        mAdapter = new MainAdapter(getActivity().getLayoutInflater(),models);
        mMainRecyclerView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();

    }

    /**
     * Holds mModels as the full set and mModelsFitr as the displayed subset; counts and positions
     * always refer to the subset.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainHolder> {
        private List<Model> mModels;
        List<Model> mModelsFitr;
        private final LayoutInflater mInflater;

        public MainAdapter(LayoutInflater layoutInflater, List<Model> mModels) {
            mInflater = layoutInflater;
            this.mModels = mModels;
            // Both fields start as the same list; filter later points mModelsFitr at a new list,
            // so mModels stays complete.
            mModelsFitr = this.mModels;
        }

        @Override
        public MainHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_main,parent,false);
            return new MainHolder(view);
        }

        @Override
        public void onBindViewHolder(MainHolder holder, int position) {
           // Positions index the filtered list, which equals the full list until filter first
           // runs.
           Model model = mModelsFitr.get(position);
            holder.bindMain(model);

        }

        @Override
        public int getItemCount() {
            return mModelsFitr.size();
        }

        /**
         * Matching is a case-insensitive substring test on title, e.g. "day" matches "My Day off",
         * and empty text matches every row. Matches are added as new Model copies, keeping each
         * original's mid.
         */
        public void filter(String text) {
            //new array list that will hold the filtered data
            mModelsFitr =new ArrayList<>();

            //looping through existing elements
            for (Model s : mModels) {
                //if the existing elements contains the search input
                if (s.title.toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    mModelsFitr.add(new Model(s.mid,s.title,s.smile,s.mdate));
                }
            }

            //calling a method of the adapter class and passing the filtered list
            notifyDataSetChanged();
        }

        /**
         * This replaces only the full list, so the display changes after the next filter call.
         */
        public void setModels(List<Model> models) {
            mModels = models;
        }

        public class MainHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView mTitleTextView;
            private TextView mDateTextView;
            ImageView smilePhoto;
            CardView cv;

            private Model mModel;

            public void bindMain(Model model) {
                mModel = model;

                //для даты формат строкового представления
                String myFormat = "EEEE, dd MMMM yyyy";
                // EEEE and MMMM give full weekday and month names in the device locale.
                String date = DateFormat.format(myFormat, mModel.mdate).toString();
                mDateTextView.setText(date);
                //Для работы с текстом. отбрасывание текста больше 30 символов.
                String emp = mModel.title;
                // Titles longer than 30 characters are cut to their first 30 plus "...", e.g. a
                // 42-character title shows 33 characters.
                if (emp.length() > 30) {
                    String subString = emp.substring(0, 30);
                    String subString2 = subString + "...";
                    mTitleTextView.setText(subString2);
                } else {
                    mTitleTextView.setText(mModel.title);
                }
                AssetManager am2 = itemView.getContext().getAssets();
                String numst = mModel.smile;
                InputStream is2 = null;
                try {
                    // The asset name comes from the smile field, e.g. smile "0" loads img0.png,
                    // which is the value new rows are created with.
                    is2 = am2.open("img" + numst + ".png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Drawable dr2 = Drawable.createFromStream(is2, null);
                smilePhoto.setImageDrawable(dr2);
                try {
                    // The stream is closed only after createFromStream has read it.
                    if (is2 != null) is2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }





            public MainHolder(View itemView) {
                super(itemView);
                // The whole row is clickable, and the click reports whichever model bindMain set
                // last, since holders are reused as the list scrolls.
                itemView.setOnClickListener(this);
                mTitleTextView = itemView.findViewById(R.id.title);
                mDateTextView = itemView.findViewById(R.id.date);
                cv = itemView.findViewById(R.id.cv);
                smilePhoto = itemView.findViewById(R.id.smile_photo);
            }
            @Override
            public void onClick(View view) {
                // A filtered row passes a copy whose mid still equals the stored row's mid, so the
                // detail screen finds the same record.
                mCallbacks.onMainSelected(mModel);
            }
        }

    }

    @Override
    public void onDetach(){
        super.onDetach();
        // The fragment no longer refers to the activity once detached.
        mCallbacks = null;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.butStart:
                String title = getString(R.string.kosn);

                // Draws a candidate mid from 1 to 50000. freeMid returns 0 when that mid is
                // taken, and the tap then does nothing.
                int randomIndex = random.nextInt(50000)+1;
                int idSert = freeMid(randomIndex);
                if (idSert != 0 ) {
                    yesterday();
                    //Получение текущей даты
                    Date date = today();
                    // The new row starts with the random mid, the kosn string as title and smile
                    // "0"; the mid is then replaced by the row id, so the random value matters
                    // only for the freeMid check.
                    Model main = new Model(randomIndex, title, "0",date);
                    main.save();
                    // Save first so Sugar assigns an id, reload that row, set its mid to the id
                    // and save again, e.g. row id 12 ends with mid 12. parseInt on the decimal
                    // string throws if the id exceeds the int range.
                    long getId12 = main.getId();
                    String strId12 = Long.toString(getId12);
                    int idRad2 = Integer.parseInt(strId12);
                    Model main2 = Model.findById(Model.class, getId12);
                    main2.mid = idRad2;
                    main2.save();
                    //автоматический переход к созданной записи.
                    mCallbacks.onMainSelected(main2);
                }
            break;
            // flaufer repeats the butStart flow without calling yesterday, dating the row today
            // and opening it through the callback.
            case  R.id.flaufer:
                String title7 = getString(R.string.kosn);
                int randomIndex7 = random.nextInt(50000)+1;
                int idSert7 = freeMid(randomIndex7);
                if (idSert7 != 0 ){
                    //получение текущей даты
                    Date date = today();
                    Model main = new Model(randomIndex7,  title7, "0",date);
                    main.save();
                    long getId12 = main.getId();
                    String strId12 = Long.toString(getId12);
                    int idRad2 = Integer.parseInt(strId12);
                    Model main2 = Model.findById(Model.class, getId12);
                    main2.mid = idRad2;
                    main2.save();
                    mCallbacks.onMainSelected(main2);
                }
                break;
        }
        ;
    }
    /**
     * Returns id when no row has that mid and 0 when one does, scanning the whole table each call.
     * Callers draw candidates from 1 to 50000, so the 0 result never equals a real candidate.
     */
    int freeMid(int id) {
        List<Model> models = Model.listAll(Model.class);
        for (Model model : models) {
            if (model.mid == id) {
                return 0;
            }
        }
        return id;
    }
    //Получаем вчерашнюю дату
    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        // Calendar.add with DATE -1 also rolls month and year, e.g. the first of a month gives the
        // last day of the previous month.
        cal.add(Calendar.DATE, -1);
        return  cal.getTime();
    }
    //Получаем текущую дату
    private Date today() {
        // The value holds the current time of day as well, in the default time zone.
        final Calendar cal = Calendar.getInstance();
        return  cal.getTime();
    }
}
