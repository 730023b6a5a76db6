/*
 * Binds one FavoriteTagData item to a row made of a channel icon, a tag name and a favorite count.
 * The views are looked up once in onFinishInflate, so setData may only be called after inflation.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.data.FavoriteTagData;

public class FavoriteChannelItemLayout extends LinearLayout {

   private TextView tagNameView;
   private TextView favoriteCountView;

   private SimpleDraweeView iconView;



   public FavoriteChannelItemLayout(Context context) {
      super(context);
   }

   public FavoriteChannelItemLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public FavoriteChannelItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }


   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      iconView = (SimpleDraweeView) findViewById(R.id.iv_channel);
      tagNameView = (TextView) findViewById(R.id.TagName);
      favoriteCountView = (TextView) findViewById(R.id.TagFavoriteCount);
   }

   /**
    * The icon is loaded from the tag's icon URI.
    */
   public void setData(FavoriteTagData data){
      iconView.setImageURI(data.getTagIcon());
      tagNameView.setText(String.valueOf(data.getTagName()));
      // A null or empty favorite count hides the count view; any other value shows it again, so a
      // recycled row never keeps a stale count.
      if(TextUtils.isEmpty(data.getTagFavoriteCount())){
         favoriteCountView.setVisibility(GONE);
      }else{
         favoriteCountView.setVisibility(VISIBLE);
         favoriteCountView.setText(data.getTagFavoriteCount());
      }
   }
}
