/*
 * Binds either a FavoriteTagData or a PhoneContactsEntity to one row made of a name view and a
 * second text view. The views are looked up once in onFinishInflate, so either setData overload
 * must run after inflation.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardato.aqq.R;
import com.braretix.headline.data.FavoriteTagData;
import com.braretix.headline.view.phonecontacts.PhoneContactsEntity;

public class FavoriteTagItemLayout extends LinearLayout {

   private TextView tagNameView;
   private TextView favoriteCountView;



   public FavoriteTagItemLayout(Context context) {
      super(context);
   }

   public FavoriteTagItemLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public FavoriteTagItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }


   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      tagNameView = (TextView) findViewById(R.id.TagName);
      favoriteCountView = (TextView) findViewById(R.id.TagFavoriteCount);
   }

   /**
    * Wraps the tag name in "# " and " #" and shows the count. This overload never changes the
    * count view's visibility, so a row the contact overload hid stays hidden.
    */
   public void setData(FavoriteTagData data){
      tagNameView.setText("# " + data.getTagName() + " #");
      favoriteCountView.setText(data.getTagFavoriteCount());
   }

   /**
    * A contact with no name shows only its first-name text and hides the second line; otherwise
    * the second line shows the mobile number.
    */
   public void setData(PhoneContactsEntity entity){
      if(TextUtils.isEmpty(entity.getName())){
         tagNameView.setText(entity.getNameFirst());
         favoriteCountView.setVisibility(GONE);
      }else{
         tagNameView.setText(String.valueOf(entity.getName()));
         favoriteCountView.setText(entity.getMobile());
         favoriteCountView.setVisibility(VISIBLE);
      }
   }
}
