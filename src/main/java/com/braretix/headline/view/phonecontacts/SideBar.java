/*
 * Draws a vertical index of 28 labels (a leading "闺", A to Z, and "#") in equal slots, and turns
 * touches on it into jumps in a RecyclerView. A touch's Y picks a slot, and the label goes into a
 * floating_header TextView found in the parent view. The adapter's SectionIndexer then gives the
 * first position of the matching section. setRecyclerView must run before touches can scroll, and
 * sectionHeight is set only in onDraw.
 */
package com.braretix.headline.view.phonecontacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.DensityUtils;
import com.gardato.aqq.R;
import com.braretix.headline.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SideBar extends View {
	private Context context;
	private List<String> letters = new ArrayList<String>(Arrays.asList("闺",
			"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
			"#"));
	private SectionIndexer sectionIndexer = null;
	private Paint paint;
	private int sectionCount;
	private TextView floatingHeader;
	private String currentSection = "";
	private float sectionHeight;
	private RecyclerView recyclerView;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Maps a Y to a slot and clamps it. With sectionHeight 20, y 75 gives 3 ("C"), y -10 gives 0,
	 * and y 900 gives 27 ("#").
	 */
	private int indexForY(float y) {
		int section = (int) (y / sectionHeight);
		if (section < 0) {
			section = 0;
		}
		if (section > letters.size() - 1) {
			section = letters.size() - 1;
		}
		return section;
	}

	private void init() {
		sectionCount = letters.size();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#b0b0b0"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setDither(true);
		paint.setTextSize(DensityUtils.dip2px(context, 10.0F));
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Does nothing until setRecyclerView has run, and getSections must return a String[]. A label
	 * with no matching section updates the header but leaves the list in place. Exceptions thrown
	 * while stopping or scrolling are only logged.
	 */
	private void setHeaderTextAndscroll(MotionEvent event) {
		if (recyclerView != null) {
			String text = letters.get(indexForY(event.getY()));
			floatingHeader.setText(text);
			String sections[] = (String[]) sectionIndexer.getSections();
			try {
				recyclerView.stopScroll();
				for (int i = 0; i < sections.length; i++) {
					if (sections[i].equals(text)) {
						int position = sectionIndexer.getPositionForSection(i);
						LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
						layoutManager.scrollToPositionWithOffset(position, 0);
						return;
					}
				}
			}catch (Exception e){
				DebugLog.log("setHeaderTextAndscroll " + e.getMessage());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.info("hhh---,onDraw");
		float xPos = getWidth() / 2;
		// Divides as integers before the float conversion: a height of 570 over 28 slots gives 20,
		// so the last 10 px lie below the "#" slot, and indexForY clamps touches there to it.
		sectionHeight = getHeight() / sectionCount;
		Logger.info("hhh---,getHeight() = " + getHeight());

		for (int i = 0; i < letters.size(); i++) {
			// The baseline sits 5 px above the bottom of each slot, e.g. 15 for the first slot
			// when sectionHeight is 20.
			float yPos = sectionHeight * (i + 1) - 5;

			canvas.drawText(letters.get(i), xPos, yPos, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Logger.info("hhh---,onMeasure");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// The header is looked up once, on the first press, from the parent view. Pressing darkens
		// the labels until release or cancel restores the lighter color.
		case MotionEvent.ACTION_DOWN:
			if (floatingHeader == null) {
				floatingHeader = (TextView) ((View) this.getParent()).findViewById(R.id.floating_header);
			}
			setHeaderTextAndscroll(event);
			floatingHeader.setVisibility(View.VISIBLE);
			paint.setColor(Color.parseColor("#808080"));
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			setHeaderTextAndscroll(event);
			return true;
		case MotionEvent.ACTION_CANCEL:
			floatingHeader.setVisibility(View.INVISIBLE);
			paint.setColor(Color.parseColor("#b0b0b0"));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// Release applies the final position once more before hiding the header.
			setHeaderTextAndscroll(event);
			floatingHeader.setVisibility(View.INVISIBLE);
			paint.setColor(Color.parseColor("#b0b0b0"));
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * The indexer is bound only on the first call; later calls switch recyclerView but keep the
	 * first adapter's indexer. The cast to PhoneContactsAdapter happens before the instanceof
	 * check, so another adapter type fails with ClassCastException.
	 */
	public void setRecyclerView(RecyclerView recyclerView) {
		 this.recyclerView = recyclerView;
		 PhoneContactsAdapter adapter = (PhoneContactsAdapter)this.recyclerView.getAdapter();
		 if ((sectionIndexer == null) ) {
			 Object adapterObj = adapter;
			 if (adapterObj instanceof SectionIndexer) {
				 sectionIndexer = (SectionIndexer) adapterObj;
			 } else {
				 throw new RuntimeException("listview sets adpater does not implement SectionIndexer interface");
			 }
		 }
	 }

}
