/*
 * Renders a chat conversation in a RecyclerView from a list of IMMessage objects that the adapter
 * holds by reference and reads on every count, type and bind call. An entry whose uuid is null is
 * drawn as a time separator row. Every other entry is classified by direction (incoming on the
 * left, others on the right) and message type into an internal code, and that code is mapped to a
 * layout resource. getItemViewType returns that layout id directly, so onCreateViewHolder can
 * inflate it without another lookup. bindMessage then applies the selection highlight, the avatar,
 * the sending spinner and the per-type content, and routes clicks to optional listeners.
 */
package com.alneto.app.nim.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.util.ChatTextUtils;
import app.util.ImageLoader;
import app.nim.attachment.CommunityAttachment;
import app.nim.chat.media.ChatSessionInfo;
import app.nim.chat.media.MessageThumbLoader;
import app.nim.chat.media.MessageBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 对话消息列表的adapter
 */
public class MessageListAdapter extends RecyclerView.Adapter<RViewHolder> {
    // model type
    private static final int TYPE_TEXT_LEFT = 0x00020000;  // 左边的文本消息
    private static final int TYPE_IMAGE_LEFT = 0x00020001;  // 左边的图片消息
    private static final int TYPE_AUDIO_LEFT = 0x00020002;  // 左边的声音消息
    private static final int TYPE_VIDEO_LEFT = 0x00020003;  // 左边的视频消息
    private static final int TYPE_CUSTOM_LEFT = 0x00020004;  // 左边的自定义消息
    private static final int TYPE_UNKNOWN_LEFT = 0x00200099;  // 左边的未知类型

    /**
     * These codes never reach RecyclerView: getItemViewType passes each one through getLayoutRes.
     * Because they are only compared for equality, their values only need to be distinct.
     */
    private static final int TYPE_TEXT_RIGHT   = 0x00030000;  // 右边的文本消息
    private static final int TYPE_IMAGE_RIGHT  = 0x00030001;   // 右边的图片消息
    private static final int TYPE_AUDIO_RIGHT  = 0x00030002;   // 右边的声音消息
    private static final int TYPE_VIDEO_RIGHT  = 0x00030003;   // 右边的视频消息
    private static final int TYPE_CUSTOM_RIGHT = 0x00030004;   // 右边的自定义消息
    private static final int TYPE_UNKNOWN_RIGHT = 0x00030099;  // 右边的未知类型

    private Context context;
    // 消息集合
    private List<IMMessage> messages;

    /**
     * Created once from the constructor's context and reused for every onCreateViewHolder call.
     */
    private LayoutInflater inflater;
    // 媒体消息数据加载器
    private MessageThumbLoader mediaHelper;
    // 日期分隔条的时间格式
    private SimpleDateFormat timeFormat;
    // 用于获取双方的头像和昵称
    private ChatSessionInfo userInfoProvider;

    /**
     * Both listeners may stay null. Each click handler checks for null when it fires, so a
     * listener set after rows are bound still receives later clicks.
     */
    private AvatarClickListener avatarClickListener;
    private MessageBinder messageClickListener;

