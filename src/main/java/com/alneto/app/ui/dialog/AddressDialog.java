package com.alneto.app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alneto.app.R;
import com.alneto.app.http.api.GetAddressApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.AddressBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

import app.util.UserManager;

/**
 * Bottom sheet picking a country, then a province, then a city from the address tree. The tree
 * comes from the local cache (UserManager) or, when that is empty, from GetAddressApi, and is
 * cached once loaded. A region without children ends the pick early; the levels not reached are
 * reported as id 0 and an empty name.
 */
public final class AddressDialog {

    /** Country, province and city. */
    private static final int LEVEL_COUNT = 3;

    public static final class Builder extends BaseDialog.Builder<Builder> implements OnItemClickListener {

        private final TextView[] tabViews;
        private final RecyclerView listView;
        private final TextView stateView;
        private final ImageView closeView;
        private final AddressAdapter adapter;

        /** The regions chosen so far, one per level; null for a level not chosen yet. */
        private final AddressBean[] selected = new AddressBean[LEVEL_COUNT];
        /** The choices offered at each level, filled as the levels are reached. */
        private final List<List<AddressBean>> options = new ArrayList<>();
        private int currentLevel;

        private OnListener listener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_address);
            tabViews = new TextView[]{
                    findViewById(R.id.tv_address_country),
                    findViewById(R.id.tv_address_province),
                    findViewById(R.id.tv_address_city)};
            listView = findViewById(R.id.rv_address_list);
            stateView = findViewById(R.id.tv_address_state);
            closeView = findViewById(R.id.iv_address_close);

            adapter = new AddressAdapter();
            adapter.setOnItemClickListener(this);
            listView.setLayoutManager(new LinearLayoutManager(context));
            listView.setAdapter(adapter);
            setOnClickListener(closeView, stateView);
            setOnClickListener(tabViews);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            List<AddressBean> cached = UserManager.getAddressList();
            if (cached.isEmpty()) {
                loadAddress();
            } else {
                showRoot(cached);
            }
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == closeView) {
                dismiss();
            } else if (view == stateView) {
                // Only clickable after a failed load: tapping retries.
                if (options.isEmpty()) {
                    loadAddress();
                }
            } else {
                for (int level = 0; level < currentLevel; level++) {
                    if (view == tabViews[level]) {
                        // Going back to an earlier level drops the choices made after it.
                        for (int i = level; i < LEVEL_COUNT; i++) {
                            selected[i] = null;
                        }
                        while (options.size() > level + 1) {
                            options.remove(options.size() - 1);
                        }
                        showLevel(level);
                        return;
                    }
                }
            }
        }

        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
            AddressBean item = adapter.getItem(position);
            selected[currentLevel] = item;
            List<AddressBean> children = item.getChild_arr();
            if (currentLevel < LEVEL_COUNT - 1 && children != null && !children.isEmpty()) {
                options.add(new ArrayList<>(children));
                showLevel(currentLevel + 1);
                return;
            }

            BaseDialog dialog = getDialog();
            dismiss();
            if (listener != null) {
                listener.onSelected(dialog, idOf(selected[0]), idOf(selected[1]), idOf(selected[2]),
                        nameOf(selected[0]), nameOf(selected[1]), nameOf(selected[2]));
            }
        }

        /** Fetches the whole tree (parent 0 is the top level) and caches it for the next time. */
        @SuppressWarnings("unchecked")
        private void loadAddress() {
            stateView.setText(R.string.address_dialog_loading);
            stateView.setVisibility(View.VISIBLE);
            stateView.setClickable(false);
            Context context = getContext();
            LifecycleOwner owner = context instanceof LifecycleOwner ? (LifecycleOwner) context : null;
            OnHttpListener<Object> host = context instanceof OnHttpListener ? (OnHttpListener<Object>) context : null;
            EasyHttp.post(owner)
                    .api(new GetAddressApi().setParentId(0))
                    .request(new HttpCallback<HttpData<List<AddressBean>>>(host) {

                        @Override
                        public void onSucceed(HttpData<List<AddressBean>> result) {
                            List<AddressBean> list = result == null ? null : result.getMsg();
                            if (list == null || list.isEmpty()) {
                                showLoadFailed();
                                return;
                            }
                            UserManager.setAddressJson(new Gson().toJson(list));
                            showRoot(list);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            showLoadFailed();
                        }
                    });
        }

        private void showLoadFailed() {
            stateView.setText(R.string.address_dialog_load_fail);
            stateView.setVisibility(View.VISIBLE);
            stateView.setClickable(true);
        }

        private void showRoot(List<AddressBean> list) {
            stateView.setVisibility(View.GONE);
            options.clear();
            options.add(new ArrayList<>(list));
            showLevel(0);
        }

        /** Shows the choices of a level; the tabs show the regions chosen above it. */
        private void showLevel(int level) {
            currentLevel = level;
            adapter.setList(options.get(level));
            listView.scrollToPosition(0);
            for (int i = 0; i < LEVEL_COUNT; i++) {
                TextView tab = tabViews[i];
                if (i < level) {
                    tab.setVisibility(View.VISIBLE);
                    tab.setText(nameOf(selected[i]));
                    tab.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text));
                } else if (i == level) {
                    tab.setVisibility(View.VISIBLE);
                    tab.setText(R.string.address_dialog_hint);
                    tab.setTextColor(ContextCompat.getColor(getContext(), R.color.common_accent_color));
                } else {
                    tab.setVisibility(View.GONE);
                }
            }
        }
    }

    private static int idOf(AddressBean bean) {
        return bean == null ? 0 : bean.getLocation_id();
    }

    /** The Chinese name, or the English one when a region has none. */
    private static String nameOf(AddressBean bean) {
        if (bean == null) {
            return "";
        }
        if (!TextUtils.isEmpty(bean.getName())) {
            return bean.getName();
        }
        return bean.getName_en() == null ? "" : bean.getName_en();
    }

    private static final class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

        AddressAdapter() {
            super(R.layout.item_address);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, AddressBean item) {
            holder.setText(R.id.tv_address_name, nameOf(item));
        }
    }

    /** Told the chosen regions; a level not reached has id 0 and an empty name. */
    public interface OnListener {

        void onSelected(BaseDialog dialog, int countryId, int provinceId, int cityId,
                        String country, String province, String city);
    }
}
