/*
 * Application details screen with its own layout, which adds a row of rating icons below the
 * details filled in by the parent activity. The row is rebuilt on every resume with one icon per
 * rating point.
 */
package ge.geocell.startapp.aftenbladet;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ge.geocell.startapp.R;
import ge.geocell.startapp.application.ApplicationActivity;

public class AftenbladetApplicationActivity extends ApplicationActivity
{
    protected static final String   TAG = AftenbladetApplicationActivity.class.getSimpleName();
    protected LinearLayout vApplicationRating;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Application Rating Icons
        vApplicationRating = (LinearLayout) findViewById(R.id.ApplicationRating);
    }

    @Override
    protected int getContentViewResource()
    {
        return R.layout.activity_aftenbladet_application;
    }

    @Override
    public void onResume()
    {
        // This must run first, because the parent's onResume loads the mApplication that the loop
        // below reads.
        super.onResume();

        // Add rating images to view
        vApplicationRating.removeAllViews();

        // Old icons are cleared first so repeated resumes do not stack them. A rating of 0 leaves
        // the row empty, and a rating of 3 adds three icons sized by the rating dimensions.
        for(int rating = 0; rating < mApplication.getRating(); ++rating)
        {
            ImageView rImage = new ImageView(this);
            rImage.setImageResource(R.drawable.ic_application_rating);

            ViewGroup.LayoutParams vParams = new ViewGroup.LayoutParams(
                    (int)getResources().getDimension(R.dimen.aftonbladet_rating_width),
                    (int)getResources().getDimension(R.dimen.aftonbladet_rating_height));
            vApplicationRating.addView(rImage, vParams);
        }
    }

}
