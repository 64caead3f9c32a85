/*
 * Turns a list of strings into plain text rows and, on a tap, hands the tapped string to the Maps
 * app as a navigation destination. onCreateViewHolder builds each row in code and attaches its
 * click listener once, onBindViewHolder only swaps the text, and navigateTo builds and checks the
 * intent.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per recognised phrase, in the order given. Tapping a phrase starts Google Maps
 * navigation to it, when Maps can handle it.
 */
public final class ResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * The caller's list is kept as given, not copied, so rows reflect its contents as of the last
     * bind.
     */
    private final ArrayList<String> results;

    public ResultsAdapter(Activity activity, ArrayList<String> results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(24, 24, 24, 24);
        row.setTextSize(18);
        row.setTextColor(0xFF212121);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed just to
        // wrap the row.
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the holder is made, because
                // one holder is rebound to different rows while scrolling.
                navigateTo(results.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(results.get(position));
    }

    private void navigateTo(String destination) {
        // Uri.encode percent-encodes the phrase, so "Main St" is sent as "Main%20St" and spaces or
        // reserved characters cannot break the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Uri.encode(destination)));
        intent.setPackage("com.google.android.apps.maps");
        // Without the Maps app nothing resolves, and the tap is ignored instead of throwing from
        // startActivity.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
