/*
 * Shows a one-line preview of a parsed link, with a trailing icon that is either a close button or
 * an arrow. showLinkInfo stores the link data and the closable flag and makes the view visible.
 * The listeners set up at construction read that stored state later: the close icon clears the
 * link and hides the view when closable, and a tap on the whole view opens the link in a web view
 * screen.
 */
package com.alneto.app.widget.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alneto.app.R;
import com.alneto.app.http.response.ParseLinkInfoBean;
import com.alneto.app.ui.activity.WebviewActivity;

public class LinkInfoLayout extends LinearLayout {
    private ImageView closeImage;
    private TextView linkText;

    private ParseLinkInfoBean linkInfo;
    /**
     * Set by showLinkInfo and read by the close icon's handler; when false the icon shows an arrow
     * and tapping it does nothing.
     */
    private boolean closable;

    public ParseLinkInfoBean getLinkInfo() {
        return linkInfo;
    }

    public LinkInfoLayout(Context context) {
        super(context);
        initView();
    }

    public LinkInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public LinkInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LinkInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // A null parent means the XML root's params are not kept, so addView applies this layout's
        // default params instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_channel_link_info, null);
        linkText = view.findViewById(R.id.link_string_text);
        closeImage = view.findViewById(R.id.close_link_image);

        addView(view);
        initListeners();
    }

    /**
     * The label falls back in order from og title to og description to the raw url.
     * TextUtils.isEmpty treats null and "" alike, so a bean with only a url shows the url. A null
     * bean leaves the stored state and visibility unchanged.
     */
    public void showLinkInfo(ParseLinkInfoBean linkInfoBean, boolean isClaosable) {
        if (linkInfoBean == null) return;
        this.linkInfo = linkInfoBean;
        this.closable=isClaosable;
        setVisibility(VISIBLE);
        // 设置右侧关闭或者箭头
        if (isClaosable) {
            closeImage.setImageResource(R.drawable.channel_link_close);
        } else {
            closeImage.setImageResource(R.drawable.arrow_white_right);
        }
        // 设置链接文本
        if (!TextUtils.isEmpty(linkInfoBean.getOg_title())) {
            linkText.setText(linkInfoBean.getOg_title());
        } else if (!TextUtils.isEmpty(linkInfoBean.getOg_description())) {
            linkText.setText(linkInfoBean.getOg_description());
        } else {
            linkText.setText(linkInfoBean.getUrl());
        }
    }

    private void initListeners() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closable){
                    linkInfo = null;
                    setVisibility(GONE);
                }
            }
        });
        // Clicking anywhere on the layout opens the web view with the stored title and url;
        // linkInfo is read at click time, so the click uses whatever showLinkInfo last stored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebviewActivity.start(getContext(), "" + getLinkInfo().getOg_title(), getLinkInfo().getUrl());
            }
        });
    }

}
