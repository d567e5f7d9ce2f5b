/*
 * Inflates view_apps into itself and fills its grid with two entries, add image and add video,
 * each an icon and a label from resources. Taps on the grid are turned into a type number and
 * passed to the listener set through setListener; with no listener, taps do nothing.
 */
package app.widget.verify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.alneto.app.R;
import com.alneto.app.http.response.ChatAppBean;

import app.adapter.ChatAppAdapter;

import java.util.ArrayList;

public class AppsPanelView extends RelativeLayout {
    public View rootView;
    private OnAppClickListener listener;


    public AppsPanelView(Context context) {
        this(context, null);
    }

    public AppsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root the layout is attached and inflate returns the root, so rootView is
        // this view itself.
        rootView = inflater.inflate(R.layout.view_apps, this);
        setupGrid();
    }

    /* 功能栏 */
    public void setupGrid() {
        GridView gv_apps = rootView.findViewById(R.id.gv_apps);
        ArrayList<ChatAppBean> chatAppBeans = new ArrayList<>();
        chatAppBeans.add(new ChatAppBean(R.drawable.channel_discuss_add_image,
                getContext().getString(R.string.channel_discuss_add_image)));
        chatAppBeans.add(new ChatAppBean(R.drawable.channel_discuss_video_add,
                getContext().getString(R.string.channel_discuss_add_video)));

        ChatAppAdapter adapter = new ChatAppAdapter(getContext(), chatAppBeans);
        gv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (listener != null) {
                    // Grid position maps to a type: 0 gives 1 (image) and 1 gives 2 (video), so
                    // this must follow the order of the list built above; any other position is
                    // ignored.
                    if (pos == 0) {
                        listener.onAppSelected(1);
                    } else if (1 == pos) {
                        listener.onAppSelected(2);
                    }
                }
            }
        });
        gv_apps.setAdapter(adapter);
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives 1 for the image entry and 2 for the video entry.
     */
    public interface OnAppClickListener {
        void onAppSelected(int type);
    }
}
