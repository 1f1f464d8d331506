/*
 * Grid tile that lists a category's applications in a slider and holds a "read more" text whose
 * height can be animated open and closed. setupView fills the text and background color from the
 * tile, then creates one application view per database row for the tile's id. toggleReadMore flips
 * the visibility flag and runs the animation from getAnimation. That animation scales the text's
 * layout height between 0 and the height measured on the first toggle.
 */
package ge.geocell.startapp.aftenbladet;

import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.R;
import ge.geocell.startapp.classificators.GridTileClassificator;
import ge.geocell.startapp.grid.GridTileView;

import lt.appcamp.utils.AppCursor;

public class GridAftenbladetView extends GridTileView
{
    protected static final String   TAG = GridAftenbladetView.class.getSimpleName();

    protected LinearLayout vSliderContent;
    protected TextView vAftenbladetReadMoreText;

    /**
     * Starts as true because the text is laid out visible, so the first toggle hides it.
     */
    protected boolean mReadMoreVisible = true;
    /**
     * Full height of the text in pixels; it stays 0 until a toggle measures it.
     */
    protected int mReadMoreHeight = 0;

    public GridAftenbladetView(AppFragment context, ViewGroup parentGroup, GridTileClassificator grid)
    {
        super(context, parentGroup, grid);
    }

    /**
     * Both animations set the text's layout height on each frame. For a 200 px text at
     * interpolated time 0.25, the show animation gives 50 px and the hide animation gives 150 px.
     */
    protected Animation getAnimation(boolean visible)
    {
        Animation animation = null;

        if(visible)
        {
            animation = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t)
                {
                    int newHeight = (int)(mReadMoreHeight * interpolatedTime);
                    vAftenbladetReadMoreText.getLayoutParams().height = newHeight;
                    vAftenbladetReadMoreText.requestLayout();
                }

                @Override
                public boolean willChangeBounds()
                {
                    // Tells the framework that the view's bounds change while the animation runs.
                    return true;
                }
            };
        }
        else
        {
            animation = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t)
                {
                    int newHeight = (int)(mReadMoreHeight * (1f - interpolatedTime));
                    vAftenbladetReadMoreText.getLayoutParams().height = newHeight;
                    vAftenbladetReadMoreText.requestLayout();
                }

                @Override
                public boolean willChangeBounds()
                {
                    return true;
                }
            };
        }

        // Both directions run for 600 ms.
        animation.setDuration(600);
        return animation;
    }

    @Override
    protected void setupView(View view)
    {
        super.setupView(view);

        // Views
        vSliderContent = (LinearLayout) view.findViewById(R.id.SliderContent);
        vAftenbladetReadMoreText = (TextView) view.findViewById(R.id.AftenbladetReadMoreText);

        vAftenbladetReadMoreText.setText(mTile.getInfo());

        // The color is stored without a leading '#'. An empty string keeps the layout's own
        // colors, and a value Color.parseColor cannot read throws.
        if(!"".equals(mTile.getBackgroundColor()))
        {
            vSliderContent.setBackgroundColor(Color.parseColor("#" + mTile.getBackgroundColor()));
            vAftenbladetReadMoreText.setBackgroundColor(Color.parseColor("#" + mTile.getBackgroundColor()));
        }

        // Category applications
        Cursor vCursor = getDataBase().getCategoryApplications(mTile.getId());

        // One application view is made per row, with the slider as its parent, and the references
        // are not kept. The cursor is closed once the loop ends.
        for(boolean next = vCursor.moveToFirst(); next; next = vCursor.moveToNext())
        {
            new GridAftenbladetApplicationView(mContext, vSliderContent,
                    AppCursor.getLong(vCursor, "id"),
                    AppCursor.getString(vCursor, "icon"),
                    AppCursor.getString(vCursor, "title"));
        }
        vCursor.close();
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.view_aftenbladet_grid_slider;
    }

    /**
     * Must be called after the text has been laid out; if getHeight still returns 0, the height is
     * measured again at the next toggle.
     */
    protected void toggleReadMore()
    {
        // Full height of the text, measured at the first toggle while it still shows
        if (mReadMoreHeight == 0)
            mReadMoreHeight = vAftenbladetReadMoreText.getHeight();

        // Toggle Visible flag
        mReadMoreVisible = !mReadMoreVisible;

        // Show & Hide with animations
        Animation animation = getAnimation(mReadMoreVisible);
        // The new animation is rewound, attached to the text, and started. After a hide, the
        // layout height stays at 0, and the cached height lets a later show grow the text back to
        // full size.
        animation.reset();
        vAftenbladetReadMoreText.setAnimation(animation);
        animation.start();
    }

}
