/*
 * Runs a first-launch guide of swipeable full-screen pages and then hands over to MainActivity.
 * initListeners builds one page per mipmap resource named guide_1_bg, guide_2_bg and so on,
 * stopping at the first missing number. It attaches the pages to a ViewPager with a circle
 * indicator, which is hidden on the last page and also when there is only one page. The last
 * page's enter button and the back key on that page both call initToolbar. initToolbar clears the
 * first-open flag, starts MainActivity with firstIn set and finishes the guide.
 */
package com.braretix.headline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gardato.aqq.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private List<View> pages;

    private void initToolbar() {
        HeadLineApp.deviceHelper.setFirstOpen(false);
        Intent main = new Intent(GuideActivity.this, MainActivity.class);
        // The launch data URI and isPush value are copied over, so MainActivity receives the same
        // ones the guide was started with.
        main.setData(getIntent().getData());
        main.putExtra("isPush", getIntent().getBooleanExtra("isPush", false));
        main.putExtra("firstIn", true);
        startActivity(main);
        finish();
    }

    @Override protected void initActionBar() {
        super.initActionBar();
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeButtonEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            // The action bar is set up and then hidden, so the guide pages have no title bar above
            // them.
            ab.hide();
        }
    }

    @Override protected void initListeners() {
        super.initListeners();
        pages = new ArrayList<>();
        int i = 1;
        View view;
        for (; ; ) {
            // getIdentifier returns 0 when no such resource exists. With guide_1_bg and guide_2_bg
            // present, i reaches 3, finds nothing, and the loop ends with two pages.
            int resId = getResources().getIdentifier("guide_" + i + "_bg", "mipmap", getPackageName());
            if (resId == 0) {
                break;
            }
            view = View.inflate(this, R.layout.guide_item, null);
            RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.rl_main);
            ll.setBackgroundResource(resId);
            pages.add(view);
            i = i + 1;
        }
        pager = (ViewPager) findViewById(R.id.pager);
        GuidePagerAdapter adapter = new GuidePagerAdapter(pages);
        pager.setAdapter(adapter);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setPageColor(getResources().getColor(R.color.half_alpha_common_white));
        indicator.setStrokeColor(getResources().getColor(R.color.half_alpha_common_white));
        indicator.setFillColor(getResources().getColor(R.color.common_white));
        float radius = getResources().getDimensionPixelSize(R.dimen.dp_4);
        indicator.setRadius(radius);
        indicator.setViewPager(pager);
        // A single page needs no dots, so the indicator is hidden and no page listener is added.
        if (pages.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            //监听页面，处理圆点显示
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override public void onPageSelected(int position) {
                    // The dots disappear on the last page, which carries the enter button, and
                    // return when the user swipes back.
                    if (position == pages.size() - 1) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        indicator.setVisibility(View.VISIBLE);
                    }
                }

                @Override public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override public void onBackPressed() {
        // Back does nothing except on the last page, where it leaves through initToolbar.
        // super.onBackPressed() is never called.
        if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
            initToolbar();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    private class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
        private List<View> pages;

        GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Pages stay in the list, so destroying only detaches the view and instantiateItem can add
         * the same view again later.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            // Every page inflates the layout with the enter button, but only the last page shows
            // and wires it.
            if (position == pages.size() - 1) {
                Button in = (Button) view.findViewById(R.id.bt_in);
                in.setVisibility(View.VISIBLE);
                in.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        initToolbar();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override public int getCount() {
            return pages != null ? pages.size() : 0;
        }
    }
}
