/*
 * Runs the search screen. Typed, icon-tapped and suggested queries all go through doSearch, which
 * gets a data source, shows the loading view, saves the key to history and swaps the
 * history/suggestion panel for the result list. Data-source callbacks are posted to the UI thread
 * and fill ResultAdapter. Once the last row is fully visible, a load-more is scheduled with a
 * delay measured from mLastLoadTime. Back first returns from results to the history panel before
 * it leaves the activity. A billing client connected in onCreate finds the VIP subscription, sets
 * mIsVip on purchase and acknowledges purchases; mIsVip and the daily action count are passed to
 * the item action dialog.
 */
package cc.norritix.sharpmagnetic.page.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.norritix.sharpmagnetic.R;
import cc.norritix.sharpmagnetic.Utils;
import cc.norritix.sharpmagnetic.analysis.EventUtil;
import cc.norritix.sharpmagnetic.data.HistoryManager;
import cc.norritix.sharpmagnetic.data.HistoryModel;
import cc.norritix.sharpmagnetic.datasource.ISource;
import cc.norritix.sharpmagnetic.datasource.ResultModel;
import cc.norritix.sharpmagnetic.page.AboutActivity;
import cc.norritix.sharpmagnetic.page.datasource.SourceFactory;
import cc.norritix.sharpmagnetic.utils.InputMethodUtil;
import cc.norritix.sharpmagnetic.utils.ToastUtil;
import cc.norritix.sharpmagnetic.views.BottomActionDialog;
import cc.norritix.sharpmagnetic.views.dialogs.SelectEngineDialog;
import cc.norritix.sharpmagnetic.views.recommendview.GuessLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for result rows, for its own clickable views and for the action dialog's
 * billing and action callbacks.
 */
