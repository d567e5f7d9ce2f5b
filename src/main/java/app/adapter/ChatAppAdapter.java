/*
 * Feeds an AdapterView with rows built from a list of ChatAppBean, each row showing an icon
 * resource and a function name. The constructor's list backs the count, the item lookup and the
 * binding. getView inflates a row only when no recycled view is passed, keeps its two child views
 * in a holder stored as the view tag, and reuses that holder for recycled views.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.http.response.ChatAppBean;

import java.util.ArrayList;

public class ChatAppAdapter extends BaseAdapter {
    private ArrayList<ChatAppBean> apps = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public ChatAppAdapter(Context context, ArrayList<ChatAppBean> arrayList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (arrayList != null) {
            // A null list keeps the empty default, so getCount returns 0. Otherwise the caller's
            // list is held by reference, and later changes to it are read on the next getCount or
            // getView call.
            this.apps = arrayList;
        }
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.apps.size();
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows its slot rather than its bean when the
        // list is reordered.
        return position;
    }

    public class ChatAppViewHolder {
        public ImageView icon;
        public TextView name;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup parent) {
        ChatAppViewHolder holder;
        if (view == null) {
            holder = new ChatAppViewHolder();
            view = this.inflater.inflate(R.layout.item_chat_app, null);
            holder.icon = view.findViewById(R.id.iv_icon);
            holder.name = view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ChatAppViewHolder) view.getTag();
        }
        ChatAppBean bean = this.apps.get(position);
        // A null entry skips binding, so a recycled row keeps the icon and name it showed for an
        // earlier position.
        if (bean != null) {
            holder.icon.setImageResource(bean.getIcon());
            holder.name.setText(bean.getFuncName());
        }
        return view;
    }
}
