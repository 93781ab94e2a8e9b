/*
 * HomeScreen hands in the models and the listtype. getView inflates a fresh home_row on every call
 * and ignores convertView, so sub-items and players are rebuilt each time a row is bound. The
 * adapter holds at most one VideoView: binding a video row stops the previous one, and
 * releasePlayer stops the current one. Row taps go to the listener set through
 * onMyItemClickListner; sub-item taps go straight to HomeScreen.navigateOnTouch.
 */
package com.dorviren.Rape_is_a_Crime.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorviren.Rape_is_a_Crime.HomeScreen;
import com.dorviren.Rape_is_a_Crime.R;
import com.dorviren.Rape_is_a_Crime.model.HomeScreenModel;
import com.dorviren.Rape_is_a_Crime.model.HomeScreenSubModel;

import java.util.ArrayList;

/**
 * The rows of the home list: a row shows its title, and its description unless listtype is "1"
 * (titles only); a "multi" row shows its sub-items, each tap going to HomeScreen.navigateOnTouch;
 * a "video" row plays its xtra.
 */
public class HomeScreenAdapter extends BaseAdapter {
    private HomeScreen context;
    private ArrayList<HomeScreenModel> items;
    private String listtype;
    private MyClickListner listner;
    /**
     * Only the player of the most recently bound video row; older ones were stopped.
     */
    private VideoView player;

    public interface MyClickListner {
        void onMyItemClick(int position, View item);
    }

    public HomeScreenAdapter(HomeScreen context, ArrayList<HomeScreenModel> items, String listtype) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items != null ? items : new ArrayList<HomeScreenModel>();
        this.listtype = listtype;
    }

    public void onMyItemClickListner(MyClickListner listner) {
        this.listner = listner;
    }

    public void changeDataList(ArrayList<HomeScreenModel> list) {
        // The caller's list is used directly, so later changes to it show after the next notify.
        this.items = list;
        notifyDataSetChanged();
    }

    public void releasePlayer() {
        if (player != null) {
            player.stopPlayback();
            player = null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating afresh means llSub starts empty, so sub-items are not added twice to a reused
        // row.
        View row = LayoutInflater.from(context).inflate(R.layout.home_row, parent, false);
        HomeScreenModel model = items.get(position);
        TextView tvTitle = row.findViewById(R.id.tvRowTitle);
        TextView tvDesc = row.findViewById(R.id.tvRowDesc);
        LinearLayout llSub = row.findViewById(R.id.llRowSub);
        tvTitle.setText(model.getTitle());
        // Example: with listtype "1", or an empty description, tvDesc keeps the visibility the
        // layout gives it.
        if (!"1".equals(listtype) && model.getDesc() != null && !model.getDesc().isEmpty()) {
            tvDesc.setText(model.getDesc());
            tvDesc.setVisibility(View.VISIBLE);
        }
        try {
            // Height is a dp count as text; "80" becomes 80 dp in pixels, while a null or
            // non-numeric value throws NumberFormatException and leaves the minimum height
            // unchanged.
            row.setMinimumHeight(HomeScreen.getPixelsFromDPs(context, Integer.parseInt(model.getHeight())));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A multi row with a null list shows no sub-items.
        if ("multi".equals(model.getType()) && model.getList() != null) {
            llSub.setVisibility(View.VISIBLE);
            for (final HomeScreenSubModel sub : model.getList()) {
                TextView tvSub = (TextView) LayoutInflater.from(context).inflate(R.layout.home_row_sub, llSub, false);
                tvSub.setText(sub.getTitle());
                tvSub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.navigateOnTouch(sub);
                    }
                });
                llSub.addView(tvSub);
            }
        } else if ("video".equals(model.getType())) {
            // Stopping the previous player first keeps one video playing at a time.
            releasePlayer();
            player = new VideoView(context);
            llSub.setVisibility(View.VISIBLE);
            // The player fills the row's width and is 200 dp tall.
            llSub.addView(player, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HomeScreen.getPixelsFromDPs(context, 200)));
            player.setVideoURI(Uri.parse(model.getXtra()));
            player.start();
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    // The position is the one captured when this row was bound.
                    listner.onMyItemClick(position, v);
                }
            }
        });
        return row;
    }
}
