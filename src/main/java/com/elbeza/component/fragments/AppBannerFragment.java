/*
 * Shows one Link as a banner screen: a news picture, an icon, title, short and news descriptions,
 * and a button that opens the news URL in a browser. The Link comes from setLink before the view
 * is built, or from the saved state bundle after the process is restored, and it survives
 * rotations because the instance is retained. initUiComponents reads it when the view is inflated,
 * and getActionBarTitle reads it when the base class sets the title in onStart, so the link must
 * be set before either runs.
 */
package com.elbeza.component.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elbeza.component.R;
import com.elbeza.web.location.Link;

public class AppBannerFragment extends AbstractContentFragment implements ServerDataFragment {
	private ImageView bannerImageView;
	private ImageView iconImageView;
	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView descriptionTextView;
	private Button openLinkButton;
	
	private Link link;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment that the system restores after the process was killed gets no setLink.
		if (savedInstanceState != null) {
			link = (Link) savedInstanceState.getSerializable("link");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The link is stored as a Serializable under the same key that onCreate reads back.
		outState.putSerializable("link", link);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Retaining keeps the link field when the activity is recreated; a retained fragment gets
		// onAttach and onCreateView again, but not onCreate.
		setRetainInstance(true);
		View root = inflater.inflate(R.layout.elbeza_app_banner_fragment, null);
		
		initUiComponents(root);
		
		return root;
	}
	
	private void initUiComponents(View root) {
		// If onAttach has not cached the activity yet, fall back to getActivity; with no activity
		// at all the views are left unbound.
		if (context == null) {
			if (getActivity() != null) {
				context = getActivity();
			} else {
				return;
			}
		}
		
		// The image loader singleton is configured again on every view build, with memory and disk
		// caching, so repeated views of the same URLs can be served from cache.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
			.defaultDisplayImageOptions(defaultOptions)
			.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		
		
		bannerImageView = (ImageView)root.findViewById(R.id.elbeza_app_banner_banner_image);
		// A null or empty URL hides the view with GONE, so it takes no room in the layout; the
		// icon and the button below follow the same rule.
		if (link.getNewsPictureUrl() != null && !link.getNewsPictureUrl().equals("")) {
			imageLoader.displayImage(link.getNewsPictureUrl(), bannerImageView);
		} else {
			bannerImageView.setVisibility(View.GONE);
		}
		
		iconImageView = (ImageView)root.findViewById(R.id.elbeza_app_banner_icon_image);
		if (link.getIconUrl() != null && !link.getIconUrl().equals("")) {
			imageLoader.displayImage(link.getIconUrl(), iconImageView);
		} else {
			iconImageView.setVisibility(View.GONE);
		}
		
		titleTextView = (TextView)root.findViewById(R.id.elbeza_app_banner_title);
		titleTextView.setText(link.getTitle());
		
		subtitleTextView = (TextView)root.findViewById(R.id.elbeza_app_banner_subtitle);
		subtitleTextView.setText(link.getShortDescription());
		
		descriptionTextView = (TextView)root.findViewById(R.id.elbeza_app_banner_description);
		descriptionTextView.setText(link.getNewsDesctiption());
		
		openLinkButton = (Button)root.findViewById(R.id.elbeza_app_banner_open_link_button);
		if (link.getNewsUrl() != null && !link.getNewsUrl().equals("")) {
			openLinkButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The URL is read from the field at click time, not when the listener is
					// created.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(link.getNewsUrl()));
					context.startActivity(browserIntent);
				} 
			});
		} else {
			openLinkButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getActionBarTitle() {
		return link.getTitle();
	}

	@Override
	public void setLink(Link link) {
		this.link = link;
	}
}
