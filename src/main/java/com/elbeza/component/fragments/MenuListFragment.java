/*
 * Builds and shows the side menu list from the loaded configuration and server locations. update()
 * stores a deferred load action, which runs when onActivityCreated first fires, or at once if that
 * has already happened. The load runs on a worker thread: it loads configuration and content, sets
 * up the image loader, builds the items and preloads images. It then posts back through the
 * caller's handler to attach the adapter, hide the progress bar, re-pick the banner and run the
 * caller's runnable. Progress bar changes asked for before onCreateView are kept in
 * progressBarListener and applied once the bar exists. At most one banner slot exists, and
 * refreshList swaps a random banner from bannerItems into it.
 */
package com.elbeza.component.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elbeza.component.FragmentChanging;
import com.elbeza.component.InitializeComponentInfo;
import com.elbeza.component.R;
import com.elbeza.component.ElbeZaWorkFlow;
import com.elbeza.component.adapters.CustomArrayAdapter;
import com.elbeza.component.analytics.ElbeZaAnalyticsHelper;
import com.elbeza.component.entries.EntriesFactory;
import com.elbeza.component.entries.EntryType;
import com.elbeza.component.entries.HomeToHostAppEntry;
import com.elbeza.component.entries.NativeContentEntry;
import com.elbeza.component.list.EntryListItem;
import com.elbeza.component.list.HeaderListItem;
import com.elbeza.component.list.ListItem;
import com.elbeza.component.list.SectionListItem;
import com.elbeza.web.converters.CategoryPageEnum;
import com.elbeza.web.converters.CategoryPositionEnum;
import com.elbeza.web.location.ItemData;
import com.elbeza.web.location.Link;
import com.elbeza.web.location.Location;
import com.elbeza.web.location.Locations;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fragment which can show whole content from configuration file to user (with customized design)
 * 
 */
public class MenuListFragment extends ListFragment {
  
  /**
   * Set only once, from the first activity passed to initContext; every item builder passes it to
   * the list items it creates.
   */
  private Activity context;
  private ArrayList<ListItem> items;
  private ArrayList<EntryListItem> bannerItems;
  private CustomArrayAdapter adapter;
  private ProgressBar progressBar;

  /**
   * Set by showLoadingProgressBar and cleared by the worker thread in update; onActivityCreated
   * hides the bar only while this is false.
   */
  private volatile boolean loading = false;
  /**
   * Becomes true after the first onActivityCreated, so a later update() call starts its load at
   * once instead of waiting.
   */
  private volatile boolean fragmentInitialized = false;

  private static final int NOT_INITIALIZED = -1;

  /**
   * Position in items of the banner shown on screen, or NOT_INITIALIZED when the current list has
   * no banner.
   */
  private int targetPlaceIndex = NOT_INITIALIZED;

  private interface OnFragmentInititalizedListener {
    public void onFragmentInititalized();
  }

  private interface OnProgressBarInititalizedListener {
    public void onProgressBarInititalized();
  }

