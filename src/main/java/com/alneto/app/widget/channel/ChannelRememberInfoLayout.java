/*
 * Shows a channel summary card: a header image, a title, an online-count label, up to three member
 * avatars and a join control, all bound from one inflated layout. Each constructor inflates and
 * binds the child views. setData then fills them in one pass, and setJoinListener wires the join
 * control to open the channel's discussion screen for a given id. Images load asynchronously
 * through GlideApp, so setData returns before the pictures appear.
 */
package com.alneto.app.widget.channel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alneto.app.R;
import com.alneto.app.ui.activity.channel.ChannelDiscussDetailActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import com.alneto.app.http.glide.GlideApp;

import java.util.List;

public class ChannelRememberInfoLayout extends LinearLayout {
    private RoundedImageView headImage;
    private TextView titleText;
    private TextView onlineNumber;
    private RoundedImageView avatarImage1;
    private RoundedImageView avatarImage2;
    private RoundedImageView avatarImage3;
    private TextView joinText;
    public ChannelRememberInfoLayout(Context context) {
        super(context);
        initView();
    }

    public ChannelRememberInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChannelRememberInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ChannelRememberInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        // Inflating with a null parent drops the XML root's layout params, so addView below gives
        // the card full width and content height explicitly.
        View view= LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_remember,null);
        headImage=view.findViewById(R.id.head_image);
        titleText=view.findViewById(R.id.title_text);
        onlineNumber=view.findViewById(R.id.online_number);
        avatarImage1=view.findViewById(R.id.avatar_image_1);
        avatarImage2=view.findViewById(R.id.avatar_image_2);
        avatarImage3=view.findViewById(R.id.avatar_image_3);
        joinText=view.findViewById(R.id.join_text);
        addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        onViewInflated();

    }

    private void onViewInflated(){

    }

    /**
     * The request is tied to this view's context, and url is passed to Glide as given.
     */
    private void loadHeadImage(String url){
        GlideApp.with(getContext()).load(url).into(headImage);
    }

    private void setTitle(String title){
        titleText.setText(title);
    }

    private void setOnlineNumber(long number){
        // The count is followed directly by the suffix, so 12 renders as "12人在线".
        onlineNumber.setText(number+"人在线");
    }

    /**
     * Null or an empty list hides all three avatar slots. One or two URLs fill the leading slots
     * and hide the rest. Three or more fill all three slots, and any URLs after the third are
     * ignored.
     */
    private void loadAvatars(List<String> avatarUrls){
        if (avatarUrls==null||avatarUrls.size()<=0){
            avatarImage1.setVisibility(GONE);
            avatarImage2.setVisibility(GONE);
            avatarImage3.setVisibility(GONE);
        }else {
            if (avatarUrls.size()==1){
                GlideApp.with(getContext()).load(avatarUrls.get(0)).into(avatarImage1);
                avatarImage2.setVisibility(GONE);
                avatarImage3.setVisibility(GONE);
            }else if (avatarUrls.size()==2){
                GlideApp.with(getContext()).load(avatarUrls.get(0)).into(avatarImage1);
                GlideApp.with(getContext()).load(avatarUrls.get(1)).into(avatarImage2);
                avatarImage3.setVisibility(GONE);
            }else {
                GlideApp.with(getContext()).load(avatarUrls.get(0)).into(avatarImage1);
                GlideApp.with(getContext()).load(avatarUrls.get(1)).into(avatarImage2);
                GlideApp.with(getContext()).load(avatarUrls.get(2)).into(avatarImage3);
            }
        }
    }

    /**
     * Fills every part of the card in a fixed order; avatarUrls may be null or empty, which hides
     * the avatar images.
     */
    public void setData(String headImageUrl,String title,long onlineNumber,List<String> avatarUrls){
        loadHeadImage(headImageUrl);
        setTitle(title);
        setOnlineNumber(onlineNumber);
        loadAvatars(avatarUrls);
    }

    /**
     * The click handler captures id and casts this view's context to Activity, so the card must be
     * hosted in an Activity context or the cast throws when the join text is tapped. Calling this
     * again replaces the previous listener.
     */
    public void setJoinListener(long id) {
        joinText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelDiscussDetailActivity.start((Activity) getContext(),id);
            }
        });
    }
}
