/*
 * Binds PersonalInfo to its activity_personal_information layout with the AndroidAnnotations
 * notifier. onCreate makes this instance's viewInjector current while it registers as a listener,
 * runs the base onCreate, restores the previous notifier and then sets the layout. Each
 * setContentView overload then fires onViewChanged, which fills the view fields, routes clicks
 * from six views to clickListener(View) and ends with initViews. No intent extras are read.
 */
package com.braretix.headline;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gardato.aqq.R;
import com.braretix.headline.home.UserTypeItemLayout;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalInfoActivity_
    extends PersonalInfo
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; registerInjector can add this activity to it only while onCreate has
     * it installed as the current notifier.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private void registerInjector(Bundle savedInstanceState) {
        // Adds the listener to whichever notifier is current, which onCreate arranges to be
        // viewInjector.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * A missing id leaves the field null and skips its listener.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        // Every field is set before the listener blocks, since those blocks test phoneBoundLayout,
        // extraText and nameLayout for null.
        arrowImage = ((ImageView) finder.findViewById(R.id.next_phone));
        birthdayText = ((TextView) finder.findViewById(R.id.tvBirthDay));
        thirdPartText = ((TextView) finder.findViewById(R.id.tv_connect_list));
        nameLayout = ((RelativeLayout) finder.findViewById(R.id.rlBirthDay));
        extraText = ((TextView) finder.findViewById(R.id.tv_logout));
        userTypeText = ((TextView) finder.findViewById(R.id.userType_tv));
        phoneBoundLayout = ((LinearLayout) finder.findViewById(R.id.rl_pwd));
        passwordText = ((TextView) finder.findViewById(R.id.tv_pwd));
        phoneText = ((TextView) finder.findViewById(R.id.tvInputAccountInfo));
        nameText = ((TextView) finder.findViewById(R.id.tvInputUserName));
        menstruationItem = ((UserTypeItemLayout) finder.findViewById(R.id.emmenia_item));
        passwordStatusText = ((TextView) finder.findViewById(R.id.tv_pwd_status));
        phoneLayout = ((RelativeLayout) finder.findViewById(R.id.rlUserInfo));
        avatarView = ((SimpleDraweeView) finder.findViewById(R.id.userImg));
        tipText = ((TextView) finder.findViewById(R.id.userTypeDetail_tv));
        babyItem = ((UserTypeItemLayout) finder.findViewById(R.id.hasbaby_item));
        pregnantItem = ((UserTypeItemLayout) finder.findViewById(R.id.prenancyaleady_item));
        preparePregnancyItem = ((UserTypeItemLayout) finder.findViewById(R.id.prenancy_item));
        {
            // Looked up only to attach a listener; no field keeps this view.
            View view = finder.findViewById(R.id.rlUserImg);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        // All six listeners pass only the clicked view to the single
                        // clickListener, so the view is the one thing that tells the sources
                        // apart.
                        PersonalInfoActivity_ .this.clickListener(view);
                    }

                }
                );
            }
        }
        {
            View view = finder.findViewById(R.id.rlUserName);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        PersonalInfoActivity_ .this.clickListener(view);
                    }

                }
                );
            }
        }
        if (phoneBoundLayout!= null) {
            phoneBoundLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_ .this.clickListener(view);
                }

            }
            );
        }
        {
            View view = finder.findViewById(R.id.rl_thirdpart);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        PersonalInfoActivity_ .this.clickListener(view);
                    }

                }
                );
            }
        }
        if (extraText!= null) {
            extraText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_ .this.clickListener(view);
                }

            }
            );
        }
        if (nameLayout!= null) {
            nameLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PersonalInfoActivity_ .this.clickListener(view);
                }

            }
            );
        }
        // Runs after every field and listener is in place, and again after each later
        // setContentView.
        initViews();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs viewInjector as the current notifier and keeps the old one to put back once
        // super.onCreate returns.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the content here triggers the override below, which binds the fields; they are
        // still null while super.onCreate runs.
        setContentView(R.layout.activity_personal_information);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If SdkVersionHelper.getSdkInt() is below 5 and this is a first, non-repeated back press, onBackPressed
        // is called. The event then still reaches super.onKeyDown.
        if ((SdkVersionHelper.getSdkInt() <5) && (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets the lookups in onViewChanged find the views of
        // the new content.
        viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged((HasViews) this);
    }

}
