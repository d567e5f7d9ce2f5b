/*
 * A bottom menu view that inflates a layout with share, reply, sticky and cancel items and
 * forwards each click to an OnMenuClickListener. A click with no listener set does nothing. The
 * sticky item is visible only when menuType is 1.
 */
package app.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alneto.app.R;

public class BottomMenuView extends RelativeLayout {

    public View contentView;
    public TextView shareSquareText;
    public TextView stickyText;
    public TextView replyText;
    public TextView cancelText;
    public OnMenuClickListener listener;
    /**
     * menuType is read only inside initView. The attribute constructors never assign it before
     * calling initView, so views built that way keep 0 and hide the sticky item.
     */
    public int menuType;

    public BottomMenuView(Context context, int menuType) {
        super(context);

        // menuType must be assigned before initView, because initView reads it to decide the
        // sticky item's visibility.
        this.menuType = menuType;

        initView(context);

    }

    /**
     * Every click handler reads the listener field at click time, so a listener set after
     * construction still receives clicks.
     */
    private void bindClicks(){

        shareSquareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onShare();
            }
        });

        replyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onReply();
            }
        });
        stickyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.sticky();
            }
        });

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener != null) listener.cancel();
            }
        });

    }

    private void initView(Context context) {

        // The layout is inflated with no parent and then added as a child. Layout parameters
        // declared on its root are therefore not applied, and addView gives it default ones.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_q_chat_bottom_menu, null);
        shareSquareText = contentView.findViewById(R.id.share_square);
        stickyText = contentView.findViewById(R.id.sticky_text);
        replyText = contentView.findViewById(R.id.reply_text);

        if(menuType == 1) stickyText.setVisibility(VISIBLE);
        else stickyText.setVisibility(GONE);

        // bindClicks dereferences all four text views, so each lookup has to happen before it
        // runs.
        cancelText = contentView.findViewById(R.id.cancel_text);
        addView(contentView);

        bindClicks();

    }

    public void setListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuClickListener{

        void onShare();

        void onReply();

        void cancel();

        void sticky();

    }

    public BottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BottomMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
