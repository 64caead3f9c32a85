// Stand-in for Google Maps' MapView, written for this project.
// A placeholder view: a solid colour per map type with the camera, marker titles and traffic
// flag written on it; nothing is fetched. getMapAsync answers on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import com.google.android.gms.maps.model.Marker;
import java.util.Locale;

public class MapView extends View {
    // Background and text colour for normal, satellite, terrain, hybrid.
    private static final int[] BACKGROUNDS = {
        Color.rgb(242, 239, 233), Color.rgb(20, 50, 35), Color.rgb(214, 196, 150), Color.rgb(55, 40, 85)
    };
    private static final int[] TEXT_COLOURS = {Color.BLACK, Color.WHITE, Color.BLACK, Color.WHITE};
    private static final String[] TYPE_NAMES = {"normal", "satellite", "terrain", "hybrid"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops callbacks not yet delivered. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int type = map.getMapType() >= 1 && map.getMapType() <= 4 ? map.getMapType() - 1 : 0;
        canvas.drawColor(BACKGROUNDS[type]);
        paint.setColor(TEXT_COLOURS[type]);
        float line = paint.getTextSize() * 1.4f;
        // a third of the way down, clear of the controls laid over the map's top and middle
        float y = Math.max(line, getHeight() / 3f);
        canvas.drawText("Map: " + TYPE_NAMES[type] + (map.isTrafficEnabled() ? ", traffic" : ""), line / 2, y, paint);
        y += line;
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f  zoom %.1f", map.getCameraPosition().target.latitude,
                map.getCameraPosition().target.longitude, map.getCameraPosition().zoom), line / 2, y, paint);
        for (Marker marker : map.markers) {
            y += line;
            canvas.drawText("\u25CF " + marker.getTitle(), line / 2, y, paint);
        }
    }
}
