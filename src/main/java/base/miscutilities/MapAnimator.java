package base.miscutilities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.eurosofttech.kingscars.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.util.List;

/**
 * Class to handle logic for animating route polylines on the map
 * <p/>
 */
public class MapAnimator {


    /**
     * Shared instance, so only one route animates at a time. Each animateRoute call replaces the
     * previous animation and polylines.
     */
    private static MapAnimator mapAnimator;
    private PolylineOptions optionsForeground;
    private Polyline backgroundPolyline;
    private Polyline foregroundPolyline;
    private AnimatorSet firstRunAnimSet;
    private AnimatorSet secondLoopRunAnimSet;


    static final int GREY = Color.parseColor("#FFA7A6A6");

    private MapAnimator() {
    }

    public static MapAnimator getInstance() {
        if (mapAnimator == null) {
            mapAnimator = new MapAnimator();
        }
        return mapAnimator;
    }

    /**
     * GeoCordinates must hold at least one point, because both polylines start from its first
     * entry.
     */
    public void animateRoute(final Context context, final GoogleMap mGoogleMap, List<LatLng> GeoCordinates, String type) {
        if (firstRunAnimSet == null) {
            firstRunAnimSet = new AnimatorSet();
        } else {
            // Listeners are removed before end(). Otherwise end() would fire onAnimationEnd, which
            // starts the second loop again.
            firstRunAnimSet.removeAllListeners();
            firstRunAnimSet.end();
            firstRunAnimSet.cancel();
            firstRunAnimSet = new AnimatorSet();
        }

        if (secondLoopRunAnimSet == null) {
            secondLoopRunAnimSet = new AnimatorSet();
        } else {
            secondLoopRunAnimSet.removeAllListeners();
            secondLoopRunAnimSet.end();
            secondLoopRunAnimSet.cancel();
            secondLoopRunAnimSet = new AnimatorSet();
        }


        if (foregroundPolyline != null) {
            //Polyline already present on the map, so remove it first.
            foregroundPolyline.remove();
        }

        if (backgroundPolyline != null) {
            //Polyline already present on the map, so remove it first.
            backgroundPolyline.remove();
        }

        //default set background polyline to app black color
        backgroundPolyline = mGoogleMap.addPolyline(new PolylineOptions()
                .add(GeoCordinates.get(0)).color(context.getResources().getColor(R.color.app_black))
                .width(8).startCap(new RoundCap()).endCap(new RoundCap()).geodesic(true).jointType(0));

        //default set foreground polyline to heading text color
        optionsForeground = new PolylineOptions().add(GeoCordinates.get(0)).color(context.getResources().getColor(cn.pedant.SweetAlert.R.color.text_heading)).width(8)
                .startCap(new RoundCap()).endCap(new RoundCap()).geodesic(true).jointType(0);
        // Both lines start with only the first point. The trace animator then appends the rest to
        // the foreground line.
        foregroundPolyline = mGoogleMap.addPolyline(optionsForeground);

        // percentageCompletion belongs to both the first run and the loop.
        ValueAnimator percentageCompletion = ValueAnimator.ofInt(0, 100);
        percentageCompletion.setDuration(2000);
        percentageCompletion.setInterpolator(new DecelerateInterpolator());

        percentageCompletion.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                List<LatLng> polyLineList = backgroundPolyline.getPoints();
                float percentageValue = (int) animation.getAnimatedValue();
                int size = polyLineList.size();
                // Drops the leading part of the route from the foreground. With 50 points at 40%,
                // newSize is 20 and points 20 to 49 remain; at 100% none remain.
                int newSize = (int) (size * (percentageValue / 100.0f));
                List<LatLng> p = polyLineList.subList(0, newSize);
                p.clear();
                foregroundPolyline.setPoints(polyLineList);
            }
        });

        percentageCompletion.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                foregroundPolyline.setColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.text_heading));
                // Restores the full route on the foreground after the wipe.
                foregroundPolyline.setPoints(backgroundPolyline.getPoints());

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });



        // Fades the foreground from booknow_light to text_heading over 1.2 seconds in each loop
        // pass.
        ValueAnimator color = ValueAnimator.ofObject(new ArgbEvaluator(),
                context.getResources().getColor(cn.pedant.SweetAlert.R.color.booknow_light), context.getResources().getColor(cn.pedant.SweetAlert.R.color.text_heading));
        color.setInterpolator(new AccelerateInterpolator());
        color.setDuration(1200);
        color.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                //Simply setting the corresponding color for the Foreground Polyline
                //as the interpolation proceeds based on the animation running
                foregroundPolyline.setColor((int) animator.getAnimatedValue());
            }
        });

        // The animator calls setRouteIncreaseForward by this property name, so renaming that
        // method stops the trace.
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(this, "routeIncreaseForward", new RouteEvaluator(),
                GeoCordinates.toArray());
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Once traced, the background takes the full route, and the wipe reads its points
                // from there.
                backgroundPolyline.setPoints(foregroundPolyline.getPoints());

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.setDuration(1200);



        // First pass: trace the route, then wipe it from the start.
        firstRunAnimSet.playSequentially(objectAnimator, percentageCompletion);
        firstRunAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //After the first cycle of the animations, which included base trace of the route being increased
                //from start point to final resting point and animated percentage completion for the background route,
                //all are set to be re-run in loop. So starting the second loop here

                secondLoopRunAnimSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Each loop pass fades the color, then wipes. It restarts itself from onAnimationEnd after
        // 200 ms and runs until the next animateRoute call, or until the screen that shows the map
        // is destroyed, which also lets the shared instance go.
        secondLoopRunAnimSet.playSequentially(color, percentageCompletion);
        secondLoopRunAnimSet.setStartDelay(200);
        secondLoopRunAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    mapAnimator = null;
                    return;
                }
                secondLoopRunAnimSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        firstRunAnimSet.start();
    }

    //Receives an input of the point in LatLng format, and adds to the earlier plotted points and re assigns
    //them to the existing foreground polyline
    public void setRouteIncreaseForward(LatLng point) {
        // Appends one point to whatever the foreground line already holds and writes the list back
        // to it.
        List<LatLng> pointsToBeUpdated = foregroundPolyline.getPoints();
        pointsToBeUpdated.add(point);
        foregroundPolyline.setPoints(pointsToBeUpdated);
    }
}
