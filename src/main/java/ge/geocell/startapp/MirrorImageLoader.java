/*
 * Builds the app-icon images shown in ImageViews by the image loader. Each bitmap is scaled to the
 * icon size, its corners are rounded off, and a short, upside-down reflection that fades out is
 * added below it. The constructor reads the size and corner radius from resources. setupXfer then
 * builds the shared rounded mask and its paint once, and setImageBitmap uses both for every image.
 */
package ge.geocell.startapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import lt.appcamp.utils.AppImageLoader;

public class MirrorImageLoader extends AppImageLoader
{
    /**
     * Height in pixels of the transparent band between the image and its reflection.
     */
    protected static final int      REFLECTION_GAP = 5;
    /**
     * Fraction of the icon height that is mirrored; a 100 px icon gets a 10 px reflection.
     */
    protected static final double   MIRROR_MULTIPLIER = 0.1;
    protected static final float    DEFAULT_RX = 30f;
    protected static final float    DEFAULT_RY = 30f;

    protected int mWidth = 0;
    protected int mHeight = 0;
    protected float mRX = DEFAULT_RX;
    protected float mRY = DEFAULT_RY;

    /**
     * These are static, so all instances share one mask and one paint, created once at the size of
     * whichever instance ran setupXfer first.
     */
    protected static Paint mXfer = null;
    protected static Bitmap mRounder = null;

    public MirrorImageLoader(Context context)
    {
        super(context);

        // Set Width & Height
        mWidth = context.getResources().getDimensionPixelSize(R.dimen.application_icon_width);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.application_icon_height);
        
        // Setting image corners
        mRX = context.getResources().getDimension(R.dimen.mirro_image_corner_radius);
        mRY = context.getResources().getDimension(R.dimen.mirro_image_corner_radius);

        setupXfer();
    }

    protected void setupXfer()
    {
        if(((mXfer == null) || (mRounder == null)))
        {
            mRounder = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mRounder);

            mXfer = new Paint(Paint.ANTI_ALIAS_FLAG);
            mXfer.setColor(0xFFFF0000);
            // The mask is painted while the paint has no xfermode. DST_IN is set only afterwards,
            // so later draws with this paint keep destination pixels only where the mask is
            // opaque.
            canvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight), mRX, mRY, mXfer);
            mXfer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }

    @Override
    public void setImageBitmap(ImageView view, Bitmap bitmap)
    {
        Bitmap image = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas iCanvas = new Canvas(image);
        iCanvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, true), 0, 0, null);
        // DST_IN cuts the scaled image to the rounded rectangle and leaves its corners
        // transparent.
        iCanvas.drawBitmap(mRounder, 0, 0, mXfer);

        // Flip
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        // Takes the bottom tenth of the rounded image and flips it vertically; at height 100 that
        // is rows 90 to 99, a strip 10 rows high.
        Bitmap reflectionImage = Bitmap.createBitmap(image, 0, (int)(mHeight - (mHeight * MIRROR_MULTIPLIER)), mWidth, (int)(mHeight * MIRROR_MULTIPLIER), matrix, false);

        // Total height is icon plus reflection plus gap, for example 100 + 10 + 5 = 115.
        Bitmap result = Bitmap.createBitmap(mWidth, (int)(mHeight + (mHeight * MIRROR_MULTIPLIER) + REFLECTION_GAP), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(image, 0, 0, null);

        // Reflection gap
        Paint tPaint = new Paint();
        // A paint with zero alpha draws nothing, so the gap rows keep the transparent pixels of
        // the new bitmap.
        tPaint.setAlpha(0);
        canvas.drawRect(0, mHeight, mWidth, (mHeight + REFLECTION_GAP), tPaint);

        canvas.drawBitmap(reflectionImage, 0, (mHeight + REFLECTION_GAP), null);

        // Shader
        LinearGradient shader = new LinearGradient(0, image.getHeight(), 0, result.getHeight() + REFLECTION_GAP,
            0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        // The gradient runs from the bottom of the image to past the end of the result, from alpha
        // 0x70 down to 0. Drawn with DST_IN, it fades the reflection's existing pixels instead of
        // painting over them.
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, mHeight, mWidth, result.getHeight() + REFLECTION_GAP, paint);

        view.setImageBitmap(result);
    }

}
