// Stand-in for Google Play services Maps' Street View panorama: no imagery and no service. A
// panorama is found at every point asked for: the change listener is told of a location there,
// with no links, on the main looper.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;
import com.google.android.gms.maps.model.StreetViewSource;

public class StreetViewPanorama {
    public interface OnStreetViewPanoramaChangeListener {
        void onStreetViewPanoramaChange(StreetViewPanoramaLocation location);
    }

    private StreetViewPanoramaLocation mLocation;
    private OnStreetViewPanoramaChangeListener mListener;

    /**
     * Ignored here.
     */
    public void setStreetNamesEnabled(boolean enabled) {
    }

    /**
     * Radius and source are ignored; the library searches within the radius and may find no
     * panorama.
     */
    public void setPosition(LatLng position, int radius, StreetViewSource source) {
        final StreetViewPanoramaLocation location = new StreetViewPanoramaLocation(new StreetViewPanoramaLink[0], position);
        mLocation = location;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onStreetViewPanoramaChange(location);
                }
            }
        });
    }

    public void setOnStreetViewPanoramaChangeListener(OnStreetViewPanoramaChangeListener listener) {
        mListener = listener;
    }

    public StreetViewPanoramaLocation getLocation() {
        return mLocation;
    }
}
