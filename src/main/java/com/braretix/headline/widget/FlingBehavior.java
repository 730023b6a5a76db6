/*
 * Changes AppBarLayout's fling handling. Each nested pre-scroll records whether the last drag
 * moved up (dy > 0). A later fling whose velocity sign disagrees with that direction has its sign
 * flipped. For a downward fling from a RecyclerView, the consumed flag passed to the base behavior
 * is set from how far down the list is.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FlingBehavior extends AppBarLayout.Behavior {
   /**
    * Written in onNestedPreScroll and read in the next onNestedFling.
    */
   private boolean mScrollingUp;


   public FlingBehavior() {
   }

   public FlingBehavior(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {

      super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

      // Only the direction of the most recent pre-scroll is kept.
      mScrollingUp = dy > 0;
   }

   @Override
   public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {


      //mScrollingUp 判断是否向上滑动
      //  velocityY > 0 的时候是向上滑动   velocityY < 0 的时候是向下滑动
      if ((velocityY > 0 && !mScrollingUp) || (velocityY < 0 && mScrollingUp)) {
         // Example: a velocity of 800 after a downward drag becomes -800.
         velocityY = velocityY * -1;
      }

      //Recyclerview 如果是向下滑动 ，不处理fling
      if (target instanceof RecyclerView && velocityY < 0) {
         final RecyclerView recyclerView = (RecyclerView) target;
         final View firstChild = recyclerView.getChildAt(0);
         final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
         // Example: if the first visible child sits at adapter position 5, consumed becomes true;
         // at position 3 or less it is false.
         consumed = childAdapterPosition > 3;
      }
      return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
   }

}
