package app.widget.emoticon.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.widget.emoticon.model.EmoticonModel;

/**
 * One set of emoticon pages (XhsEmoticonsKeyboard's PageSetEntity): the pages it shows in the
 * pager, the icon of its toolbar tab and whether the page indicator is shown for it. The uuid
 * links the toolbar tab with the set.
 */
public class EmoticonEntity<T> {

    /**
     * Builds the view of one page of the set.
     */
    public interface PageViewFactory<T> {
        View createPageView(Context context, ViewGroup container, EmoticonModel<T> page);
    }

    /**
     * A fresh random id per instance, so two sets built from the same data still get different
     * ids.
     */
    private final String uuid = UUID.randomUUID().toString();
    private final String iconUri;
    private final boolean showIndicator;
    private final List<EmoticonModel<T>> pages = new ArrayList<>();
    private final PageViewFactory<T> pageViewFactory;

    public EmoticonEntity(String iconUri, boolean showIndicator, List<EmoticonModel<T>> pages,
                          PageViewFactory<T> pageViewFactory) {
        this.iconUri = iconUri;
        this.showIndicator = showIndicator;
        // A null page list gives a set with no pages. The pages are copied, so later changes to
        // the caller's list do not show here.
        if (pages != null) {
            this.pages.addAll(pages);
        }
        this.pageViewFactory = pageViewFactory;
    }

    public String getUuid() {
        return uuid;
    }

    /** Image URI of the toolbar tab, e.g. "drawable://icon" or "file:///…/icon.png". */
    public String getIconUri() {
        return iconUri;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public int getPageCount() {
        return pages.size();
    }

    public View createPageView(Context context, ViewGroup container, int index) {
        // index must lie in 0..getPageCount()-1. The factory gets the page model, not the index.
        return pageViewFactory.createPageView(context, container, pages.get(index));
    }
}