public class MainActivity extends FragmentActivity implements ResultAdapter.OnItemClickListener, View.OnClickListener,
        BottomActionDialog.OnLaunchBillingListener {

    private static final String TAG = "MainActivity";

    private EditText mEditText;
    private TextView mEmptyView;
    private View mLayoutResult;
    private View mLoadingView;
    private ResultAdapter mResultAdapter;
    private RecyclerView mResultListView;
    private ImageView mIvDeleteMode;
    private TextView mTvDeleteDone;
    private TextView mTvDeleteAll;

    private ISource mDataSource;
    /**
     * Stamped on every search and on every getLoadDelayTime call; it is the base the load-more
     * delay is measured from.
     */
    private long mLastLoadTime;
    /**
     * Minimum gap in milliseconds between a stamp and the next load-more.
     */
    private static final long LOAD_MORE_GAP_TIME = 7000;
    /**
     * A single shared Runnable instance, so removeCallbacks can cancel a pending load-more before
     * it is posted again.
     */
    private Runnable mLoadMoreRunnable = this::startLoadMore;
    private View mLayoutHistoryAndGuess;
    private View mLayoutHistory;
    private GuessLayout mGuessLayout;
    private HistoryAdapter mHistoryAdapter;
    /**
     * The same list instance is handed to HistoryAdapter; refreshHistoryData and the back handling
     * read its size to decide whether the history section is shown.
     */
    private List<HistoryModel> mHistoryData;
    private BillingClient mBillingClient;
    /**
     * Queried as a subscription SKU and matched against the returned details.
     */
    private static final String SKU_VIP = "magnet.download_or_copy.vip";
    /**
     * Stays null until the SKU details query returns a matching entry; onLaunch does nothing while
     * it is null.
     */
    private SkuDetails mVipSku;
    /**
     * Set to true only in handlePurchase and never reset in this class.
     */
    private boolean mIsVip;
    private static final int MAX_TIMES = 30;
    /**
     * Re-read from Utils in onResume and after each onAction; compared with MAX_TIMES when a
     * result is clicked.
     */
    private int mTodayTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventUtil.init(this);
        initViews();
        // Billing starts after the views exist, but its callbacks touch only billing fields.
        initBilling();
    }

    private void initViews() {
        mIvDeleteMode = findViewById(R.id.iv_delete_mode);
        mIvDeleteMode.setOnClickListener(this);
        mTvDeleteDone = findViewById(R.id.tv_delete_done);
        mTvDeleteDone.setOnClickListener(this);
        mTvDeleteAll = findViewById(R.id.tv_delete_all);
        mTvDeleteAll.setOnClickListener(this);

        mLayoutHistory = findViewById(R.id.layout_history);
        mLayoutHistoryAndGuess = findViewById(R.id.layout_history_and_guess);
        mLayoutResult = findViewById(R.id.layout_search_result);
        mGuessLayout = findViewById(R.id.layout_guess);
        // Suggestion taps run a search tagged with the source "guess".
        mGuessLayout.setOnGuessItemClickListener(text -> doSearch(text, "guess"));

        mEditText = findViewById(R.id.edit_text);
        mEmptyView = findViewById(R.id.tv_empty);
        mLoadingView = findViewById(R.id.loading_view);
        findViewById(R.id.iv_action_more).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        // Returning false leaves the editor action unconsumed, so the default IME handling still
        // runs after the search.
        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch(mEditText.getText(), "editorAction");
            }
            return false;
        });

        RecyclerView historyList = findViewById(R.id.list_search_history);
        // History entries are laid out in two columns.
        historyList.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
        mHistoryData = new ArrayList<>();
        mHistoryAdapter = new HistoryAdapter(MainActivity.this, mHistoryData);
        historyList.setAdapter(mHistoryAdapter);

        mResultListView = findViewById(R.id.result_list);
        mResultListView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the adapter clears and refills this list in place.
        mResultAdapter = new ResultAdapter(this, new ArrayList<>());
        mResultAdapter.setOnItemClickListener(this);
        mResultListView.setAdapter(mResultAdapter);

        // Runs on every scroll step. Only when the adapter's last row (the load-more footer when
        // there is one) is fully visible does it cancel any pending load and post a new one, so
        // scrolling at the bottom keeps at most one load queued.
        mResultListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = mResultAdapter.getItemCount();
                int checkPosition = itemCount - 1;
                // Skips an empty list, where checkPosition would be -1.
                if (linearLayoutManager != null && checkPosition >= 0) {
                    int lastCompletelyPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastCompletelyPosition == checkPosition) {
                        mResultListView.removeCallbacks(mLoadMoreRunnable);
                        long delayTime = getLoadDelayTime();
                        mResultListView.postDelayed(mLoadMoreRunnable, delayTime);
                    }
                }
            }
        });
    }

    /**
     * Returns the wait needed so a load starts LOAD_MORE_GAP_TIME after mLastLoadTime, and resets
     * the stamp to now in both branches. Example: search at t=0 and bottom reached at t=2000 gives
     * a delay of 5000 and a stamp of 2000. Another scroll at t=3000 gives 7000-1000=6000, so the
     * reposted load runs at t=9000. Reaching the bottom 7000 ms or more after the stamp gives 0.
     */
    private long getLoadDelayTime() {
        long now = System.currentTimeMillis();
        long delayTime;
        if (now - mLastLoadTime >= LOAD_MORE_GAP_TIME) {
            delayTime = 0;
            mLastLoadTime = System.currentTimeMillis();
        } else {
            delayTime = LOAD_MORE_GAP_TIME - (now - mLastLoadTime);
            mLastLoadTime = System.currentTimeMillis();
        }
        return delayTime;
    }

    /**
     * Uses the data source from the most recent doSearch; pages come back through onLoadMoreData.
     */
    private void startLoadMore() {
        mDataSource.loadMore(this::onLoadMoreData);
    }

    /**
     * Null or empty keys do nothing. Each search takes a fresh source, records analytics with the
     * origin tag, and inserts the key into history.
     */
    public void doSearch(CharSequence key, String from) {
        if (!TextUtils.isEmpty(key)) {
            // Rewrites the field only when the text differs, so searching from the field itself
            // leaves the cursor alone.
            if (!TextUtils.equals(mEditText.getText(), key)) {
                mEditText.setText(key);
                // Puts the cursor after the inserted key.
                mEditText.setSelection(key.length());
            }
            mDataSource = SourceFactory.getSourceImpl(this);
            mDataSource.search(key.toString(), MainActivity.this::updateDataAfterDoSearch);

            // Hides both the list and the empty view until updateDataAfterDoSearch picks one of
            // them.
            mResultListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);

            InputMethodUtil.hideInputMethodPanel(MainActivity.this, mEditText);
            // Stamps the search time so a load-more cannot start within LOAD_MORE_GAP_TIME of it.
            mLastLoadTime = System.currentTimeMillis();
            EventUtil.searchEvent(key.toString(), from, Utils.getDataSource(this));

            hideSearchLayoutIfNeed();

            // The history callback is posted to the UI thread before the adapter is updated.
            HistoryManager.insert(MainActivity.this, key.toString(), list -> runOnUiThread(() -> {
                mHistoryAdapter.updateData(list);
            }));
        }
    }

    /**
     * Reloads all history and applies it on the UI thread. An empty result leaves delete mode and
     * hides the history section; otherwise the section is shown and the delete controls are synced
     * with the adapter's mode.
     */
    public void refreshHistoryData() {
        HistoryManager.queryAll(MainActivity.this, list -> {
            runOnUiThread(() -> {
                mHistoryAdapter.updateData(list);
                if (mHistoryData.isEmpty()) {
                    mHistoryAdapter.setDeleteMode(false);
                    mLayoutHistory.setVisibility(View.GONE);
                } else {
                    mLayoutHistory.setVisibility(View.VISIBLE);
                    updateDeleteViewsVisibility();
                }
            });
        });
    }

    /**
     * Switches from the history/suggestion panel to the result area, setting visibility only where
     * it differs.
     */
    private void hideSearchLayoutIfNeed() {
        if (mLayoutHistoryAndGuess.getVisibility() != View.GONE) {
            mLayoutHistoryAndGuess.setVisibility(View.GONE);
        }
        if (mLayoutResult.getVisibility() != View.VISIBLE) {
            mLayoutResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false with no changes when there is no history, so back falls through to the
     * default. Otherwise it shows the history panel, hides results and, only if a visibility
     * actually changed, clears results, reloads history and returns true.
     */
    private boolean showHistoryAndGuessLayoutIfNeed() {
        if (mHistoryData.size() == 0) {
            return false;
        }
        boolean isNeedUpdateView = false;
        if (mLayoutHistoryAndGuess.getVisibility() != View.VISIBLE) {
            mLayoutHistoryAndGuess.setVisibility(View.VISIBLE);
            isNeedUpdateView = true;
        }
        if (mLayoutResult.getVisibility() != View.GONE) {
            mLayoutResult.setVisibility(View.GONE);
            isNeedUpdateView = true;
        }
        if (isNeedUpdateView) {
            mResultAdapter.clearData();
            refreshHistoryData();
        }
        return isNeedUpdateView;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when the history panel was not brought back.
        boolean shouldShowHistoryAndGuessLayout = showHistoryAndGuessLayoutIfNeed();
        if (!shouldShowHistoryAndGuessLayout) {
            super.onBackPressed();
        } else {
            // Clears the query once the user is back on the history panel.
            mEditText.setText("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops edit-text focus when the activity stops.
        mEditText.clearFocus();
    }

    /**
     * Logs a success event only for a non-empty result list and a non-empty key.
     */
    private void uploadSearchSuccessEventIfNeed(String key, String from, List<ResultModel> list) {
        if (list != null && !list.isEmpty()) {
            if (!TextUtils.isEmpty(key)) {
                EventUtil.searchSuccessEvent(key, from);
            }
        }
    }

    /**
     * The key is read from the edit text and used both for title highlighting and for the success
     * event. list must be non-null, since isEmpty is called on it.
     */
    private void updateDataAfterDoSearch(String from, List<ResultModel> list) {
        String key = mEditText.getText().toString();
        runOnUiThread(() -> {
            uploadSearchSuccessEventIfNeed(key, from, list);
            mResultAdapter.updateData(key, list);
            // A new result set scrolls back to the first row.
            mResultListView.smoothScrollToPosition(0);
            mLoadingView.setVisibility(View.GONE);
            // An empty result shows the empty view in place of the list.
            if (list.isEmpty()) {
                mResultListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mResultListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * An empty page is ignored, so the current footer stays. A non-empty page goes to
     * loadMoreData, which replaces the footer.
     */
    private void onLoadMoreData(String from, List<ResultModel> list) {
        runOnUiThread(() -> {
            if (!list.isEmpty()) {
                uploadSearchSuccessEventIfNeed(mEditText.getText().toString(), from, list);
                mResultAdapter.loadMoreData(list);
            }
        });
    }

    /**
     * Opens the bottom action dialog for a row with a non-empty link; an empty link only shows a
     * toast.
     */
    @Override
    public void onItemClick(View view, String link, String title) {
        if (!TextUtils.isEmpty(link)) {
            String actionTitle = getString(R.string.action_title);
            final BottomActionDialog dialog = new BottomActionDialog(this, actionTitle);
            dialog.setItemLink(link);
            dialog.setItemTitle(title);
            dialog.setItemView(view);
            dialog.setIsVip(mIsVip);
            // Over the limit once the daily count reaches MAX_TIMES, e.g. 30 >= 30 is true.
            dialog.setOverTime(mTodayTimes >= MAX_TIMES);
            dialog.setOnLaunchBillingListener(this);
            // Deselects the row's view when the dialog closes.
            dialog.setOnDismissListener(dialogInterface -> {
                if (dialog.getItemView() != null) {
                    dialog.getItemView().setSelected(false);
                }
            });
            dialog.show(getSupportFragmentManager(), "bottomDialog");
            InputMethodUtil.hideInputMethodPanel(MainActivity.this, mEditText);
        } else {
            ToastUtil.showToast(this, R.string.toast_empty_link);
        }
    }

    @Override
    public void onItemLongClick(View view, String link, String title) {
        if (!TextUtils.isEmpty(title)) {
            // Freezes list layout for 500 ms while the engine dialog opens.
            mResultListView.suppressLayout(true);
            mResultListView.postDelayed(() -> mResultListView.suppressLayout(false), 500);
            SelectEngineDialog dialog = new SelectEngineDialog(this, title);
            dialog.show(getSupportFragmentManager(), "selectDialog");
            InputMethodUtil.hideInputMethodPanel(MainActivity.this, mEditText);
        }
    }

    /**
     * Delete mode shows the Done and Delete-all controls and hides the icon that enters the mode;
     * normal mode does the reverse.
     */
    private void updateDeleteViewsVisibility() {
        boolean isDeleteMode = mHistoryAdapter.isDeleteMode();
        mIvDeleteMode.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        mTvDeleteDone.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        mTvDeleteAll.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_action_more:
                gotoAboutPage();
                break;
            case R.id.iv_search:
                doSearch(mEditText.getText(), "iconSearch");
                // Hides the keyboard even when the key is empty, a case where doSearch returns
                // without doing so.
                InputMethodUtil.hideInputMethodPanel(MainActivity.this, mEditText);
                break;
            case R.id.iv_delete_mode:
                mHistoryAdapter.setDeleteMode(true);
                updateDeleteViewsVisibility();
                break;
            case R.id.tv_delete_done:
                mHistoryAdapter.setDeleteMode(false);
                updateDeleteViewsVisibility();
                break;
            case R.id.tv_delete_all:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Only the positive button clears history; cancel just closes the dialog.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_reminder)
                .setMessage(R.string.dialog_message_delete_all_history)
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> {
                    doDeleteAll();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void doDeleteAll() {
        // Ignores the returned list and re-queries through refreshHistoryData, which posts to the
        // UI thread itself.
        HistoryManager.deleteAll(this, list -> {
            refreshHistoryData();
        });
    }

    private void gotoAboutPage() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Handles purchases only on an OK response with a non-null list.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        }
    };


    /**
     * Pending or other states are ignored. A PURCHASED state sets mIsVip and acknowledges the
     * purchase if needed.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            mIsVip = true;
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
            }
        }
    }

    /**
     * Repeats the acknowledged check, so both callers can pass any purchase.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (purchase != null && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * 初始化商店
     */
    private void initBilling() {
        // Purchase updates go to mPurchasesUpdatedListener; pending purchases are allowed.
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Both queries run only after setup reports OK. A disconnect is handled by an empty
        // method, so no reconnect is attempted here.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("TestTag", "onBillingSetupFinished:" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 在这里我只查询订阅类型的订阅商品 有需要同时查一次性商品的也可以在查一次
                    List<String> skuList = new ArrayList<>();
                    skuList.add(SKU_VIP);
                    final SkuDetailsParams.Builder params =
                            SkuDetailsParams.newBuilder();
                    // Queries the VIP SKU as a subscription.
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    Log.d("TestTag", "onSkuDetailsResponse:" + billingResult.getResponseCode());
                                    // Process the result.
                                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                        for (int i = 0, size = skuDetailsList.size(); i < size; i++) {
                                            SkuDetails details = skuDetailsList.get(i);
                                            Log.d("TestTag", "details.getSku:" + details.getSku());
                                            // Keeps only the details whose SKU equals SKU_VIP.
                                            if (SKU_VIP.equals(details.getSku())) {
                                                mVipSku = details;
                                            }
                                        }
                                    }
                                }
                            });
                    // Looks up existing subscriptions and acknowledges purchased ones that are not
                    // yet acknowledged. mIsVip is not changed on this path.
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (list != null && list.size() > 0) {
                                    list.forEach(purchase -> {
                                        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                                            //上次购买未确认
                                            if (!purchase.isAcknowledged()) {
                                                acknowledgePurchase(purchase);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The acknowledge result is received but not acted on.
     */
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history only when no results are shown, so returning to a result list leaves it
        // as it was.
        if (!mResultAdapter.hasData()) {
            refreshHistoryData();
        }
        // Refreshes the daily action count, which may have changed while away.
        mTodayTimes = Utils.getTodayActionTimes(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the billing connection opened in initBilling.
        mBillingClient.endConnection();
    }

    @Override
    public void onLaunch() {
        if (mVipSku != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(mVipSku)
                    .build();
            int responseCode = mBillingClient.launchBillingFlow(this, flowParams).getResponseCode();
        }
    }

    @Override
    public void onAction() {
        //add action times
        Utils.addTodayActionTimes(this);
        // Re-reads the stored count so the next dialog sees the incremented value.
        mTodayTimes = Utils.getTodayActionTimes(this);
    }
}
