/*
 * Supplies the rows of the home-screen widget's list. The constructor queries a cursor of widget
 * applications once and builds a shared rounded-corner mask. For each position, getViewAt reads
 * that row and builds a RemoteViews row. The row holds the icon, rounded and mirrored, plus the
 * title, the truncated info text and a fill-in intent carrying the row id. Icons are read from the
 * file cache, or downloaded into it first. onDataSetChanged does not query again, so rows come
 * from the constructor's cursor.
 */
package ge.geocell.startapp.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import ge.geocell.startapp.AppDataBase;
import ge.geocell.startapp.R;
import ge.geocell.startapp.application.ApplicationActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lt.appcamp.utils.AppCursor;
import lt.appcamp.utils.AppFileCache;
import lt.appcamp.utils.AppLog;
import lt.appcamp.utils.AppMemoryCache;

public class WidgetApplicationFactory implements RemoteViewsService.RemoteViewsFactory
{
    /**
     * Milliseconds, 30 s each, for the icon download.
     */
    protected static final int CONNECTION_WAIT_TIMEOUT = 30000;
    protected static final int CONNECTION_READ_TIMEOUT = 30000;
    protected static final float DEFAULT_RX = 30.0f;
    protected static final float DEFAULT_RY = 30.0f;
    /**
     * decodeFile stops halving once either side would fall below this.
     */
    protected static final int REQUIRED_SCALE_SIZE = 256;
    /**
     * The reflection is 10% of the icon height.
     */
    protected static final double MIRROR_MULTIPLIER = 0.1;
    /**
     * Transparent pixels left between the icon and its reflection.
     */
    protected static final int REFLECTION_GAP = 5;

    protected AppMemoryCache mMemoryCache = new AppMemoryCache();
    protected AppFileCache mFileCache;
    protected int mWidth = 0;
    protected int mHeight = 0;
    protected float mRX = DEFAULT_RX;
    protected float mRY = DEFAULT_RY;


    /**
     * Static, so they are built with the first instance's size and radii and reused by later
     * instances.
     */
    protected static Bitmap mRounder = null;
    protected static Paint mXfer = null;


    public static final String TAG = WidgetApplicationFactory.class.getSimpleName();
    private Cursor mApplications = null;
    private Context mContext = null;

    public WidgetApplicationFactory(Context context, Intent intent)
    {
        mContext = context;
        // The factory owns this cursor and closes it in onDestroy; getViewAt and getItemId both
        // move its position.
        mApplications = AppDataBase.getInstance(mContext).getWidgetApplications();

        mFileCache = new AppFileCache(context);

        mWidth = context.getResources().getDimensionPixelSize(R.dimen.application_icon_width);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.application_icon_height);

        mRX = context.getResources().getDimension(R.dimen.mirro_image_corner_radius);
        mRY = context.getResources().getDimension(R.dimen.mirro_image_corner_radius);