  // deferred actions, run once the fragment or its progress bar is ready
  private OnFragmentInititalizedListener fragmentListener;
  private OnProgressBarInititalizedListener progressBarListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.elbeza_menu_list, null);
    progressBar = (ProgressBar) root.findViewById(R.id.loadingProgressBar);
    // showLoadingProgressBar or the load's UI step may run before the view exists, so their
    // pending visibility change is applied here once the bar is found.
    if (progressBarListener != null) {
        progressBarListener.onProgressBarInititalized();
    }
    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initContext(getActivity());
    // The !fragmentInitialized check means the stored load fires only on the first
    // onActivityCreated; loads requested after that start directly from update().
    if (fragmentListener != null && !fragmentInitialized ) {
      fragmentListener.onFragmentInititalized();
    }
    fragmentInitialized = true;
    // Hides the bar unless showLoadingProgressBar marked a load as in progress.
    if (!loading) {
    	progressBar.setVisibility(ProgressBar.GONE);
    }
  }

  private void initContext(Activity context) {
    if (this.context == null) {
      this.context = context;
    }
  }

  /**
   * Does nothing without banners; otherwise picks a uniform random banner, e.g. with 3 banners
   * nextInt(3) gives 0, 1 or 2, and writes it into the banner slot if one exists. The adapter is
   * notified even when no slot was set.
   */
  public void refreshList() {
    if (bannerItems != null && bannerItems.size() > 0) {
      EntryListItem randomBanner = bannerItems.get(new Random().nextInt(bannerItems.size()));
      if (targetPlaceIndex != NOT_INITIALIZED) {
        items.set(targetPlaceIndex, randomBanner);
      }
      if (adapter != null) {
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Each call replaces the stored load action. The posted block calls setListAdapter and changes
   * the progress bar, so the handler should deliver on the thread that owns these views.
   */
  public void update(final Context context, final Handler handler, final Runnable initFinishRunnable) {
    fragmentListener = new OnFragmentInititalizedListener() {
      public void onFragmentInititalized() {

        // Loading configuration and loadImages both block, so they run off the handler's thread.
        new Thread(new Runnable() {
          public void run() {
            Log.v("TS_COMPONENT", "[MenuListFragment.update]");
            ElbeZaWorkFlow.getInstance().loadConfigurationAndContent(context);
            initImageLoader(context);
            items = generateEntryItemsList();
            loadImages(context);

            adapter = new CustomArrayAdapter(context, items);

            handler.post(new Runnable() {
              public void run() {
                setListAdapter(adapter);
                // The view may not exist yet; the hide is then deferred to onCreateView through
                // progressBarListener.
                if (progressBar == null) {
                  progressBarListener = new OnProgressBarInititalizedListener() {
                    public void onProgressBarInititalized() {
                      progressBar.setVisibility(ProgressBar.GONE);
                    }
                  };
                } else {
                  progressBar.setVisibility(ProgressBar.GONE);
                }
                // Runs after the adapter is set, so the banner chosen while the list was built is
                // replaced by a fresh random pick.
                refreshList();
                initFinishRunnable.run();
              }
            });

            // Cleared right after posting, without waiting for the posted block to run.
            loading = false;
          }
        }).start();
      }
    };
    if (fragmentInitialized) {
      fragmentListener.onFragmentInititalized();
    }
  }

  /**
   * Configures the shared ImageLoader with memory and disk caching; any exception is printed and
   * swallowed, so the load goes on.
   */
  private void initImageLoader(Context context) {
    try {
      DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
          .cacheInMemory()
          .cacheOnDisc()
          .build();

      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
          .defaultDisplayImageOptions(defaultOptions)
          .build();
      ImageLoader imageLoader = ImageLoader.getInstance();
      imageLoader.init(config);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Item order is header, fixed entries, then server locations; this order fixes list positions
   * and so the value of targetPlaceIndex.
   */
  private ArrayList<ListItem> generateEntryItemsList() {
    Log.d("TS_COMPONENT", "[MenuListFragment.generateEntryItemsList] start");
    ArrayList<ListItem> items = new ArrayList<ListItem>();

    putHeaderItem(items);

    putHardTeliaMenuItems(items);

    putServerItems(items, null);

    Log.d("TS_COMPONENT", "[MenuListFragment.generateEntryItemsList] finish");
    return items;
  }

  /**
   * Adds nothing when the fragment has no activity. Title and subtitle both default to the same
   * empty-params string unless the activity implements InitializeComponentInfo.
   */
  private void putHeaderItem(ArrayList<ListItem> items) {
    if (getActivity() != null) {
      String userInfo = getActivity().getResources().getString(R.string.elbeza_header_empty_params);
      String appName = getActivity().getResources().getString(R.string.elbeza_header_empty_params);

      if (getActivity() instanceof InitializeComponentInfo) {
        appName = ((InitializeComponentInfo) getActivity()).getElbezaTitle();
        userInfo = ((InitializeComponentInfo) getActivity()).getElbezaSubTitle();
      }
      items.add(new HeaderListItem(context, appName, userInfo, R.drawable.elbeza_icon_self_service));
    }
  }

  /**
   * The return-home entry is added only when content is shown inside the host app and the activity
   * implements FragmentChanging. The section header and the support and feedback entries are
   * always added.
   */
  private void putHardTeliaMenuItems(ArrayList<ListItem> items) {
    // static menu items
    if (ElbeZaWorkFlow.getInstance().getContentShowingType() == NativeContentEntry.ContentShowingType.internalHostApp) {
      ItemData hostAppHomeItemData = new ItemData();
      // Fills the "%@" placeholder in the resource text with the application name.
      hostAppHomeItemData.setTitle(context
          .getResources()
          .getString(R.string.elbeza_return_to)
          .replace("%@", ElbeZaAnalyticsHelper.getApplicationName(context)));
      hostAppHomeItemData.setIconFromRes(R.drawable.elbeza_icon_home);

      if (getActivity() instanceof FragmentChanging) {
        HomeToHostAppEntry homeToHostAppEntry = (HomeToHostAppEntry) EntriesFactory.createEntryByType(
            EntryType.homeToHostApp.name(), 
            hostAppHomeItemData, 
            EntriesFactory.HierarchyLevel.menu);
        homeToHostAppEntry.setMainHostFragment(((FragmentChanging) getActivity()).getMainHostFragment());
        items.add(new EntryListItem(context, homeToHostAppEntry));  
      }
    }
    
    items.add(new SectionListItem(context, context.getResources().getString(R.string.elbeza_telia_menu)));

    ItemData customerSupportData = new ItemData();
    customerSupportData.setTitle(context.getResources().getString(R.string.elbeza_customer_support));
    customerSupportData.setIconFromRes(R.drawable.elbeza_icon_support);
    items.add(new EntryListItem(context, EntriesFactory
        .createEntryByType(EntryType.customerSupport.name(), customerSupportData, EntriesFactory.HierarchyLevel.menu)));

    ItemData appFeedbackData = new ItemData();
    appFeedbackData.setTitle(context.getResources().getString(R.string.elbeza_app_feedback));
    appFeedbackData.setIconFromRes(R.drawable.elbeza_icon_feedback);
    items.add(new EntryListItem(context, EntriesFactory
        .createEntryByType(EntryType.appFeedback.name(), appFeedbackData, EntriesFactory.HierarchyLevel.menu)));  
  }

  /**
   * A null filter accepts every location, and only locations on the START page are used. A
   * non-empty title adds a section header. A banner location adds one random banner; any other
   * location adds one entry per link, typed by the link's own type.
   */
  private void putServerItems(ArrayList<ListItem> items, ILocationFilter filter) {
    Locations locations = Locations.INSTANCE;
    // A new list has no banner slot until a banner location gives one.
    bannerItems = null;
    targetPlaceIndex = NOT_INITIALIZED;

    if (locations != null && locations.getLocations() != null) {
      for (Location location : locations.getLocations()) {
        
        if (filter != null && !filter.isValid(location)) {
          continue;
        } else if (location.getPage() != CategoryPageEnum.START) {
          continue;
        }

        // getTitle() is dereferenced here, so each START location needs a non-null title.
        if (!location.getTitle().equals("")) {
          items.add(new SectionListItem(context, location.getTitle()));
        }

        // preview of a randomly chosen banner
        if (location.getPosition() == CategoryPositionEnum.APPBANNER) {

          // Each banner location replaces bannerItems, so refreshList only draws from the last
          // banner location's links.
          bannerItems = new ArrayList<EntryListItem>();

          for (Link link : location.getLinks()) {

            EntryListItem banner = new EntryListItem(context, EntriesFactory
                .createEntryByType(EntryType.appBanner.name(), link, EntriesFactory.HierarchyLevel.menu));
            banner.setEntryListItemType(EntryListItem.EntryListItemType.FullSizePicture);
            bannerItems.add(banner);
          }

          if (!bannerItems.isEmpty()) {
            EntryListItem randomBanner = bannerItems.get(new Random().nextInt(bannerItems.size()));
            items.add(randomBanner);

            // The banner was just appended; with identity equality this is items.size() - 1, e.g.
            // 6 when six items came before it.
            targetPlaceIndex = items.indexOf(randomBanner);
          }

        } else {
          for (Link link : location.getLinks()) {
        	  
        	// generate menu items
            items.add(new EntryListItem(context, EntriesFactory.createEntryByType(link.getType(), link,
                EntriesFactory.HierarchyLevel.menu)));
          }
        }
      }
    }
  }

  /**
   * Preloads pictures of all locations, without the START page filter; blocks the calling thread
   * and ignores the results.
   */
  private void loadImages(Context context) {
    // Each non-null, non-empty picture and icon URL is fetched through the shared loader, whose
    // caching was set up in initImageLoader just before.
    Locations locations = Locations.INSTANCE;
    if (locations != null && locations.getLocations() != null) {
      for (Location location : locations.getLocations()) {
        for (Link link : location.getLinks()) {
          if (link.getNewsPictureUrl() != null && !link.getNewsPictureUrl().equals("")) {
            ImageLoader.getInstance().loadImageSync(link.getNewsPictureUrl());
          }
          if (link.getIconUrl() != null && !link.getIconUrl().equals("")) {
            ImageLoader.getInstance().loadImageSync(link.getIconUrl());
          }
        }
      }
    }
  }

  /**
   * Marks a load in progress and shows the bar now, or defers showing it until onCreateView. A
   * deferred show replaces any pending deferred hide.
   */
  public void showLoadingProgressBar() {
    loading = true;
    if (progressBar != null) {
      progressBar.setVisibility(ProgressBar.VISIBLE);
    } else {
      progressBarListener = new OnProgressBarInititalizedListener() {
        public void onProgressBarInititalized() {
          progressBar.setVisibility(ProgressBar.VISIBLE);
        }
      };
    }
  }

}
