/*
 * Shows one Link as a news screen: a banner picture, the description, and a read-more button that
 * opens the news URL through an ACTION_VIEW intent. The link comes through setLink before the view
 * is built, or from saved state after the system restores the fragment. The action bar title is
 * also read from the link.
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

/**
 * Fragment showing Link object converted as one news item
 */
public class NewsItemFragment extends AbstractContentFragment implements ServerDataFragment {

  /**
   * Must be set before onCreateView and getActionBarTitle, both of which dereference it.
   */
  private Link link;

  private ImageView bannerImageView;
  private TextView descriptionTextView;
  private Button openLinkButton;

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
    // Stored under the same "link" key that onCreate reads back.
    outState.putSerializable("link", link);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The retained instance keeps link across configuration changes.
    setRetainInstance(true);
    View root = inflater.inflate(R.layout.elbeza_newsitem_fragment, null);
    initUiComponents(root);
    return root;
  }

  private void initUiComponents(View root) {
    // Falls back to the activity when the inherited context is unset; with neither available the
    // views are left empty.
    if (context == null) {
      if (getActivity() == null) {
        return;
      } else {
        context = getActivity();
      }
    }

    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .build();

    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .defaultDisplayImageOptions(defaultOptions)
        .build();
    ImageLoader imageLoader = ImageLoader.getInstance();
    // Sets up the shared loader again with memory and disk caching each time the view is built.
    imageLoader.init(config);

    bannerImageView = (ImageView) root.findViewById(R.id.elbeza_newsitem_banner_image);
    // A null or empty picture URL hides the image view instead of leaving it blank.
    if (link.getNewsPictureUrl() != null && !link.getNewsPictureUrl().equals("")) {
      imageLoader.displayImage(link.getNewsPictureUrl(), bannerImageView);
    } else {
      bannerImageView.setVisibility(View.GONE);
    }

    descriptionTextView = (TextView) root.findViewById(R.id.elbeza_newsitem_description);
    descriptionTextView.setText(link.getNewsDesctiption());

    openLinkButton = (Button) root.findViewById(R.id.elbeza_newsitem_open_link_button);
    openLinkButton.setText(R.string.elbeza_news_item_open_link_read_more);

    // Without a news URL the button is hidden; otherwise the URL is read from link when clicked
    // and handed to the context to start the activity.
    if (link.getNewsUrl() != null && !link.getNewsUrl().equals("")) {

      openLinkButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getNewsUrl()));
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
