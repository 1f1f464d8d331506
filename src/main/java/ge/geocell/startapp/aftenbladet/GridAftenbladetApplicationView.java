/*
 * Slider tile for a single application. A click on it opens ContentActivity, passing the
 * application id and the type "aftenbladet".
 */
package ge.geocell.startapp.aftenbladet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.ContentActivity;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.grid.GridSliderApplicationView;

public class GridAftenbladetApplicationView extends GridSliderApplicationView
{
    protected static final String   TAG = GridAftenbladetApplicationView.class.getSimpleName();

    public GridAftenbladetApplicationView(AppFragment context, ViewGroup parent, long applicationId, String applicationIcon, String applicationTitle)
    {
        super(context, parent, applicationId, applicationIcon, applicationTitle);
    }

    @Override
    public void onClick(View v)
    {
        // Show content
        Intent intent = new Intent(getContext(), ContentActivity.class);
        intent.putExtra("id", mApplicationId);
        intent.putExtra("type", "aftenbladet");

        // This cast needs the view's context to be a MainActivity; any other context throws
        // ClassCastException.
        MainActivity activity = (MainActivity)getContext();
        activity.startActivity(intent);
    }
}
