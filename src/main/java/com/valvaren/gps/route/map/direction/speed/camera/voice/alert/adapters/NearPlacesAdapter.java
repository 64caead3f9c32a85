/*
 * Fills a RecyclerView from the shared near-places list in MyAppConstants. Each row is either a
 * group of up to three places or an ad slot. getItemViewType sorts each entry into one of three
 * view types. onCreateViewHolder builds the matching row: an AdMob banner, a Facebook rectangle,
 * or an inflated place layout. onBindViewHolder fills only place rows, and a tap on a place's
 * image or name sends that place's name to the NearPlacesCallback. The adapter keeps no copy of
 * the list, so count, types and bound data are all read from the static list at call time.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.R;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.AppPrefs;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers.MyAppConstants;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.d.NearPlacesCallback;
import com.valvaren.gps.route.map.direction.speed.camera.voice.alert.e.NearPlaceModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

public final class NearPlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the name of a tapped place; every click handler in PlaceViewHolder calls it.
     */
    private final NearPlacesCallback listener;
    /**
     * Used to build both ad views and to read their ad unit ids; place rows inflate with the
     * parent's context instead.
     */
    private final Context context;

    public NearPlacesAdapter(Context context, NearPlacesCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Ad slots are list entries too, so they count as rows here; an empty list gives no rows.
        return MyAppConstants.Companion.getNEAR_PLACES_LIST().size();
    }

    // Entries named "banner" or "facebook" without an image are ad slots.
    @Override
    public int getItemViewType(int position) {
        // Example: an entry named "banner" with image 0 gives type 0, and "facebook" with image 0
        // gives type 1. A "banner" entry with a nonzero image falls through to type 2 and is shown
        // as places.
        NearPlaceModel place = MyAppConstants.Companion.getNEAR_PLACES_LIST().get(position);
        if ("banner".equals(place.getPlaceNameOne()) && place.getPlaceImageOne() == 0) {
            return 0;
        }
        if ("facebook".equals(place.getPlaceNameOne()) && place.getPlaceImageOne() == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type was fixed when the holder was created. The instanceof check means a type-2
        // holder of any other class is left unbound.
        if (holder.getItemViewType() == 0) {
            // Ad rows are filled when created.
        } else if (holder.getItemViewType() == 1) {
            // Ad rows are filled when created.
        } else if (holder.getItemViewType() == 2 && holder instanceof PlaceViewHolder) {

            ((PlaceViewHolder) holder).bind(MyAppConstants.Companion.getNEAR_PLACES_LIST().get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == 0) {
            // The layout is returned even when ads are off, so the slot keeps its position in the
            // list but holds no child.
            LinearLayout linearLayout = new LinearLayout(context);
            // Ads are shown only when nothing has been purchased.
            if ("".equals(AppPrefs.Companion.getInstance().getString("purchase_const")) && "".equals(AppPrefs.Companion.getInstance().getString("detail_const"))) {
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The row fills the width and wraps the ad's height, and both gravities center the
                // banner within it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setGravity(Gravity.CENTER);
                AdView adView = new AdView(context);
                adView.setAdUnitId(context.getString(R.string.banner_ad_id));
                // MEDIUM_RECTANGLE is 300x250 dp, the same height as the Facebook
                // RECTANGLE_HEIGHT_250 slot, so both ad rows take similar space.
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                // The ad loads once per created holder; since binding does nothing for ad rows, a
                // recycled holder keeps the ad it already has.
                adView.loadAd(new AdRequest.Builder().build());
                linearLayout.addView(adView);
            }
            return new AdViewHolder(linearLayout);
        } else if (viewType == 1) {
            // This view is always built and returned; only the loading below depends on the
            // purchase check.
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, context.getString(R.string.facebook_medium_rectangle), com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            if ("".equals(AppPrefs.Companion.getInstance().getString("purchase_const")) && "".equals(AppPrefs.Companion.getInstance().getString("detail_const"))) {
                adView.loadAd();
            }
            return new AdViewHolder(adView);
        } else {
            // The parent is passed so the item's layout params resolve, with attachToRoot false
            // because RecyclerView attaches rows itself.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.near_place_item, parent, false);
            return new PlaceViewHolder(view);
        }
    }

    /**
     * Only wraps the ad view built in onCreateViewHolder, holding no references of its own.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
            init();
        }

        private void init() {
        }

    }

    /**
     * Keeps only the row's root view, and bind looks up the child views on every call.
     */
    public final class PlaceViewHolder extends RecyclerView.ViewHolder {

        private View view;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            setView(itemView);
        }

        private void setView(View view) {
            // Rejects a null root view at construction rather than at the first bind.
            if (view == null) {
                throw new NullPointerException();
            }
            this.view = view;
        }

        public final void bind(NearPlaceModel place) {
            // Each of the three slots pairs an image loaded through Picasso's shared instance with
            // a name text, using ids numbered one to three.
            Picasso.get()
                    .load(place.getPlaceImageOne())
                    .into((ImageView) view.findViewById(R.id.imageView_placeImageUrl_one));

            TextView textView_placeName_one = view.findViewById(R.id.textView_placeName_one);
            textView_placeName_one.setText(place.getPlaceNameOne());

            Picasso.get()
                    .load(place.getPlaceImageTwo())
                    .into((ImageView) view.findViewById(R.id.imageView_placeImageUrl_two));

            TextView textView_placeName_two = view.findViewById(R.id.textView_placeName_two);
            textView_placeName_two.setText(place.getPlaceNameTwo());

            Picasso.get()
                    .load(place.getPlaceImageThree())
                    .into((ImageView) view.findViewById(R.id.imageView_placeImageUrl_three));

            TextView textView_placeName_three = view.findViewById(R.id.textView_placeName_three);
            textView_placeName_three.setText(place.getPlaceNameThree());

            // Handlers look up the place by getAdapterPosition() at click time, not from the bound
            // NearPlaceModel, so they follow the row after it moves. The name and the image of one slot
            // send the same name.
            view.findViewById(R.id.textView_placeName_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    // Example: tapping name one in the row at adapter position 4 sends
                    // list.get(4).getPlaceNameOne().
                    listener.onReceive(MyAppConstants.Companion.getNEAR_PLACES_LIST().get(getAdapterPosition()).getPlaceNameOne());
                }
            });
            view.findViewById(R.id.imageView_placeImageUrl_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    listener.onReceive(MyAppConstants.Companion.getNEAR_PLACES_LIST().get(getAdapterPosition()).getPlaceNameOne());
                }
            });
            // Slot two sets its image listener before its text listener, unlike slots one and
            // three, but both send the same name.
            view.findViewById(R.id.imageView_placeImageUrl_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    listener.onReceive(MyAppConstants.Companion.getNEAR_PLACES_LIST().get(getAdapterPosition()).getPlaceNameTwo());
                }
            });
            view.findViewById(R.id.textView_placeName_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    listener.onReceive(MyAppConstants.Companion.getNEAR_PLACES_LIST().get(getAdapterPosition()).getPlaceNameTwo());
                }
            });
            view.findViewById(R.id.textView_placeName_three).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    listener.onReceive(MyAppConstants.Companion.getNEAR_PLACES_LIST().get(getAdapterPosition()).getPlaceNameThree());
                }
            });
            // Every bind sets fresh listeners, and setOnClickListener replaces the old ones, so a
            // recycled holder keeps no handler from its earlier row.
            view.findViewById(R.id.imageView_placeImageUrl_three).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    listener.onReceive(MyAppConstants.Companion.getNEAR_PLACES_LIST().get(getAdapterPosition()).getPlaceNameThree());
                }
            });
        }
    }
}
