/*
 * Pages a list of shop items through a ViewPager, eight to a page, each page a four-column
 * GridView, with a row of dots that tracks the current page. setListDatas stores the list and
 * rebuilds every page, adapter and dot. Because the pager and dot row are found in
 * onFinishInflate, it must be called after inflation. Tapping a grid item passes the item,
 * together with the dialog given to setItemClickListener, to the registered listener.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardato.aqq.R;
import com.braretix.headline.adapter.ShopGridAdapter;
import com.braretix.headline.adapter.ViewPagerAdapter;
import com.braretix.headline.data.YiMaMiaoShopData;
import com.obdeno.common.util.DensityUtils;

import java.util.ArrayList;

public class ViewPagerGridView extends RelativeLayout {

    /**
     * Kept for inflating the page grids and creating the dot views.
     */
    private Context context;

    private ViewPager viewPager;
    private LinearLayout pointsLayout;

    private ViewPagerAdapter pagerAdapter;
    private ShopGridAdapter gridAdapter;
    private ArrayList<View> pageViews;
    private ImageView[] pointViews;

    /**
     * With four columns, eight items fill two rows per page.
     */
    private int itemsPerPage = 8;
    private int pageCount;

    private OnGridItemClickListener itemClickListener;
    private DialogFactory.ConfirmDialog itemClickDialog;
    private ArrayList<YiMaMiaoShopData.ListBean> items = new ArrayList<YiMaMiaoShopData.ListBean>();

    public ViewPagerGridView(Context context) {
        super(context);
        this.setContext(context);
    }

    public ViewPagerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
    }

    public ViewPagerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setContext(context);
    }

    private void initViews() {
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.pointsLayout = (LinearLayout) findViewById(R.id.points);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void populatePages() {
        // The 1.0 forces floating-point division. Example: 17 items give ceil(2.125) = 3 pages, 16
        // give 2, and 0 give 0, so there are no grids and no dots.
        pageCount = (int) Math.ceil(items.size() * 1.0 / itemsPerPage);
        // With one page or none the dots are hidden but keep their space, since INVISIBLE is used
        // rather than GONE.
        if (pageCount <= 1) {
            pointsLayout.setVisibility(INVISIBLE);
        } else {
            pointsLayout.setVisibility(VISIBLE);
        }
        pageViews = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            final GridView gridView = (GridView) View.inflate(context, R.layout.layout_grid_view_pager, null);
            gridView.setNumColumns(4);
            gridView.setHorizontalSpacing(DensityUtils.dip2px(context, 4.0F));
            gridView.setVerticalSpacing(DensityUtils.dip2px(context, 5.0F));
            // Each page's adapter gets the whole list along with its page index and page size. The
            // field is left holding the last page's adapter.
            gridAdapter = new ShopGridAdapter(context, items, i, itemsPerPage);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Looked up through this page's adapter, so position counts within the page,
                    // not the whole list.
                    YiMaMiaoShopData.ListBean data = (YiMaMiaoShopData.ListBean) gridView.getItemAtPosition(position);
                    // The listener and dialog are read at tap time, so setItemClickListener may be
                    // called before or after setListDatas.
                    if (data != null && itemClickListener != null) {
                        itemClickListener.onGridItemClick(data, itemClickDialog);
                    }
                }
            });
            pageViews.add(gridView);
        }

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // Old dots are removed first, so repeated setListDatas calls do not pile them up.
        pointsLayout.removeAllViews();
        pointViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageCount; i++) {
            pointViews[i] = new ImageView(context);
            if (i == 0) {//默认选中第一张图片
                pointViews[i].setImageResource(R.drawable.page_focuese);
            } else {
                pointViews[i].setImageResource(R.drawable.page_unfocuese);
            }
            // The padding is in raw pixels, not dp.
            pointViews[i].setPadding(8, 8, 8, 8);
            pointsLayout.addView(pointViews[i]);
        }

        // setOnPageChangeListener replaces any earlier listener, so rebuilding the pages does not
        // stack handlers.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the dot whose index equals position is highlighted.
                for (int i = 0; i < pageCount; i++) {
                    if (i == position) {
                        pointViews[i].setImageResource(R.drawable.page_focuese);
                    } else {
                        pointViews[i].setImageResource(R.drawable.page_unfocuese);
                    }
                }
            }
        });

    }

    public void setItemClickListener(OnGridItemClickListener listener, DialogFactory.ConfirmDialog dialog) {
        this.itemClickListener = listener;
        this.itemClickDialog = dialog;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    /**
     * The list is stored as given and not copied. A null list throws when populatePages reads its
     * size.
     */
    public void setListDatas(ArrayList<YiMaMiaoShopData.ListBean> list) {
        this.items = list;
        this.populatePages();
    }

    public interface OnGridItemClickListener {
        void onGridItemClick(YiMaMiaoShopData.ListBean data, DialogFactory.ConfirmDialog dialog);
    }
}
