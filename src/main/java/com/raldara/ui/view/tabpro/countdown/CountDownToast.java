/*
 * Shows a count-down as a number in a text view and a white arc in an image view. The constructor
 * sizes a square bitmap to 70 dp, with a stroke 5% of that size. Each doStep call posts one update
 * to the given handler, and the update runs on the handler's thread. Because views must be touched
 * on their own thread, that handler has to belong to the UI thread.
 */
package com.raldara.ui.view.tabpro.countdown;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

public class CountDownToast {
    TextView tv;
    ImageView iv;
    Bitmap bitmap;
    Canvas canvas;
    int strokeWidth = 10;
    float strokeWidthSizeCoef = 0.05f;
    long millis;
    long tInterval;
    private int circleDpSize = 70;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int minSize;
    Handler handler;

    /**
     * Example: at density 2 the bitmap is 140 px square and the stroke is 7 px.
     */
    public CountDownToast(TextView textView, ImageView imageView, long millisInFuture, long countDownInterval, Handler handler1){
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        handler=handler1;
        tv = textView;
        iv=imageView;
        millis=millisInFuture;
        tInterval=countDownInterval;
        float scale = textView.getContext().getResources().getDisplayMetrics().density;
        minSize=(int) (circleDpSize * scale);
        strokeWidth=(int) (strokeWidthSizeCoef*minSize);
        paint.setStrokeWidth(strokeWidth);
        bitmap=Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public void doStep(final long timePassed, final long timePassedThousands, final boolean thousandsRefreshed){
        if (timePassed>millis){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tv.setText("0");
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // When thousandsRefreshed is set, a new bitmap and canvas replace the old
                    // ones; otherwise the same bitmap is cleared and redrawn.
                    if (thousandsRefreshed){
                        bitmap=Bitmap.createBitmap(minSize, minSize, Bitmap.Config.ARGB_8888);
                        canvas = new Canvas(bitmap);
                    }
                    // Integer division truncates before ceil does anything. With millis 3000,
                    // timePassed 500 shows 3, 1001 shows 2 and 3000 shows 1.
                    tv.setText(String.valueOf((int)Math.ceil((millis-timePassed)/1000L)+1));
                    RectF oval = new RectF();
                    // Insets the oval by the stroke width so the whole stroke stays inside the
                    // bitmap.
                    oval.set(strokeWidth, strokeWidth, minSize-strokeWidth, minSize-strokeWidth);
                    // Sweep is the fraction of 1000 reached by timePassedThousands, so 250 gives
                    // 90 degrees. Starting at 270 degrees puts the arc's origin at the top, and it
                    // grows clockwise.
                    int nowPercents = (int) (360 * (timePassedThousands / 1000f));
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawArc(oval, 270f, nowPercents, false, paint);
                    iv.setImageBitmap(bitmap);
                }
            });
        }
    }
}
