/*
 * Shows a paged message feed in a RecyclerView under tabs that switch between two loaders: one
 * filterable main feed loader, used unfiltered for the first tab and filtered to reminders for the
 * second, and a social feed loader for the third. mFeedLoader always points at the active loader,
 * and paging, refresh and empty-state checks all go through it. loadPage runs the loader's page
 * observable on the io scheduler, handles results on the main thread, and then toggles the
 * progress bar, swipe spinner and empty view. The loaders are created in onAttach, which runs
 * before onCreateView, because initList there already uses mFeedLoader. A user id argument marks
 * another user's feed: the social tab is left out, the filter button is hidden and the toolbar
 * gets a back arrow.
 */
package com.renlenor.mybuilder.features.news_feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.renlenor.mybuilder.base.BaseFragment;
import com.renlenor.mybuilder.data.managers.AppConfigManager;
import com.renlenor.mybuilder.data.managers.LocalizationManager;
import com.renlenor.mybuilder.data.managers.ThemeManager;
import com.renlenor.mybuilder.features.asset_detail.AssetDetailActivity;
import com.renlenor.mybuilder.features.contacts.ContactDetailActivity;
import com.renlenor.mybuilder.features.custom_reminders.ReminderListActivity;
import com.renlenor.mybuilder.features.news_feed.data.MessageItem;
import com.renlenor.mybuilder.features.profile.ProfileActivity;
import com.renlenor.mybuilder.features.samples.SendSampleActivity;
import com.renlenor.mybuilder.interfaces.ItemClickListener;
import com.renlenor.mybuilder.interfaces.OnFragmentInteractionListener;
import com.renlenor.mybuilder.ui.AnimationUtils;
import com.renlenor.mybuilder.utils.ErrorType;
import com.renlenor.mybuilder.utils.SoundUtil;
import com.renlenor.purebiz.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class NewsFeedFragment extends BaseFragment
        implements TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener, ItemClickListener<MessageItem, View, Integer> {
    private static final String TAG = NewsFeedFragment.class.getSimpleName();
    /**
     * Bundle key for the user id; newInstance writes it, onAttach reads it into mUserId, and
     * initTabs checks it to decide on the social tab.
     */
    private static final String ARGS_USER_ID = "feed_args_user_id";

    /**
     * Tab positions follow the order in which initTabs adds the tabs; the social position exists
     * only when no user id was passed.
     */
    public static final int POSITION_ALL_TAB = 0;
    public static final int POSITION_REMINDERS_TAB = 1;
    public static final int POSITION_SOCIAL_TAB = 2;

    @BindView(com.renlenor.mybuilder.R.id.news_feed_toolbar)
    Toolbar mNewsFeedToolbar;
    @BindView(com.renlenor.mybuilder.R.id.news_feed_recycler_view)
    RecyclerView mNewsFeedRecyclerView;
    @BindView(com.renlenor.mybuilder.R.id.news_feed_empty)
    View mEmptyView;
    @BindView(com.renlenor.mybuilder.R.id.news_feed_tab_layout)
    TabLayout mNewsFeedTabLayout;
    @BindView(com.renlenor.mybuilder.R.id.news_feed_loading)
    ProgressBar mLoading;
    @BindView(com.renlenor.mybuilder.R.id.empty_title)
    TextView mEmptyTitle;
    @BindView(com.renlenor.mybuilder.R.id.empty_subtitle)
    TextView mEmptySubtitle;
    @BindView(com.renlenor.mybuilder.R.id.news_feed_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(com.renlenor.mybuilder.R.id.view_base)
    RelativeLayout mBaseView;
    @BindView(com.renlenor.mybuilder.R.id.edit_view)
    View vFilter;
    @BindView(R.id.bProfile)
    ImageView bProfile;

    private Unbinder mUnbinder;
    private PageScrollListener mPageScrollListener;

    private SoundUtil soundUtil;
    private OnFragmentInteractionListener mListener;
    private AnimationUtils animationUtils;

    /**
     * Active loader: starts as the main loader in onAttach, is swapped in onTabSelected, and is
     * the only loader that loadPage, onRefresh and hideProgress consult.
     */
    private FeedLoader mFeedLoader;
    private SocialFeedLoader mSocialFeedLoader;
    /**
     * Shared by the first two tabs, which differ only in the filter set on it, so switching
     * between them never changes loaders.
     */
    private NewsFeedLoader mFilterableMainFeedLoader;

    /**
     * Created anew in each onCreateView and disposed in onDestroyView, so page loads still running
     * do not call back into views that have been unbound.
     */
    private CompositeDisposable mDisposable;

    /**
     * Null means the feed is shown without a user id; that also decides the tab set and the
     * toolbar.
     */
    private String mUserId;

    /**
     * A null user id leaves the key out of the Bundle, so later reads get null; the arguments
     * Bundle is set either way.
     */
    public static NewsFeedFragment newInstance(String userId) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        Bundle args = new Bundle();

        if (userId != null) {
            args.putString(ARGS_USER_ID, userId);
        }

        fragment.setArguments(args);
        return fragment;
    }


    public NewsFeedFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come first because every init method uses bound views, and mDisposable must
        // exist before initList, since initList calls loadPage, which adds its subscription to it.
        View view = inflater.inflate(com.renlenor.mybuilder.R.layout.fragment_news_feed, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBaseView.setBackgroundColor(ThemeManager.BACKGROUND_COLOR_ANDROID());
        mDisposable = new CompositeDisposable();
        // initTabs runs before initList only to build the tabs; the first load comes from
        // initList, not from a tab callback.
        initTabs();
        initList();
        initRefresh();
        initToolbar();

        soundUtil = new SoundUtil(getContext());
        // Registering soundUtil as a lifecycle observer lets it follow the view's lifecycle.
        // onRefresh and the load callbacks rely on it being set.
        getViewLifecycleOwner().getLifecycle().addObserver(soundUtil);

        return view;

    }

    /**
     * Builds both loaders before any view exists and reads the user id from the arguments. Only
     * the main loader's adapter reports clicks to onItemClicked.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }

        mSocialFeedLoader = new SocialFeedLoader(context);

        if (getArguments() != null) {
            mUserId = getArguments().getString(ARGS_USER_ID);
        }

        mFilterableMainFeedLoader = new NewsFeedLoader(context, mUserId);
        mFilterableMainFeedLoader.getAdapter().setListener(this);
        mFeedLoader = mFilterableMainFeedLoader;
    }

    /**
     * Reattaches the active loader's list to the recycler view and, for the main loader, calls
     * filter() with no argument so its current filter is applied again.
     */
    @Override
    public void onResume() {
        super.onResume();
        initAvatarPhoto(bProfile);

        if (mFeedLoader != null) {
            mFeedLoader.initList(mNewsFeedRecyclerView);

            if (mFeedLoader instanceof NewsFeedLoader) {
                NewsFeedLoader feedLoader = (NewsFeedLoader) mFeedLoader;
                feedLoader.filter();
            }
        } else {
            Log.e(TAG, "onResume: somehow feed loader is null");
        }

        // The global flag is cleared before refreshing, so one request to refresh the feed leads
        // to one refresh.
        if (AppConfigManager.getInstance().isRefreshNewsFeed()) {
            AppConfigManager.getInstance().setRefreshNewsFeed(false);
            onRefresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Pending loads are disposed before unbind nulls the bound fields that their callbacks would
     * use; animationUtils is only set once the social tab has been selected.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (animationUtils != null) {
            animationUtils.clear();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mUnbinder.unbind();
    }

    /**
     * oldLoader is kept so the list is reattached and reloaded only when the loader really
     * changes. Example: going from All to Reminders keeps the main loader and changes only its
     * filter, so nothing is reloaded; going from Reminders to Social swaps to the social loader,
     * attaches its list and loads page 1 if it holds nothing yet.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FeedLoader oldLoader = mFeedLoader;
        switch (tab.getPosition()) {
            case POSITION_ALL_TAB:
                mFilterableMainFeedLoader.filter(null);
                mFeedLoader = mFilterableMainFeedLoader;
                break;
            case POSITION_REMINDERS_TAB:
                mFilterableMainFeedLoader.filter(MessageItem::isReminder);
                mFeedLoader = mFilterableMainFeedLoader;
                break;
            case POSITION_SOCIAL_TAB:
                mFeedLoader = mSocialFeedLoader;
                // Each selection of the social tab makes a new AnimationUtils for the
                // pull-to-refresh hint; onDestroyView clears the one held here.
                animationUtils = new AnimationUtils(getView());
                animationUtils.animatePullToRefresh(getClass().getSimpleName());
                break;
        }

        // The empty text is set for the new tab before the empty view is shown, so it matches the
        // tab.
        if (mFeedLoader.isEmpty()) {
            selectEmptyButton(tab.getPosition());
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        if (!oldLoader.equals(mFeedLoader)) {
            mFeedLoader.initList(mNewsFeedRecyclerView);
            if (mFeedLoader.isEmpty()) {
                loadPage(1);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Picks the empty-view title and subtitle for a tab; the all and social tabs share the same
     * subtitle, and other positions leave the texts as they are.
     */
    private void selectEmptyButton(int tabPosition) {
        switch (tabPosition) {
            case POSITION_REMINDERS_TAB:
                mEmptyTitle.setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.no_reminders)));
                mEmptySubtitle.setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.swipe_right)));
                break;
            case POSITION_SOCIAL_TAB:
            case POSITION_ALL_TAB:
                if (tabPosition == POSITION_ALL_TAB) {
                    mEmptyTitle.setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.news_no_notifications)));
                    mEmptySubtitle.setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.news_later)));
                } else {
                    mEmptyTitle.setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.news_no_posts)));
                    mEmptySubtitle.setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.news_later)));
                }
                break;
        }
    }

    /**
     * Turning the spinner on here is what lets onNext tell a user refresh apart from other page
     * loads; reset clears the loader so page 1 is loaded fresh.
     */
    @Override
    public void onRefresh() {
        soundUtil.playSoundAndVibrate(com.renlenor.mybuilder.R.raw.pull);
        mSwipeRefreshLayout.setRefreshing(true);

        // Reset current page
        mFeedLoader.reset();

        // Load page
        loadPage(1);

    }

    /**
     * Overwrites the empty texts with loading texts. They show only if the active loader is empty;
     * otherwise only the progress bar appears over the list. hideProgress puts the tab's empty
     * texts back once the load ends.
     */
    public void loadPage(int page) {
        if (!mFeedLoader.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mLoading.setVisibility(View.VISIBLE);
        mEmptyTitle.setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.loading)));
        mEmptySubtitle.setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.news_loading_description)));

        mDisposable.add(mFeedLoader.loadPageObservable(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    // hasMore is not used here. The refresh sound plays only when a
                    // pull-to-refresh started the load, so loads from initList or a tab switch
                    // stay silent.
                    @Override
                    public void onNext(Boolean hasMore) {
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            soundUtil.playSoundAndVibrate(com.renlenor.mybuilder.R.raw.refresh);
                        }
                        hideProgress();
                    }

                    // On failure the progress bar and empty texts are reset by hideProgress, and
                    // the spinner stops without the refresh sound.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showError(ErrorType.newInstance(e));
                        hideProgress();

                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    /**
     * Puts back the empty texts of the selected tab, replacing the loading texts set by loadPage,
     * and shows the empty view only if the loader is still empty.
     */
    private void hideProgress() {
        mLoading.setVisibility(View.GONE);

        int position = mNewsFeedTabLayout.getSelectedTabPosition();
        selectEmptyButton(position);

        if (mFeedLoader.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

    }

    private void initList() {
        // This layout manager catches an IndexOutOfBoundsException during layout and logs it, so
        // the fragment keeps running instead of crashing.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    Log.e(TAG, "Meet a IOOBE in RecyclerView", e);
                }

            }
        };
        mNewsFeedRecyclerView.setLayoutManager(layoutManager);

        mPageScrollListener = new PageScrollListener(this, layoutManager);

        mNewsFeedRecyclerView.addOnScrollListener(mPageScrollListener);
        mFeedLoader.initList(mNewsFeedRecyclerView);

        loadPage(1);
    }

    private void initTabs() {
        String accentColor = ThemeManager.M_ACCENT_COLOR();

        mNewsFeedTabLayout.addTab(mNewsFeedTabLayout.newTab().setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.actions))));
        mNewsFeedTabLayout.addTab(mNewsFeedTabLayout.newTab().setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.news_tab_reminders))));

        // The social tab is added only when no user id was passed, so position 2 can only be
        // selected on the user's own feed.
        if (getArguments().getString(ARGS_USER_ID) == null) {
            mNewsFeedTabLayout.addTab(mNewsFeedTabLayout.newTab().setText(LocalizationManager.translate(getString(com.renlenor.mybuilder.R.string.news_tab_social))));
        }

        // The tab colour is applied only when an accent colour is configured, as in initRefresh.
        if (accentColor != null) {
            int newColor = Color.parseColor(accentColor);

            mNewsFeedTabLayout.setSelectedTabIndicatorColor(newColor);
            mNewsFeedTabLayout.setTabTextColors(newColor, newColor);
        }

        // The listener is added after the tabs, so adding them here does not call onTabSelected.
        mNewsFeedTabLayout.addOnTabSelectedListener(this);
        mNewsFeedTabLayout.setBackgroundColor(Color.parseColor(ThemeManager.HEADER_BACKGROUND()));
    }

    private void initRefresh() {
        if (ThemeManager.M_ACCENT_COLOR() != null) {
            mSwipeRefreshLayout.setColorSchemeColors(Color.parseColor(ThemeManager.M_ACCENT_COLOR()));
        }
    }

    /**
     * The back arrow and its click handler are set only for a feed opened with a user id; the tint
     * is applied only when the toolbar has a navigation icon.
     */
    private void initToolbar() {
        mNewsFeedToolbar.setTitleTextColor(Color.parseColor(ThemeManager.CATEGORY_TEXT()));

        if (mUserId != null) {
            vFilter.setVisibility(View.INVISIBLE);
            mNewsFeedToolbar.setNavigationIcon(com.renlenor.mybuilder.R.drawable.ic_arrow_back_black_24dp);
            mNewsFeedToolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
        }
        mNewsFeedToolbar.setBackgroundColor(Color.parseColor(ThemeManager.HEADER_BACKGROUND()));
        int color = Color.parseColor(ThemeManager.ACCENT_COLOR());

        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        Drawable navigationIcon = mNewsFeedToolbar.getNavigationIcon();

        if (navigationIcon != null) {
            navigationIcon.setColorFilter(colorFilter);
        }
    }

    @OnClick(com.renlenor.mybuilder.R.id.edit_view)
    public void onFilterClick() {
        startActivity(new Intent(getContext(), FilterFeedActivity.class));
    }

    @OnClick(R.id.bProfile)
    public void onProfileClick() {
        startActivity(new Intent(getActivity(), ProfileActivity.class));
    }

    @OnClick(com.renlenor.mybuilder.R.id.reminder_view)
    public void onReminderClick() {
        startActivity(new Intent(getActivity(), ReminderListActivity.class));
    }

    /**
     * type selects the screen to open: 126 and 125 pass the item's message to the announcement or
     * interaction screen, 124 opens an asset from the trigger, 321 opens one from the detail id,
     * and 123 uses the part of the detail id before the first pipe. Any other type only applies
     * the default transition.
     */
    @Override
    public void onItemClicked(MessageItem item, View view, Integer type) {
        switch (type) {
            case 126:
                Intent announcementIntent = new Intent(getContext(), AnnouncementDetailActivity.class);
                announcementIntent.putExtra("extra::message", item.getMessage());
                startActivity(announcementIntent);
                break;
            case 125:
                Intent interactionIntent = new Intent(getContext(), InteractionListActivity.class);
                interactionIntent.putExtra("extra::message", item.getMessage());
                startActivity(interactionIntent);
                break;
            case 124:
                String trigger = item.getTrigger();
                if (trigger != null) {
                    AssetDetailActivity.openDetailsActivity(getActivity(), trigger, null, 0);
                }
                break;

            case 321:
                String relatedId = item.getDetailId();
                if (relatedId != null) {
                    AssetDetailActivity.openDetailsActivity(getActivity(), relatedId, null, 0);
                }
                break;

            case 123:
                String id = item.getDetailId();
                // Example: a detail id of "abc|xyz" splits into args[0] = "abc", which is used as
                // the contact id below.
                String[] args = id.split("\\|");

                // A sample request opens the send-sample screen with the asset id rewritten from
                // the trigger, and uses its own slide transition. The return skips the contact
                // screen and the default transition.
                if (item.getTrigger().contains("request_sample_")) {
                    Intent intent = new Intent(getContext(), SendSampleActivity.class);
                    // Example: the trigger "request_sample_42" becomes the asset id
                    // "myship_asset_42".
                    String assetId = item.getTrigger().replace("request_sample_", "myship_asset_");
                    intent.putExtra("sample_extra", assetId);
                    intent.putExtra("detail_contact_id", args[0]);
                    startActivity(intent);
                    getActivity().overridePendingTransition(com.renlenor.mybuilder.R.anim.slide_in_bottom, com.renlenor.mybuilder.R.anim.fade_out);
                    return;
                }


                ContactDetailActivity.openDetailedContactWithRemoteId(getContext(), args[0]);
                break;
        }

        // Runs after every case except a sample request, which returns early with its own
        // transition.
        getActivity().overridePendingTransition(
                com.renlenor.mybuilder.R.anim.activity_transition_in,
                com.renlenor.mybuilder.R.anim.activity_transition_out
        );
    }
}
