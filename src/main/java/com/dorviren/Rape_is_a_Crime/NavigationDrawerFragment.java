/*
 * onCreateView reads the menu once from the local database through loadMenu and keeps it in
 * menuList. It then builds the labels list that the ListView's adapter shows, in the same order,
 * so one list position indexes both lists. showCounts rebuilds labels from menuList and refreshes
 * the adapter; it runs at creation and again each time the host's drawer opens. A tap goes to
 * selectItem, which closes the drawer, tells the host if it implements NavigationDrawerCallbacks,
 * and starts the row's activity by class name. The host's drawer_layout is looked up on every use,
 * and a host without one is tolerated.
 */
package com.dorviren.Rape_is_a_Crime;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The side drawer of HomeScreen and ReferToFriend (R.id.navigation_drawer in the host's
 * R.id.drawer_layout). It lists the homeScreenTable rows that have a screen, mapped as
 * HomeScreen.loadList maps them; a pick is reported to the host and opens the row's screen with
 * its label, xtra and from = "NavigationDrawerFragment". When the drawer opens, the Notification and
 * Deals rows show HomeScreen's unread counts (notiCount, sDealCount) beside their labels.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by a host that wants to hear of picks; onAttach keeps the host as the callback
     * only when it implements this.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    // cName and the screen it opens; Gallery and Store Locator are mapped below
    private static final String[] NAMES = {"Points", "Reedem", "Reward Level", "Submit Receipt", "Profile",
            "Notification", "Deals", "Refer Friend", "Social Media", "Information Tab", "Scratch Card",
            "Spin to Win", "Punch Card", "GPS Coupon", "Testimonial", "Settings"};
    /**
     * Parallel to NAMES: SCREENS[i] is the class suffix for NAMES[i], so both arrays must keep the
     * same length and order. Example: a row with cName "deals" matches "Deals" at index 6,
     * ignoring case, and maps to ".SpecialDeals".
     */
    private static final String[] SCREENS = {".MyDenimDoller", ".MyRedeem", ".SettingsNext", ".ReceiptSubmit", ".Profile",
            ".NotificationListing", ".SpecialDeals", ".ReferToFriend", ".SocialMedia", ".Information",
            ".scratchimage.ScratchImageActivity", ".spinwheel.SpinWheelActivity", ".Loyalty", ".GPRSCoupon",
            ".Testimonial", ".SettingsDenim"};

    /**
     * Null when the host does not implement the interface; selectItem then only opens the screen.
     */
    private NavigationDrawerCallbacks mCallbacks;
    // one map per listed row: KEY_LABEL, KEY_CLASS, KEY_XTRA
    public ArrayList<HashMap<String, String>> menuList = new ArrayList<>();
    /**
     * Shown text, one entry per menuList map in the same order; the adapter wraps this very list,
     * so showCounts refills it in place instead of replacing it.
     */
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationDrawerCallbacks) {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        menuList = loadMenu();
        // The adapter must exist before showCounts runs, because showCounts ends by notifying it.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels);
        showCounts();
        mDrawerListView.setAdapter(adapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return mDrawerListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Counts can change while the host runs, so labels are rebuilt on each open; without a
        // drawer_layout the labels keep the counts they had at creation.
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {
                    showCounts();
                }
            });
        }
    }

    // the labels, with HomeScreen's unread counts beside the Notification and Deals rows once it has them
    private void showCounts() {
        labels.clear();
        for (HashMap<String, String> map : menuList) {
            String count = null;
            // Rows are matched by the suffix of KEY_CLASS, not by label, so a retitled row still
            // gets its count.
            if (map.get("KEY_CLASS").endsWith(".NotificationListing")) {
                count = HomeScreen.notiCount;
            } else if (map.get("KEY_CLASS").endsWith(".SpecialDeals")) {
                count = HomeScreen.sDealCount;
            }
            // Example: with sDealCount "3" the Deals row reads "Deals (3)"; a null count leaves
            // the plain label.
            labels.add(count == null ? map.get("KEY_LABEL") : map.get("KEY_LABEL") + " (" + count + ")");
        }
        adapter.notifyDataSetChanged();
    }

    private ArrayList<HashMap<String, String>> loadMenu() {
        ArrayList<HashMap<String, String>> menu = new ArrayList<>();
        DBAdapter dbAdapter = DBAdapter.getDBAdapterInstance(getActivity());
        try {
            // A failure to create the database is only printed; opening goes ahead.
            dbAdapter.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbAdapter.openDataBase();
        // The third column of the first template row decides which screen Gallery opens, so the
        // query must return at least one row with at least three columns.
        String tempId = dbAdapter.selectRecordsFromDBList("select * from dnm_outlet_template", null).get(0).get(2);
        ArrayList<ArrayList<String>> rows = dbAdapter.selectRecordsFromDBList("select cName,title,xtra from homeScreenTable ORDER BY taborder", null);
        // Closed before mapping, since all rows are already in memory.
        dbAdapter.close();
        for (ArrayList<String> row : rows) {
            String cName = row.get(0);
            String screen = null;
            // There is no break, but the names are distinct, so at most one matches; an unmatched
            // name leaves screen null, and the row is dropped unless a case below sets it.
            for (int i = 0; i < NAMES.length; i++) {
                if (cName.equalsIgnoreCase(NAMES[i])) {
                    screen = SCREENS[i];
                }
            }
            // Gallery and Store Locator are not in NAMES. Store Locator matches by case-sensitive
            // substring, so any cName containing it qualifies. Example: a tempId of "4" makes
            // Gallery open .TemplateFour.
            if (cName.equalsIgnoreCase("Gallery")) {
                screen = tempId.equals("4") ? ".TemplateFour" : ".PhotoGallery";
            } else if (cName.contains("Store Locator")) {
                screen = ".StoreLocator";
            } else if (cName.equalsIgnoreCase("Profile") && !Prefs.getBoolean(getActivity(), "IS_LOGIN", false)) {
                screen = null;
            }
            if (screen != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("KEY_LABEL", row.get(1));
                // The package name plus the relative suffix gives the full class name that
                // Intent.setClassName expects.
                map.put("KEY_CLASS", getActivity().getPackageName() + screen);
                map.put("KEY_XTRA", row.get(2));
                menu.add(map);
            }
        }
        return menu;
    }

    private void selectItem(int position) {
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            // The drawer is closed before the host is told and the new screen starts.
            drawerLayout.closeDrawer(Gravity.START);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
        // The position indexes menuList because labels was built from it in the same order.
        HashMap<String, String> item = menuList.get(position);
        Intent intent = new Intent();
        intent.setClassName(getActivity(), item.get("KEY_CLASS"));
        intent.putExtra("label", item.get("KEY_LABEL"));
        intent.putExtra("xtra", item.get("KEY_XTRA"));
        intent.putExtra("from", "NavigationDrawerFragment");
        startActivity(intent);
    }

    public boolean isDrawerOpen() {
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        // False when the host has no drawer_layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }
}