        // Must run after mWidth, mHeight, mRX and mRY are set, because the mask is built from
        // them.
        setupXfer();
    }

    @Override
    public void onCreate()
    {
    }

    @Override
    public void onDataSetChanged()
    {
    }

    @Override
    public void onDestroy()
    {
        mApplications.close();
    }

    @Override
    public int getCount()
    {
        // A null cursor gives an empty list.
        return mApplications != null ? mApplications.getCount() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position)
    {
        mApplications.moveToPosition(position);

        RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.view_widget_application);

        // Missing or failed icons return null and fall back to the bundled default below.
        Bitmap icon = getBitmap(AppCursor.getString(mApplications, "icon"));

        if (icon == null)
            icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_application);

        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(bitmap);

        // Stretched to the exact icon size, so the aspect ratio is not kept.
        icon = Bitmap.createScaledBitmap(icon, mWidth, mHeight, true);
        resultCanvas.drawBitmap(icon, 0, 0, null);
        // The DST_IN mask keeps icon pixels only where the rounded rectangle is opaque, which cuts
        // the corners away.
        resultCanvas.drawBitmap(mRounder, 0, 0, mXfer);

        Matrix matrix= new Matrix();
        matrix.preScale(1, -1);
        // Takes the bottom tenth and flips it vertically. With mHeight 100 this is rows 90 to 99,
        // and the output is 100 + 10 + 5 = 115 rows tall.
        Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, (int)(mHeight - mHeight * MIRROR_MULTIPLIER), mWidth, (int)(mHeight * MIRROR_MULTIPLIER), matrix, false);
        Bitmap bitmapWithReflection = Bitmap.createBitmap(mWidth, (int)(mHeight + mHeight * MIRROR_MULTIPLIER + REFLECTION_GAP), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint gapPaint = new Paint();
        // An alpha 0 paint drawn over leaves the gap unchanged, and a new ARGB_8888 bitmap starts
        // fully transparent.
        gapPaint.setAlpha(0);
        canvas.drawRect(0, mHeight, mWidth, mHeight + REFLECTION_GAP, gapPaint);
        canvas.drawBitmap(reflectionImage, 0, mHeight + REFLECTION_GAP, null);

        // DST_IN scales the existing alpha by the gradient's, fading the reflection from alpha
        // 0x70 to 0. The gradient ends REFLECTION_GAP below the bitmap, so with mHeight 100 it
        // spans 100 to 120 and the last row at 115 keeps about a quarter of 0x70.
        LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0, bitmapWithReflection.getHeight() + REFLECTION_GAP,
            0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, mHeight, mWidth, bitmapWithReflection.getHeight() + REFLECTION_GAP, paint);

        view.setImageViewBitmap(R.id.WidgetApplicationImage, bitmapWithReflection);

        TextPaint textPaint = new TextPaint();
        // Cut with an ellipsis to fit 400 px as measured by a default TextPaint.
        CharSequence info = TextUtils.ellipsize(AppCursor.getString(mApplications, "info"), textPaint, 400, TextUtils.TruncateAt.END);

        view.setTextViewText(R.id.WidgetApplicationTitle, AppCursor.getString(mApplications, "title"));
        view.setTextViewText(R.id.WidgetApplicationDescription, info);

        Intent fillInIntent = new Intent(mContext, ApplicationActivity.class);
        Bundle extras = new Bundle();

        // getItemId moves the cursor back to the same row, so the reads above and this id come
        // from one record. The extras are merged into the template PendingIntent that
        // WidgetProvider sets on the list.
        extras.putLong("id", getItemId(position));
        extras.putBoolean("widget", true);
        fillInIntent.putExtras(extras);
        view.setOnClickFillInIntent(R.id.WidgetApplicationHolder, fillInIntent);

        return view;
    }

    @Override
    public RemoteViews getLoadingView()
    {
        // Shown while getViewAt is building the real row.
        RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.view_widget_application);
        view.setImageViewResource(R.id.WidgetApplicationImage, R.drawable.ic_default_application);
        return view;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public long getItemId(int position)
    {
        if (mApplications == null)
            return 0;

        mApplications.moveToPosition(position);
        return AppCursor.getLong(mApplications, "id");
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids come from the "id" column, so the host can match rows across refreshes.
        return true;
    }

    /**
     * Decodes in two passes: bounds first, then pixels at a power-of-two sample size. A 1024x768
     * file halves once to 512x384; halving again would give 192 < 256, so scale is 2. A missing or
     * unreadable file throws an IOException and yields null.
     */
    protected Bitmap decodeFile(File file)
    {
        Bitmap bitmap = null;

        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            InputStream stream = new FileInputStream(file);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            int scale = 1;
            int width = options.outWidth;
            int height = options.outHeight;

            while (true)
            {
                if (width / 2 < REQUIRED_SCALE_SIZE || height / 2 < REQUIRED_SCALE_SIZE)
                    break;

                width /= 2;
                height /= 2;
                scale *= 2;
            }

            BitmapFactory.Options scaled_options = new BitmapFactory.Options();
            scaled_options.inSampleSize = scale;

            stream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(stream, null, scaled_options);
            stream.close();
        }
        catch (IOException exception)
        {
        }

        return bitmap;
    }

    /**
     * Uses the cached file when it decodes, otherwise downloads the path into the cache and
     * decodes that. Any failure is logged and returns null.
     */
    protected Bitmap getBitmap(String path)
    {
        File f = mFileCache.getFile(path);
        Bitmap bitmap = decodeFile(f);

        //from web
        if (bitmap == null)
        {
            try
            {
                URL imageUrl = new URL(path);

                HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
                conn.setConnectTimeout(CONNECTION_WAIT_TIMEOUT);
                conn.setReadTimeout(CONNECTION_READ_TIMEOUT);
                conn.setInstanceFollowRedirects(true);

                InputStream is = conn.getInputStream();
                try
                {
                    mFileCache.putFile(path, is);
                }
                finally
                {
                    is.close();
                    conn.disconnect();
                }

                // Reads back through the cache so the downsampling in decodeFile also applies to
                // fresh downloads.
                f = mFileCache.getFile(path);
                bitmap = decodeFile(f);
            }
            catch (Exception exception)
            {
                AppLog.e(TAG, exception);
                bitmap = null;
            }
        }

        return bitmap;
    }

    private void setupXfer()
    {
        // Built once per process unless one of the statics is null.
        if (mXfer == null || mRounder == null)
        {
            mRounder = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(mRounder);
            mXfer = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The colour only needs to be opaque, because DST_IN uses the mask's alpha.
            mXfer.setColor(Color.RED);

            tempCanvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight), mRX, mRY, mXfer);
            // Set after drawing the rectangle; with DST_IN active, drawing onto the empty bitmap
            // would leave it blank. The same paint then applies the mask in getViewAt.
            mXfer.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }
}
