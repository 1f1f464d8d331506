/*
 * One application entry inside a slider row. The constructor stores id, icon and title, inflates
 * the entry layout into the given row and then sets up the entry it just added. A tap opens
 * ContentActivity for this application through the hosting MainActivity. Icons load through a
 * MirrorImageLoader shared by all entries.
 */
package ge.geocell.startapp.grid;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ge.geocell.startapp.AppFragment;
import ge.geocell.startapp.AppView;
import ge.geocell.startapp.ContentActivity;
import ge.geocell.startapp.MainActivity;
import ge.geocell.startapp.MirrorImageLoader;
import ge.geocell.startapp.R;

public class GridSliderApplicationView extends AppView implements View.OnClickListener {
	protected static final String TAG = GridSliderApplicationView.class
			.getSimpleName();

	/**
	 * Created by the first entry built and reused by all later ones.
	 */
	protected static MirrorImageLoader sMirrorImageLoader = null;

	protected long mApplicationId = 0;
	protected String mApplicationIcon = "";
	protected String mApplicationTitle = "";

	protected ImageView vSliderApplicationImage;
	protected TextView vSliderApplicationTitle;

	public GridSliderApplicationView(AppFragment context, ViewGroup root,
			long id, String icon, String title) {
		super(context.getContext());

		mApplicationId = id;
		mApplicationIcon = icon;
		mApplicationTitle = title;

		if (sMirrorImageLoader == null) {
			sMirrorImageLoader = new MirrorImageLoader(getContext());
		}

		// View.inflate with a root attaches the new layout and returns the root, so root must be a
		// LinearLayout. The new entry is its last child, hence the index childCount - 1.
		LinearLayout view = (LinearLayout) View.inflate(getContext(),
				R.layout.view_grid_slider_application, root);
		setupView(view.getChildAt(view.getChildCount() - 1));
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(getContext(), ContentActivity.class);

		intent.putExtra("id", mApplicationId);
		// The cast needs the context to be a MainActivity; any other context throws
		// ClassCastException.
		intent.putExtra("type", "application");
		((MainActivity) getContext()).startActivity(intent);
	}

	protected void setupView(View view) {
		view.findViewById(R.id.TileClickHolder).setOnClickListener(this);

		vSliderApplicationTitle = (TextView) view
				.findViewById(R.id.SliderApplicationTitle);
		vSliderApplicationTitle.setText(mApplicationTitle);

		vSliderApplicationImage = (ImageView) view
				.findViewById(R.id.SliderApplicationImage);
		sMirrorImageLoader.displayImage(mApplicationIcon,
				vSliderApplicationImage,
				R.drawable.ic_default_slider_application);
	}
}
