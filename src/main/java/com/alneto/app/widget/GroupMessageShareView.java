/*
 * A share card for a group message. It shows a background image, the message text, the channel's
 * avatar and name, up to three online member avatars and an online count. It sits in a
 * VerticalDrawerLayout and reports hiding the drawer as a dismiss. Button taps go to a
 * ShareActionListener, which the owner sets with setListener; events before that are dropped.
 * Images load through Glide, and each bind method can be called again to refresh its part of the
 * card.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alneto.app.R;
import com.alneto.app.http.response.PiazzaBean;
import com.makeramen.roundedimageview.RoundedImageView;

import com.alneto.app.http.glide.GlideApp;
import app.util.MessageTextUtils;

import java.util.List;

public class GroupMessageShareView extends FrameLayout implements View.OnClickListener, VerticalDrawerLayout.DrawerListener {

    public interface ShareActionListener {
        void onDismiss();
        void onAddChannelClick();
        void onPickImage();
    }

    /**
     * Its hidden callback is the only source of onDismiss.
     */
    private VerticalDrawerLayout drawerLayout;

    private RoundedImageView backgroundImage;
    private PingFangTextView messageText;

    private RoundedImageView channelAvatar;
    private TextView channelName;

    private RoundedImageView memberAvatar1;
    private RoundedImageView memberAvatar2;
    private RoundedImageView memberAvatar3;

    private TextView memberCountText;

    private ShareActionListener listener;

    public GroupMessageShareView(@NonNull Context context) {
        this(context, null);
    }

    public GroupMessageShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupMessageShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View v = View.inflate(getContext(), R.layout.view_group_message_share, this);

        backgroundImage = v.findViewById(R.id.iv_bg);
        messageText = v.findViewById(R.id.message);

        channelAvatar = v.findViewById(R.id.iv_channel_avatar);
        channelName = v.findViewById(R.id.tv_channel_name);

        memberAvatar1 = v.findViewById(R.id.iv_member_avatar1);
        memberAvatar2 = v.findViewById(R.id.iv_member_avatar2);
        memberAvatar3 = v.findViewById(R.id.iv_member_avatar3);

        memberCountText = v.findViewById(R.id.tv_member_count);

        drawerLayout = v.findViewById(R.id.drawer_layout);

        v.findViewById(R.id.pre_show_camera_image).setOnClickListener(this);
        v.findViewById(R.id.pre_show_change_bg).setOnClickListener(this);
        v.findViewById(R.id.v_add_channel).setOnClickListener(this);

        drawerLayout.setListener(this);
    }

    /**
     * Called when the drawer finishes hiding; the owner is told the share card was dismissed.
     */
    @Override
    public void onDrawerHidden() {
        if (listener != null) listener.onDismiss();
    }

    /**
     * Drag events are received but need no action here.
     */
    @Override
    public void onDragStarted() {

    }

    @Override
    public void onDragSettled() {

    }

    public void loadBackground(String url) {
        GlideApp.with(getContext()).load(url).into(backgroundImage);
    }

    /**
     * Loads the channel avatar and name, then fills member avatar slots from the online avatar
     * list. The number of slots filled follows the list size.
     */
    public void bindChannel(PiazzaBean piazzaBean)
    {
        GlideApp.with(getContext()).load(piazzaBean.getAvatar_url()).into(channelAvatar);
        channelName.setText(piazzaBean.getName());
        List<String> avatarArr = piazzaBean.getOnline_user_avatar_arr();
        if(avatarArr != null && avatarArr.size()>0)
        {
            // One avatar hides slots two and three and two avatars hide slot three. Three or more
            // fill all three slots and ignore the rest of the list. An empty or null list hides
            // all three slots.
            if(avatarArr.size() == 1)
            {
                GlideApp.with(getContext()).load(avatarArr.get(0)).into(memberAvatar1);
                memberAvatar2.setVisibility(GONE);
                memberAvatar3.setVisibility(GONE);
            } else if(avatarArr.size() == 2){
                GlideApp.with(getContext()).load(avatarArr.get(0)).into(memberAvatar1);
                GlideApp.with(getContext()).load(avatarArr.get(1)).into(memberAvatar2);
                memberAvatar3.setVisibility(GONE);
            } else{
                GlideApp.with(getContext()).load(avatarArr.get(0)).into(memberAvatar1);
                GlideApp.with(getContext()).load(avatarArr.get(1)).into(memberAvatar2);
                GlideApp.with(getContext()).load(avatarArr.get(2)).into(memberAvatar3);
            }

        } else {
            memberAvatar1.setVisibility(GONE);
            memberAvatar2.setVisibility(GONE);
            memberAvatar3.setVisibility(GONE);
        }
        // %s prints the online count through its string form, so it works whatever type the getter
        // returns.
        memberCountText.setText(String.format("%s人在线", piazzaBean.getOnline_count()));

    }

    public void showMessage(String message, String messageTitle) {
        // The text is built by MessageTextUtils from the message body and title, with the fixed
        // argument 5.
        messageText.setText(MessageTextUtils.buildMessage(message, messageTitle, 5));
    }

    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The camera button and the change-background button both lead to the same image-picking
        // request.
        if (v.getId() == R.id.pre_show_camera_image || v.getId() == R.id.pre_show_change_bg) {
            if (listener != null) listener.onPickImage();
        }  else if (v.getId() == R.id.v_add_channel) {
            if (listener != null) listener.onAddChannelClick();
        }
    }
}