    /**
     * Compared with each holder's layout position in bindMessage; NO_POSITION (-1) matches no row,
     * so nothing is highlighted. setSelectedPosition writes both fields with the same value.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    public int selectedIndex = RecyclerView.NO_POSITION;

    public MessageListAdapter(Context context, List<IMMessage> messages, ChatSessionInfo userInfoProvider) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mediaHelper = new MessageThumbLoader(context);
        this.messages = messages;
        this.userInfoProvider = userInfoProvider;
        // Separator rows show month-day and 24-hour time without a year, formatted in the device's
        // default locale.
        timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    }

    /**
     * 消息绑定，分以下消息类型
     */
    private void bindMessage(RViewHolder holder, IMMessage message) {
        // The highlight is only applied here, so a change to selectedPosition appears only once
        // the affected rows are rebound. The else branch resets recycled views that were
        // highlighted for an earlier position.
        if (selectedPosition == holder.getLayoutPosition()) {
            holder.getItemView().setBackgroundColor(ContextCompat.getColor(context, R.color.color_E8E9FE));
        } else { // default
            holder.getItemView().setBackgroundColor(Color.TRANSPARENT);
        }

        // Every layout bound by this method, including the custom and unknown ones, must contain
        // iv_head_picture as a RoundedImageView, or this cast or the calls that follow fail.
        RoundedImageView iv = (RoundedImageView) holder.getImageView(R.id.iv_head_picture);

        // 头像
        if (message.getDirect() == MsgDirectionEnum.In) { //左边
            // Incoming messages load their avatar from getSelfUserInfo and are the only rows that
            // get an avatar click handler; the outgoing branch loads from getUserInfo and attaches
            // no listener.
            ImageLoader.loadImageWithPlaceholder(context, iv,  userInfoProvider.getSelfUserInfo().getAvatar(), R.color.default_image);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (avatarClickListener != null) {
                        avatarClickListener.onAvatarClick(holder, iv, message);
                    }
                }
            });
        } else {
            // 自己的头像
            ImageLoader.loadImageWithPlaceholder(context, iv,  userInfoProvider.getUserInfo().getAvatar(), R.color.default_image);
        }


        // 发送中的动画
        if (mediaHelper.isSending(message)) {

            // Visibility is set on both branches because holders are recycled, and a spinner left
            // visible from an earlier sending message would otherwise remain.
            holder.setVisible(R.id.progress_status, true);
        } else {
            holder.setVisible(R.id.progress_status, false);
        }

        // The type is derived again from the message rather than taken from the holder's view
        // type, because the view type is a layout id.
        int type = getMessageType(message);
        switch (type) {
            case TYPE_TEXT_LEFT:
            case TYPE_TEXT_RIGHT:
                // 文本信息
                // nickname
                if (TYPE_TEXT_LEFT == type) {
                    // Incoming rows show the nickname carried by the message; outgoing rows use
                    // the name from the session info provider.
                    holder.getTextView(R.id.nickname_chat_text).setText(message.getFromNick());
                } else {
                    // 自己的昵称
                    holder.getTextView(R.id.nickname_chat_text).setText(userInfoProvider.getUserInfo().getName());
                }

                TextView tvMsg = holder.getTextView(R.id.tv_chat_msg);
                ChatTextUtils.setContentText(tvMsg, message.getContent());

                tvMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageClickListener != null) {
                            // Each clickable content view hands the holder and message to
                            // MessageBinder.bind, which decides what a click on that message does.
                            messageClickListener.bind(holder, message);
                        }
                    }
                });
                break;
            case TYPE_AUDIO_LEFT:
            case TYPE_AUDIO_RIGHT:
                // Assumes an audio message always carries an AudioAttachment. Audio rows set no
                // nickname, unlike the text, image and video rows.
                AudioAttachment att = (AudioAttachment) message.getAttachment();
                // 绑定数据
                holder.setText(R.id.tv_audio_time, mediaHelper.formatAudioDuration(att.getDuration()));
                RelativeLayout l = holder.getRelativeLayout(R.id.layout_audio_msg);
                // 设置音频消息框宽度
                mediaHelper.setAudioBubbleWidth(l, att.getDuration());
                holder.getRelativeLayout(R.id.layout_audio_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageClickListener != null) {
                            messageClickListener.bind(holder, message);
                        }
                    }
                });
                break;
            case TYPE_IMAGE_LEFT:
            case TYPE_IMAGE_RIGHT:
                // nickname
                if (TYPE_IMAGE_LEFT == type) {
                    holder.getTextView(R.id.nickname_chat_text).setText(message.getFromNick());
                } else {
                    // 自己的昵称
                    holder.getTextView(R.id.nickname_chat_text).setText(userInfoProvider.getUserInfo().getName());
                }

                ImageAttachment image_att = (ImageAttachment) message.getAttachment();

                RoundedImageView imageView = (RoundedImageView) holder.getImageView(R.id.iv_msg_img);

                // When no thumbnail is available, the placeholder colour is set explicitly so that
                // a recycled view does not keep the previous message's picture.
                Bitmap bmp = mediaHelper.getImageThumb(image_att);
                if (bmp != null) {
                    imageView.setImageBitmap(bmp);
                } else {
                    imageView.setImageResource(R.color.default_image);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageClickListener != null) {
                            messageClickListener.bind(holder, message);
                        }
                    }
                });
                break;
            case TYPE_VIDEO_LEFT:
            case TYPE_VIDEO_RIGHT:
                // nickname
                if (TYPE_VIDEO_LEFT == type) {
                    holder.getTextView(R.id.nickname_chat_text).setText(message.getFromNick());
                } else {
                    // 自己的昵称
                    holder.getTextView(R.id.nickname_chat_text).setText(userInfoProvider.getUserInfo().getName());
                }

                VideoAttachment video_att = (VideoAttachment) message.getAttachment();

                RoundedImageView videoImageView = (RoundedImageView) holder.getImageView(R.id.iv_msg_video_cover);

                // Same fallback as for images: a null cover bitmap is replaced by the
                // default_image colour.
                Bitmap videoBmp = mediaHelper.getVideoThumb(video_att);
                if (videoBmp != null) {
                    videoImageView.setImageBitmap(videoBmp);
                } else {
                    videoImageView.setImageResource(R.color.default_image);
                }
                videoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageClickListener != null) {
                            messageClickListener.bind(holder, message);
                        }
                    }
                });
                break;
            // Custom and unknown rows get only the shared binding done above: background, avatar
            // and sending spinner.
            case TYPE_CUSTOM_LEFT:
            case TYPE_CUSTOM_RIGHT:
                break;
            case TYPE_UNKNOWN_LEFT:
            case TYPE_UNKNOWN_RIGHT:
                break;
            default:
                break;
        }
    }

    /**
     * 消息类型
     */
    private int getMessageType(IMMessage message) {
        // Any direction other than In is treated as the user's own message and gets a right-hand
        // code.
        MsgDirectionEnum msgDirectionEnum = message.getDirect();
        MsgTypeEnum msgTypeEnum = message.getMsgType();
        if (msgDirectionEnum == MsgDirectionEnum.In) { // type left
            if  (msgTypeEnum == MsgTypeEnum.text) return TYPE_TEXT_LEFT;
            else if (msgTypeEnum == MsgTypeEnum.image) return TYPE_IMAGE_LEFT;
            else if (msgTypeEnum == MsgTypeEnum.audio) return TYPE_AUDIO_LEFT;
            else if (msgTypeEnum == MsgTypeEnum.video) return TYPE_VIDEO_LEFT;
            else if (msgTypeEnum == MsgTypeEnum.custom) {
                // 先判断下是什么类型
                if (message.getAttachment() instanceof CommunityAttachment) {
                    // Both outcomes of the CommunityAttachment check return the same code, so
                    // every custom message uses the community layout.
                    return TYPE_CUSTOM_LEFT;
                } else {
                    return TYPE_CUSTOM_LEFT;
                }

            }
            // Any MsgTypeEnum value other than text, image, audio, video or custom falls through
            // to the unknown code.
            return TYPE_UNKNOWN_LEFT;
        } else { // type right
            if  (msgTypeEnum == MsgTypeEnum.text) return TYPE_TEXT_RIGHT;
            else if (msgTypeEnum == MsgTypeEnum.image) return TYPE_IMAGE_RIGHT;
            else if (msgTypeEnum == MsgTypeEnum.audio) return TYPE_AUDIO_RIGHT;
            else if (msgTypeEnum == MsgTypeEnum.video) return TYPE_VIDEO_RIGHT;
            else if (msgTypeEnum == MsgTypeEnum.custom) {
                if (message.getAttachment() instanceof CommunityAttachment) {
                    return TYPE_CUSTOM_RIGHT;
                } else
                {
                    return TYPE_CUSTOM_RIGHT;
                }

            }
            return TYPE_UNKNOWN_RIGHT;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes separator entries, since they live in the same list as the real
        // messages.
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an incoming text message maps to TYPE_TEXT_LEFT, then to
        // R.layout.item_msg_text_left, and that id is the value onCreateViewHolder later receives.
        if (messages.get(position).getUuid() == null) return R.layout.item_msg_list_time;
        return getLayoutRes(getMessageType(messages.get(position)));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(RViewHolder holder, int position) {

        if (messages.get(position).getUuid() == null) {
            // Separator rows show only the formatted getTime of their entry; no other view in the
            // layout is touched.
            holder.setText(R.id.tv_msg_time, timeFormat.format(new Date(messages.get(position).getTime())));
        } else {
            bindMessage(holder, messages.get(position));
        }

    }

    @Override
    public RViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {

        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so the layout params from the XML are applied.
        View v = inflater.inflate(layoutId, parent, false);

        return new RViewHolder(context, v);
    }

    /**
     * Only stores the value; the caller has to rebind the old and new rows for the highlight to
     * move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.selectedIndex = selectedPosition;
    }

    public void setAvatarClickListener(AvatarClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    public void setMessageClickListener(MessageBinder messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    /**
     * Called only for taps on incoming avatars, with the holder, the tapped avatar view and the
     * bound message.
     */
    public interface AvatarClickListener {
        void onAvatarClick(RViewHolder holder, View v, IMMessage message);
    }

    /**
     * The default branch is not reached for values produced by getMessageType, because every code
     * it can return has a case here.
     */
    private int getLayoutRes(int messageType) {
        switch (messageType) {
            case TYPE_TEXT_LEFT:
                return R.layout.item_msg_text_left;
            case TYPE_TEXT_RIGHT:
                return R.layout.item_msg_text_right;
            case TYPE_AUDIO_LEFT:
                return R.layout.item_msg_audio_left;
            case TYPE_IMAGE_LEFT:
                return R.layout.item_msg_img_left;
            case TYPE_VIDEO_LEFT:
                return R.layout.item_msg_video_left;
            case TYPE_CUSTOM_LEFT:
                return R.layout.item_msg_community_left;
            case TYPE_AUDIO_RIGHT:
                return R.layout.item_msg_audio_right;
            case TYPE_IMAGE_RIGHT:
                return R.layout.item_msg_img_right;
            case TYPE_VIDEO_RIGHT:
                return R.layout.item_msg_video_right;
            case TYPE_UNKNOWN_LEFT:
                return R.layout.item_msg_unknown_left;
            case TYPE_UNKNOWN_RIGHT:
                return R.layout.item_msg_unknown_right;
            case TYPE_CUSTOM_RIGHT:
                return R.layout.item_msg_community_right;
            default:
                return R.layout.item_msg_list_time;
        }
    }
}
