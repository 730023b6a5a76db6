/*
 * Wraps a pull-to-refresh RecyclerView, a loading/error layout and an empty-view container, and
 * fills the list one page at a time from a LimitOffsetDataListAdapter. A pull-down, a tap on the
 * loading frame, loadIfEmpty or a scroll that stops on the loading footer calls loadData. loadData
 * runs adapter.loadPage on an AsyncTask. The result comes back on the UI thread to handleResult,
 * which hands a status-200 result to appendResults and anything else to showResult. The requesting
 * and refreshing flags stop a second load from starting while one runs. onFinishInflate must run
 * before any other method, since it looks up every child view.
 */
package com.braretix.headline.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jfpull.pulltorefresh.PullToRefreshLayout;
import com.jfpull.pulltorefresh.PullableRecyclerView;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.widget.LoadingLayout;
import com.gardato.aqq.R;
import com.braretix.headline.callback.CancelListener;
import com.braretix.headline.event.LogoutEvent;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.TaskManager;

import java.util.ArrayList;

public class DataListLayoutExt extends RelativeLayout implements View.OnClickListener {
   private PullableRecyclerView recycleView;
   private PullToRefreshLayout refreshLayout;
   private LoadingLayout loadingLayout;
   private ViewGroup emptyViewParent;

   /**
    * Supplies the item list, the view types (-1 marks the loading footer) and loadPage; while it
    * is null, loadData only notifies the listener and returns.
    */
   private LimitOffsetDataListAdapter adapter;

   /**
    * When true, a successful load ends the refresh indicator with a message instead of null.
    */
   private boolean showRefreshTitle;

