/*
 * Linearly interpolates latitude and longitude separately between two points for an animator.
 */
package base.miscutilities;

import android.animation.TypeEvaluator;

import com.google.android.gms.maps.model.LatLng;

/**
 * Straight-line interpolation between two route points, for MapAnimator's route trace.
 */
public class RouteEvaluator implements TypeEvaluator<LatLng> {
    @Override
    public LatLng evaluate(float t, LatLng startPoint, LatLng endPoint) {
        // t of 0 gives the start and 1 the end; t of 0.5 between (51.0, -0.2) and (52.0, 0.0)
        // gives (51.5, -0.1).
        double lat = startPoint.latitude + t * (endPoint.latitude - startPoint.latitude);
        double lng = startPoint.longitude + t * (endPoint.longitude - startPoint.longitude);
        return new LatLng(lat, lng);
    }
}
