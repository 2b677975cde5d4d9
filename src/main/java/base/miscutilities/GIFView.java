/*
 * Custom View that plays an animated GIF asset in a loop. Each constructor decodes the same asset
 * into a Movie; onDraw picks the frame from uptime elapsed since the first draw and calls
 * invalidate so drawing repeats.
 */
package base.miscutilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GIFView extends View{

    private Movie movie;

    private long moviestart;

    public GIFView(Context context) throws IOException {
        super(context);
        // A missing asset makes open throw IOException out of the constructor.
        InputStream gif = getResources().getAssets().open("carbhaging.gif");
        movie=Movie.decodeStream(gif);
        gif.close();
    }

    public GIFView(Context context, AttributeSet attrs) throws IOException {
        super(context, attrs);
        InputStream gif = getResources().getAssets().open("carbhaging.gif");
        movie=Movie.decodeStream(gif);
        gif.close();
    }

    public GIFView(Context context, AttributeSet attrs, int defStyleAttr) throws IOException {
        super(context, attrs, defStyleAttr);
        InputStream gif = getResources().getAssets().open("carbhaging.gif");
        movie=Movie.decodeStream(gif);
        gif.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now= SystemClock.uptimeMillis();

        Paint p=new Paint();
        p.setAntiAlias(true);

        // moviestart is 0 until the first draw, which records the start time.
        if(moviestart==0){
          moviestart=now;
        }
        // For a 1200 ms movie drawn 3500 ms after start, 3500 % 1200 = 1100 ms into the loop; a
        // zero duration would make the modulo throw ArithmeticException.
        int relTime= (int) ((now-moviestart)%movie.duration());
        movie.setTime(relTime);

        movie.draw(canvas,0,0);
        invalidate();
    }
}