   private final Handler handler = new Handler();
   private final Handler postHandler = new Handler();
   /**
    * Ends the pull-to-refresh indicator as succeeded, with no message.
    */
   private final Runnable finishRefreshRunnable = new Runnable() {
      @Override
      public void run() {
         refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, null);
      }
   };

   /**
    * The background load now running, or null once resetRequest has run.
    */
   private AsyncTask<LimitOffsetDataListAdapter, Integer, DataListResults> loadTask;

   /**
    * Gets onCancel every time finishRequest runs, whether the load finished or was skipped.
    */
   private CancelListener requestStateListener;
   /**
    * Set just before a task is built and cleared in handleResult, so scroll events during a load
    * start no second one.
    */
   private boolean requesting;
   /**
    * Set by startRefresh and cleared by resetRequest; loadData also refuses to start while it is
    * true.
    */
   private boolean refreshing;
   private boolean requestActive;

   /**
    * Shows a failed or non-200 result. The error layout appears only when neither the result nor
    * the adapter has items. Otherwise a non-empty errorMsg is shown as a toast and the existing
    * list stays.
    */
   private void showResult(DataListResults results, boolean refresh) {
      resetRequest();

      // A status code of 552 or 551 logs the user out and posts a sticky LogoutEvent before
      // anything else is shown.
      if (results != null && (results.statusCode == 552 ||
         results.statusCode == 551)) {
         LoginChecker.logout();
         de.greenrobot.event.EventBus.getDefault().postSticky(new LogoutEvent());
      }

      // Example: a null result while the adapter holds 3 items gives vacant false, so no error
      // layout and no toast.
      boolean vacant = (results == null || (results.values == null || results.values.size() == 0)) && (adapter.getData() == null || adapter.getData().size() == 0);
      if (vacant) {
         adapter.getData().clear();
         // Only an adapter left without items gets the error layout; otherwise vacant is turned
         // back off.
         if (!adapter.getData().isEmpty()) {
            vacant = false;
         }
      }
      if (vacant) {
         // A null result shows the error layout with a null message and status 0.
         loadingLayout.showError(results == null ? null : results.errorMsg, results == null ? 0 : results.statusCode);
      } else if (results != null && !TextUtils.isEmpty(results.errorMsg)) {
         Toast.makeText(getContext(), results.errorMsg, Toast.LENGTH_SHORT).show();
      }

      // After a failed load-more, the list is scrolled back by the footer's visible height so the
      // footer moves out of view.
      if (!refresh) {
         final RecyclerView.LayoutManager layoutManager = recycleView.getLayoutManager();
         if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llayoutManager = (LinearLayoutManager) layoutManager;
            int lastPosition = llayoutManager.findLastVisibleItemPosition();
            DebugLog.log("recycleview lastPosition = " + lastPosition);
            DebugLog.log("recycleview getItemCount = " + adapter.getItemCount());

            // -1 is the view type of the loading footer
            if (adapter.getItemViewType(lastPosition) == -1) {
               View oneView = llayoutManager.findViewByPosition(lastPosition);
               // The distance from the footer's top to the list's bottom is how much of the footer
               // shows. Example: list height 1000 and footer top 900 give 100, and with a
               // 150-pixel footer the list scrolls by -100.
               int getDis = recycleView.getHeight() - oneView.getTop();


               DebugLog.log("recycleview mRecycleView.getHeight() = " + recycleView.getHeight());
               DebugLog.log("recycleview view.getTop() = " + oneView.getTop());
               DebugLog.log("recycleview getDis = " + getDis);

               if (getDis > 0 && getDis <= oneView.getHeight()) {
                  DebugLog.log("recycleview smoothScrollBy = " + getDis);
                  recycleView.smoothScrollBy(0, -getDis);
               }
            }
         }
      }

      // The loading layout stays visible only for the error case; the empty container is hidden
      // either way.
      loadingLayout.setVisibility(vacant ? VISIBLE : INVISIBLE);
      emptyViewParent.setVisibility(INVISIBLE);

      adapter.notifyDataSetChanged();
   }

   public DataListLayoutExt(final Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Puts a status-200 page into the adapter. With refresh true it first drops the old items, so a
    * refresh replaces the list and a load-more appends. With queryMore false it resets the request
    * state first.
    */
   private void appendResults(DataListResults results, boolean refresh, boolean queryMore) {
      if (!queryMore) {
         resetRequest();
      }
      loadingLayout.setVisibility(INVISIBLE);
      refreshLayout.setVisibility(VISIBLE);
      // This is only provisional; the check below leaves the empty container visible only if the
      // adapter ends with no items.
      emptyViewParent.setVisibility(VISIBLE);
      // appendData receives a fresh list rather than results.values itself.
      ArrayList values = new ArrayList();
      if (results.values != null) {
         values.addAll(results.values);
      }
      if (refresh) {
         adapter.getData().clear();
      }
      adapter.appendData(values);

      if (adapter.getData().isEmpty()) {
         emptyViewParent.setVisibility(VISIBLE);
      } else {
         emptyViewParent.setVisibility(INVISIBLE);
      }

   }

   /**
    * Starts one background load. It returns at once, still notifying the request listener, when
    * there is no adapter or a load or refresh is already running. The refresh flag is passed on to
    * loadPage and onResultsReady.
    */
   private void loadData(final boolean refresh) {
      // No adapter means there is nothing to load from.
      if (adapter == null) {
         finishRequest();
         return;
      }

      // A load or a refresh already running turns this call into a plain notification.
      if (requesting || isRefreshing()) {
         finishRequest();
         return;
      }
      requesting = true;
      // The spinner starts only for a refresh, and only when the refresh layout is shown and
      // enabled.
      if (refreshLayout.getVisibility() == VISIBLE && refreshLayout.isEnabled() && refresh) {
         startRefresh();
      }
      if (adapter != null) {
         // Captured on the UI thread so handleResult can log how long the whole load took.
         final long startTime = System.currentTimeMillis();
         loadTask = new AsyncTask<LimitOffsetDataListAdapter, Integer, DataListResults>() {

            @Override
            protected DataListResults doInBackground(LimitOffsetDataListAdapter... objects) {
               return fetch(objects);
            }

            @Override
            protected void onPreExecute() {
               if (adapter == null) {
                  return;
               }
            }

            protected DataListResults fetch(LimitOffsetDataListAdapter... objects) {
               LimitOffsetDataListAdapter obj = objects[0];
               // A null adapter yields a null result, which handleResult sends down the failure
               // path.
               return obj == null ? null : obj.loadPage(refresh);
            }

            @Override
            protected void onPostExecute(DataListResults dataListResults) {
               handleResult(dataListResults);
            }

            protected void handleResult(DataListResults result) {
               // Both flags are cleared before the result is handled, so the UI updates below may
               // start a new load.
               requesting = false;
               resetRequest();
               DebugLog.log("http cost time = " + (System.currentTimeMillis() - startTime));
               if (adapter != null) {
                  // The adapter sees every result, even a null or failed one, before the layout
                  // changes.
                  adapter.onResultsReady(result, refresh);

                  // Only status 200 counts as success; a null result or any other code goes to
                  // showResult and ends the indicator with FAIL.
                  if (result != null && result.statusCode == 200) {
                     appendResults(result, refresh, false);
                     if (showRefreshTitle) {
                        if (result.values == null || result.values.size() == 0) {
                           refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, "暂无更新，休息一会儿");
                        } else {
                           // The message includes the number of values in this page.
                           refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, "为您推荐了" + result.values.size() + "条资讯");
                        }
                     } else {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED, null);
                     }

                     DebugLog.log("datalistlayout result.noMoreItem = " + result.noMoreItem);
                     if (result.noMoreItem) {
                        refreshLayout.setPullUpEnable(false);
                     } else {
                        refreshLayout.setPullUpEnable(false);
                     }
                  } else {
                     showResult(result, refresh);
                     refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, null);
                  }
                  // The listener is told the request ended only after the list and indicator are
                  // updated.
                  finishRequest();
               }
            }

            // A cancelled load only notifies the listener through finishRequest.
            protected void handleCancel(DataListResults result) {
               finishRequest();
            }

            @Override
            protected void onCancelled(DataListResults
               dataListResults) {
               handleCancel(dataListResults);
            }
         };

         // The Activity is passed when the context is one, otherwise null; the adapter is the sole
         // parameter that fetch reads as objects[0].
         TaskManager.execute(getContext() instanceof Activity ? (Activity) getContext() : null, null, loadTask, new LimitOffsetDataListAdapter[]{adapter});
      }
   }

   /**
    * Runs at every exit of loadData: no adapter, a load already busy, or a finished load.
    */
   private void finishRequest() {
      if (requestStateListener != null) {
         requestStateListener.onCancel();
      }
      this.requestActive = false;
   }

   private boolean isRefreshing() {
      return refreshing;
   }

   /**
    * autoRefresh shows the pull-down indicator; the refreshing flag then holds until resetRequest.
    */
   private void startRefresh() {
      refreshing = true;
      refreshLayout.autoRefresh();
   }

   /**
    * requesting is left alone here; handleResult clears it itself.
    */
   private void resetRequest() {
      refreshing = false;
      loadTask = null;
   }

   /**
    * Replaces whatever the empty container held. Inflating with attachToRoot false gives the view
    * the container's layout params, and addView then attaches it.
    */
   public final View inflateEmptyView(int resId) {
      ViewGroup vg = getEmptyViewParent();
      vg.removeAllViews();

      View emptyView = LayoutInflater.from(getContext()).inflate(resId, vg, false);
      vg.addView(emptyView);
      return emptyView;
   }

   /**
    * A resource id of 0 hides the image or the text instead of setting it.
    */
   public final View showFailView(int imageId, int textId) {
      View failView = inflateEmptyView(R.layout.common_fail_layout);
      TextView failText = (TextView) failView.findViewById(R.id.fail_text);
      ImageView failImg = (ImageView) failView.findViewById(R.id.fail_img);
      if (imageId != 0) {
         failImg.setImageResource(imageId);
         failImg.setVisibility(VISIBLE);
      } else {
         failImg.setVisibility(GONE);
      }

      if (textId != 0) {
         failText.setText(textId);
         failText.setVisibility(VISIBLE);
      } else {
         failText.setVisibility(GONE);
      }
      return failView;
   }

   public void showLoading() {
      loadingLayout.setVisibility(VISIBLE);
      refreshLayout.setVisibility(INVISIBLE);
      emptyViewParent.setVisibility(INVISIBLE);
   }

   /**
    * Loads only when an adapter exists and holds no items. A null adapter or one with items just
    * reveals what is there.
    */
   public void loadIfEmpty() {
      if (adapter != null && adapter.getData().size() == 0) {
         refresh();
      } else {
         loadingLayout.setVisibility(INVISIBLE);
         emptyViewParent.setVisibility(VISIBLE);
      }
   }

   public void refresh() {
      loadData(true);
   }

   public final ViewGroup getEmptyViewParent() {
      return emptyViewParent;
   }

   public PullableRecyclerView getRecycleView() {
      return recycleView;
   }

   public PullToRefreshLayout getPullRefreshLayout() {
      return refreshLayout;
   }

   /**
    * Tapping the loading/error frame shows the loading state again and retries with a refresh.
    */
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.loading_frame:
            loadingLayout.showLoading();
            refresh();
            break;
         default:
            break;

      }
   }

   /**
    * Expects the inflated layout to hold basePullSL, basePullRV, loading_frame and
    * empty_view_layout, and starts in the loading state.
    */
   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      refreshLayout = (PullToRefreshLayout) findViewById(R.id.basePullSL);
      recycleView = (PullableRecyclerView) findViewById(R.id.basePullRV);
      // The footer checks in showResult and the scroll listener work only while the layout manager
      // is a LinearLayoutManager.
      recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
      recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            DebugLog.log("recycleview onScrollStateChanged = " + newState);
            // The load-more check runs only once scrolling has stopped.
            boolean scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            if (adapter != null) {
               DebugLog.log("recycleview 1");
               if (!scrolling) {
                  if (adapter.getData().size() > 0) {
                     DebugLog.log("recycleview 2");
                     final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                     if (layoutManager instanceof LinearLayoutManager) {
                        DebugLog.log("recycleview 3");
                        int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        DebugLog.log("recycleview lastPosition = " + lastPosition);
                        // Example: with 21 items and last visible position 20, 20 + 1 equals 21,
                        // so the footer is the last item on screen.
                        if (lastPosition + 1 == adapter.getItemCount()) {
                           DebugLog.log("recycleview 4");

                           // the loading footer is visible: load the next page
                           if (adapter.getItemViewType(lastPosition) == -1) {
                              DebugLog.log("recycleview 5");
                              loadData(false);
                           }
                        }
                     }
                  }
               }
            }
         }

         @Override
         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
         }
      });
      // Pull-up is off and onLoadMore is empty; further pages come from the footer check in the
      // scroll listener.
      refreshLayout.setPullUpEnable(false);// 禁止上拉
      refreshLayout.setPullDownEnable(true);// 允许下拉
      refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

         @Override
         public void onRefresh(PullToRefreshLayout refreshView) {
            refresh();
         }

         @Override
         public void onLoadMore(PullToRefreshLayout refreshView) {

         }
      });
      loadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
      loadingLayout.setOnClickListener(this);
      emptyViewParent = (ViewGroup) findViewById(R.id.empty_view_layout);
      showLoading();
   }

   /**
    * A null adapter also stops any scroll in progress, and later loads return early.
    */
   public void setAdapter(LimitOffsetDataListAdapter adp) {
      adapter = adp;
      recycleView.setAdapter(adapter);
      if (adp == null) {
         recycleView.stopScroll();
      }
   }

   public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
      recycleView.addItemDecoration(decoration);
   }

   public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
      recycleView.setLayoutManager(layoutManager);
   }

   public void setRequestStateListener(CancelListener requestStateListener) {
      this.requestStateListener = requestStateListener;
   }

   public void setSelectPosition(int position) {
      if (recycleView != null) {
         recycleView.scrollToPosition(position);
      }
   }

   public void setShowRefreshTitle(boolean showRefreshTitle) {
      this.showRefreshTitle = showRefreshTitle;
   }

   /**
    * Replaces the refresh layout that loadData and handleResult drive, but not the one
    * onFinishInflate wired the pull listener to.
    */
   public void setPullRefreshLayout(PullToRefreshLayout mPullRefreshLayout) {
      this.refreshLayout = mPullRefreshLayout;
   }
}
