/*
 * Shows hot search words as tags in a FlowLayout and reports taps to an optional
 * ItemClickListener. setData builds a fresh BaseListAdapter for each list. onMeasure lets the view
 * take the full height its content needs. onFinishInflate must run before setData, since it finds
 * the FlowLayout.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdeno.common.adapter.BaseListAdapter;
import com.obdeno.common.widget.FlowLayout;
import com.gardato.aqq.R;
import com.braretix.headline.data.IndexHotWordData;
import com.braretix.headline.utils.Logger;
import com.obdeno.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HotSearchLayout extends LinearLayout {

   /**
    * Found in onFinishInflate; setData fails if it runs before inflation.
    */
   FlowLayout tagLayout;
   /**
    * May be null, in which case taps are ignored.
    */
   ItemClickListener itemClickListener;
   
   public HotSearchLayout(Context context) {
      super(context);
   }

   public HotSearchLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public HotSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Builds one tag view per word. A recycled convertView is reused and only inflated when none is
    * given.
    */
   private BaseListAdapter<IndexHotWordData> createAdapter(List<IndexHotWordData> list) {
      return new BaseListAdapter<IndexHotWordData>(list) {
         @Override
         public View getView(final int position, View convertView, ViewGroup parent) {
            final IndexHotWordData item = mList.get(position);
            if (convertView == null) {
               convertView = LayoutInflater.from(HotSearchLayout.this.getContext()).inflate(R.layout.hot_item_layout, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_tag);
            textView.setText(item.getWord());
            // Type 0 clears the selected state and any other type sets it, so the item layout can
            // style the two cases differently.
            if(item.getType() == 0){
               convertView.setSelected(false);
            }else{
               convertView.setSelected(true);
            }
            Logger.info("hhh---,data = " + item);

            // The listener is set again on every bind, so a reused view reports its current
            // position and word.
            convertView.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                  if(itemClickListener != null){
                     itemClickListener.onItemClick(position, item.getWord());
                  }
               }
            });
            return convertView;
         }
      };
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      tagLayout = (FlowLayout) findViewById(R.id.tagLayout);
      // Adds 19 dp of bottom padding, converted to pixels for the screen density.
      setPadding(0, 0, 0, DensityUtils.dip2px(this.getContext(), 19.0F));
   }


   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
      // size it can hold. With AT_MOST this lets the layout measure its full content height even
      // inside a scrolling parent.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
   }

   /**
    * Each call replaces the adapter, so the tags are rebuilt from the new list.
    */
   public void setData(ArrayList<IndexHotWordData> data) {
      tagLayout.setAdapter(createAdapter(data));
   }

   public interface ItemClickListener{
      void onItemClick(int position, String word);
   }

   public void setOnItemClickListener(ItemClickListener listener){
      itemClickListener = listener;
   }

}
