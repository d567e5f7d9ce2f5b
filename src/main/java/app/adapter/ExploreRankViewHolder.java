/*
 * Holds direct references to the views of one ranking row in a RecyclerView, so binding code can
 * fill the cover, rank, title, four avatar slots, user count and enter button without searching
 * the view tree again. The holder sets no content or listeners itself; whatever binds it must do
 * that for every position.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.hjq.shape.view.ShapeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class ExploreRankViewHolder extends RecyclerView.ViewHolder {

    //聊吧图片
    public RoundedImageView coverImage;
    //排行榜
    public TextView rankText;
    //名称
    public TextView titleText;
    //头像一
    public RoundedImageView avatarOne;
    //头像二
    public RoundedImageView avatarTwo;
    //头像三
    public RoundedImageView avatarThree;
    //头像四
    public RoundedImageView avatarFour;
    //用户数量
    public TextView userCountText;
    //进入
    public ShapeTextView enterButton;

    //根布局
    public LinearLayout rootView;

    /**
     * Each lookup runs once per holder, and RecyclerView then reuses the holder for other
     * positions. An ID that is missing from the inflated layout leaves its field null.
     */
    public ExploreRankViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.v_item_view);
        rankText = itemView.findViewById(R.id.tv_rank);
        coverImage = itemView.findViewById(R.id.iv_cover);
        titleText = itemView.findViewById(R.id.tv_title);
        avatarOne = itemView.findViewById(R.id.iv_avatar_1);
        avatarTwo = itemView.findViewById(R.id.iv_avatar_2);
        avatarThree = itemView.findViewById(R.id.iv_avatar_3);
        avatarFour = itemView.findViewById(R.id.iv_avatar_4);
        userCountText = itemView.findViewById(R.id.tv_user_count);
        enterButton = itemView.findViewById(R.id.tv_enter);
    }
}
