/*
 * Runs a channel-editing screen that takes the user's channel list as JSON from its launch bundle
 * and shows it in a draggable grid, with a second grid filled with other channels by an
 * asynchronous ChannelManager callback. Tapping a cell moves its channel to the other grid: a
 * bitmap snapshot of the cell slides across an overlay on the window's decor view, and the
 * adapters' lists change only when that animation ends. Leaving the screen posts a CategoryState
 * event with the user's channels, a selected index and the changed flag, and saves the list.
 * bAnimationing blocks taps and back presses while a move is running, and resultSent keeps
 * onDestroy from sending a second result.
 */
package com.braretix.headline.view.editchannel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.SwipeBackActivity;
import com.braretix.headline.api.ChannelManager;
import com.braretix.headline.callback.CateListListener;
import com.braretix.headline.data.CateData;
import com.braretix.headline.event.CategoryState;
import com.braretix.headline.event.StartEditEvent;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.view.ChannelScrollerView;
import com.braretix.headline.view.ScreenAnchor;
import com.tt.kit.calculator.ScrollListener;
import com.braretix.headline.view.editchannel.adapter.ChannelAdapter;
import com.braretix.headline.view.editchannel.adapter.UserChannelAdapter;
import com.braretix.headline.view.editchannel.helper.DatabaseHelper;
import com.braretix.headline.view.editchannel.view.DragGrid;
import com.braretix.headline.view.editchannel.view.OtherGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends SwipeBackActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Grid of the user's channels; in edit mode, tapping a cell removes it from here.
     */
    private DragGrid userGrid;
    /**
     * Grid of channels the user can add; it only gets a click listener once channels have loaded.
     */
    private OtherGridView otherGrid;
    private UserChannelAdapter userAdapter;
    private ChannelAdapter otherAdapter;
    private TextView editText;
    /**
     * 是否处于编辑状态
     */
    private boolean editMode = false;
    /**
     * 是否改变用户视图时会调用
     */
    private boolean changed = false;
    /**
     * Replaced as a whole whenever the channel callback delivers a new list.
     */
    private ArrayList<CateData> otherList = new ArrayList<>();
    private ArrayList<CateData> userList = new ArrayList<>();
    private ChannelScrollerView scrollerView;
    private RelativeLayout lineLayout;
    private TextView stateDesc;
    private ImageView closeButton;
    private DatabaseHelper stateHelper;
    /**
     * Set once a result has been posted from a back press or a tap, so onDestroy does not post it
     * again.
     */
    private boolean resultSent = false;
    private CateListListener channelCallback;
    private RelativeLayout recommendLayout;
    private ChannelManager channelRequest;
    /**
     * Index from the launch bundle, later replaced by the tapped position or by the user channel
     * count.
     */
    private int selectedPosition;

    /**
     * Adds a new full-size LinearLayout to the window's decor view on every call, so a snapshot
     * can be drawn over both grids.
     */
    private ViewGroup createOverlay() {
        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        ViewGroup overlay = new LinearLayout(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(p);
        root.addView(overlay);
        return overlay;
    }

    /**
     * Places the view using left and top margins. These are LinearLayout params, so the parent
     * must be a LinearLayout such as the overlay; for example, location {120, 480} gives
     * leftMargin 120 and topMargin 480.
     */
    private View addViewAt(ViewGroup parent, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        parent.addView(view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * The old drawing cache is destroyed first so the snapshot shows the cell as it looks now. The
     * bitmap is created before caching is turned off again.
     */
    private ImageView createSnapshot(View v) {
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        ImageView snapshot = new ImageView(this);
        snapshot.setImageBitmap(bitmap);
        return snapshot;
    }

    /**
     * Writes the list as JSON under "mCateList" and the index under "position"; these are the keys
     * initViews reads back.
     */
    public static void start(Context context, ArrayList<CateData> cateList, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("mCateList", JsonUtil.toJson(cateList, CateData.class));
        bundle.putInt("position", position);
        ActivityUtil.startActivity(context, ChannelActivity.class, false, bundle);
    }

    /**
     * True from the start of a move animation until its snapshot has been removed. onItemClick and
     * onBackPressed ignore input while it is set.
     */
    boolean bAnimationing = false;

    /**
     * Moves the snapshot into a fresh overlay, then translates it from startLocation to
     * endLocation over 300 ms. The type of v tells the direction: a DragGrid means a user channel
     * is going to the other grid, and anything else means the reverse.
     */
    private void animateToGrid(View view, int[] startLocation, int[] endLocation, final CateData data,
                               final GridView v) {

        int[] _location = new int[2];
        view.getLocationInWindow(_location);
        final ViewGroup overlay = createOverlay();
        final View _view = addViewAt(overlay, view, _location);

        TranslateAnimation ta = new TranslateAnimation(startLocation[0],
                endLocation[0], startLocation[1], endLocation[1]);

        ta.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        // Keeps the snapshot at its end position until it is removed from the overlay.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(ta);
        _view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bAnimationing = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // User to other: the channel goes to the front of the other list and the recommend
                // section is shown.
                if (v instanceof DragGrid) {
                    otherAdapter.getChannels().add(0, data);
                    otherGrid.setAdapter(otherAdapter);
                    userAdapter.getChannels().remove(data);
                    userAdapter.notifyDataSetChanged();
                    recommendLayout.setVisibility(View.VISIBLE);
                } else {
                    // Other to user: the channel was added to the user list hidden in onItemClick,
                    // so it is only revealed now. The recommend section is hidden once the other
                    // list is empty.
                    data.setVisibile(true);
                    List<CateData> channels = otherAdapter.getChannels();
                    channels.remove(data);
                    otherGrid.setAdapter(otherAdapter);
                    userAdapter.notifyDataSetChanged();
                    if(channels.size()==0){
                        recommendLayout.setVisibility(View.INVISIBLE);
                    }

                }

                // Waits 10 ms off the UI thread, then removes the snapshot and clears the flag
                // back on the UI thread, because views may only be changed there. Setting changed
                // here makes the result report the edited list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(10);
                        ChannelActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                overlay.removeView(_view);
                                bAnimationing = false;
                                changed = true;

                            }
                        });
                    }
                }).start();

            }
        });
    }

    /**
     * userList and the user adapter hold the same list object, so changes made through the adapter
     * are also seen through userList.
     */
    private void initUserGrid(ArrayList<CateData> channelList) {
        userList = channelList;
        userAdapter = new UserChannelAdapter(ChannelActivity.this, channelList,
                editMode);
        userGrid.setAdapter(userAdapter);
        userGrid.setOnItemClickListener(ChannelActivity.this);

        otherAdapter = new ChannelAdapter(ChannelActivity.this, otherList);
    }


    /**
     * Does nothing but close the screen if the user grid was never set up. The cast needs the
     * adapter to hold an ArrayList. The list is saved through the editchannel manager's
     * ChannelManager, not the api ChannelManager used to load channels.
     */
    private void finishWithResult(int index) {
        if (userAdapter != null) {
            ArrayList<CateData> list = (ArrayList<CateData>) userAdapter.getChannels();
            CategoryState event = new CategoryState();
            event.setCates(list);
            event.setSelectedIndex(index);
            event.setHasMore(changed);
            EventBus.getDefault().post(event);
            com.braretix.headline.view.editchannel.manager.ChannelManager.saveChannels(this, list);
        }
        // finish runs before the slide-down transition is set, and that order is the one
        // overridePendingTransition expects.
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out);

    }

    /**
     * Makes the window as wide as the display and anchors it to the bottom, then binds the views
     * and listeners. It must run after setContentView, because it looks up views by id.
     */
    private void initToolbar() {
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置suspend_window的宽度为手机屏幕的宽度
        wl.width = window.getWindowManager().getDefaultDisplay().getWidth();
        wl.gravity = Gravity.BOTTOM;
        wl.y = 0;
        window.setAttributes(wl);

        setTitleBarHidden(true);
        allowSwipeBack(true);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_channel_recommend);
        userGrid = (DragGrid) findViewById(R.id.userGridView);
        otherGrid = (OtherGridView) findViewById(R.id.otherGridView);
        stateDesc =  (TextView) findViewById(R.id.tv_state_desc);
        closeButton = (ImageView) findViewById(R.id.iv_channel_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        editText = (TextView) findViewById(R.id.tv_edit_channl);
        scrollerView = (ChannelScrollerView) findViewById(R.id.channel_scroll);
        lineLayout = (RelativeLayout) findViewById(R.id.rl_line);
        scrollerView.setScrollViewListener(new ScrollListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int scrollX, final int scrollY, int oldScrollX, int oldScrollY, final int state) {
                lineLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The divider line is shown only once the content has scrolled more than 3
                        // px from the top. For example, scrollY 2 hides it and scrollY 10 shows
                        // it.
                        if(scrollY<=3){
                            lineLayout.setVisibility(View.INVISIBLE);
                        }else {
                            lineLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Pull-to-close is allowed only while the listener reports state 0 and is turned
                // off for any other state.
                if(state==0){
                    setPullToBackEnabled(true);
                }else{
                    setPullToBackEnabled(false);
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode. The label, hint text, scroller state and adapter are updated
                // together so they stay in step.
                editMode = !editMode;
                if(editMode){
                    editText.setText("完成");
                    stateDesc.setText("拖拽可以排序");
                    scrollerView.setEditState(true);
                }else{
                    editText.setText("编辑");
                    stateDesc.setText("点击进入频道");
                    scrollerView.setEditState(false);
                }
                userAdapter.setEditMode(editMode);
                userAdapter.notifyDataSetChanged();
            }
        });
        createOverlay();
        // Attaches an empty adapter so the grid has one before channels arrive. The recommend
        // section stays hidden until updateOtherGrid gets a non-empty list.
        otherAdapter = new ChannelAdapter(ChannelActivity.this, otherList);
        otherGrid.setAdapter(otherAdapter);
        recommendLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The launch bundle must hold the extras written by start(). Every channel is made visible and
     * only the one at selectedPosition is selected; with position 2 and five channels, only item 2
     * is selected.
     */
    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        String cateJson = bundle.getString("mCateList");
        Logger.info("hhh---,"+cateJson);
        selectedPosition = bundle.getInt("position");
        userList = JsonUtil.parseList(cateJson, CateData.class);
        for (int i=0;i<userList.size();i++){
            if(i==selectedPosition){
                userList.get(i).setSelected(true);
                userList.get(i).setVisibile(true);
            }else{
                userList.get(i).setSelected(false);
                userList.get(i).setVisibile(true);
            }

        }
        stateHelper = new DatabaseHelper(this);
        channelCallback = new CateListListener() {
            @Override
            public void onCateLoaded(ArrayList<CateData> cateData) {
                updateOtherGrid(cateData);
            }

            @Override
            public void onCateRefreshed(ArrayList<CateData> cateData) {
                updateOtherGrid(cateData);
            }
        };
        channelRequest = new ChannelManager(channelCallback);
        // Passes the user list so the manager can load the other channels; the result comes back
        // through channelCallback.
        channelRequest.loadChannels(userList);
        initUserGrid(userList);
    }
    /**
     * Builds a new adapter each time rather than changing the old one. An empty list hides the
     * recommend section and any other list shows it.
     */
    public void updateOtherGrid(ArrayList<CateData> channelList) {
        otherList = channelList;
        otherAdapter = new ChannelAdapter(ChannelActivity.this, otherList);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(this);
        if(channelList.size()==0){
            recommendLayout.setVisibility(View.INVISIBLE);
        }else{
            recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty; the closing transition is set in finishWithResult.
     */
    @Override
    protected void applyTransitionAnimation() {
    }

    /**
     * super is not called, so the screen closes only through finishWithResult. After any change
     * the index becomes the channel count; with six channels that is 6, one past the last index.
     */
    @Override
    public void onBackPressed() {
        if (!bAnimationing) {
            if (changed) {
                selectedPosition = userAdapter.getCount();
            }
            finishWithResult(selectedPosition);
            resultSent = true;
        }
    }
    /**
     * The swipe threshold is set before super.onCreate. initToolbar must run before initViews,
     * because the channel callback and initUserGrid use the grids that initToolbar looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeThreshold(1.0f);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        EventBus.getDefault().register(this);
        initToolbar();
        initViews();
        setDragEdge(ScreenAnchor.DragEdge.TOP);
        setPullToBackEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Covers exits that skip onBackPressed and item taps, such as the swipe gesture, so a result
     * is still posted and saved once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!resultSent) {
            if (changed) {
                selectedPosition = userAdapter.getCount();
            }
            finishWithResult(selectedPosition);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns edit mode on directly instead of toggling it, and marks the list as changed even if
     * nothing has moved yet.
     */
    public void onEventMainThread(StartEditEvent event) {
        editMode = true;
        editText.setText("完成");
        scrollerView.setEditState(true);
        userAdapter.setEditMode(editMode);
        userAdapter.notifyDataSetChanged();
        stateDesc.setText("拖拽可以排序");
        changed = true;
    }

    /**
     * Taps are ignored while a move is animating. Both move paths snapshot the cell first and wait
     * 50 ms before reading the target location.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        if (bAnimationing) {
            return;
        }
        switch (parent.getId()) {
            case R.id.userGridView:
                if (editMode) {
                    // The first user channel cannot be removed in edit mode.
                    if (position == 0) {
                        return;
                    }
                    final ImageView imageView = createSnapshot(view);
                    if (imageView != null) {
                        final int[] startLocation = new int[2];
                        view.getLocationInWindow(startLocation);
                        final CateData channel = ((UserChannelAdapter) parent.getAdapter()).getChannel(position);
                        channel.setNew(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // The snapshot heads for the top-left corner of the other
                                    // grid, where animateToGrid inserts the channel at index 0.
                                    otherGrid.getLocationInWindow(endLocation);
                                    animateToGrid(imageView, startLocation,
                                            endLocation, channel, userGrid);
                                    view.setVisibility(View.INVISIBLE);
                                    otherGrid.refreshLayout();
                                    userGrid.removeItem(position);
                                } catch (Exception e) {

                                }
                            }
                        }, 50);
                    }
                } else {
                    // Outside edit mode, a tap picks that channel and closes the screen with its
                    // position as the selected index.
                    CateData channel = ((UserChannelAdapter) parent.getAdapter()).getChannel(position);
                    channel.setNew(false);
                    finishWithResult(position);
                    resultSent = true;
                }
                break;
            case R.id.otherGridView:
                final ImageView imageView = createSnapshot(view);
                if (imageView != null) {
                    final int[] startLocation = new int[2];
                    view.getLocationInWindow(startLocation);
                    final CateData channel = ((ChannelAdapter) parent.getAdapter()).getChannel(position);
                    // The channel is added to the user list right away but hidden, so its cell
                    // holds a place; it is revealed when the animation ends.
                    channel.setNew(true);
                    channel.setVisibile(false);
                    userAdapter.addChannel(channel);
                    // Hides the last visible user cell, which is meant to be the newly added one,
                    // until the snapshot arrives.
                    userGrid.getChildAt(userGrid.getLastVisiblePosition()).setVisibility(View.INVISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // Read after the 50 ms delay, so the grid has laid out the new
                                // cell and its window position is known.
                                userGrid.getChildAt(userGrid.getLastVisiblePosition())
                                        .getLocationInWindow(endLocation);
                                animateToGrid(imageView, startLocation,
                                        endLocation, channel, otherGrid);
                                view.setVisibility(View.INVISIBLE);
                                otherGrid.removeItem(position);
                            } catch (Exception e) {

                            }
                        }
                    }, 50);

                }

                break;
            default:
                break;
        }
    }

}
