/*
 * A bottom popup window that hosts an emoticon pager, a page indicator and a toolbar, all inflated
 * from one layout. It registers itself as the listener for both the pager and the toolbar. A
 * toolbar click moves the pager to that page set, a pager move or selection updates the indicator,
 * and a page-set change highlights the matching toolbar item. setAdapter fills the toolbar from
 * the adapter's entity list and then hands the adapter to the pager. toggle either dismisses the
 * window or closes the soft keyboard and shows the window at the bottom of the activity's root
 * view.
 */
package app.widget.emoticon;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.alneto.app.R;
import com.alneto.app.widget.keyboard.adpater.PageSetAdapter;
import com.alneto.app.widget.keyboard.widget.EmoticonsFuncView;
import com.alneto.app.widget.keyboard.widget.EmoticonsIndicatorView;
import com.alneto.app.widget.keyboard.widget.EmoticonsToolBarView;

import app.widget.emoticon.entity.EmoticonEntity;
import app.widget.emoticon.util.ScreenUtil;

import java.util.ArrayList;

public class EmoticonPopup extends PopupWindow implements EmoticonsFuncView.OnPageChangeListener, EmoticonsToolBarView.OnToolBarItemClickListener {

    private Context context;
    public EmoticonsFuncView funcView;
    public EmoticonsIndicatorView indicatorView;
    public EmoticonsToolBarView toolBarView;

    /**
     * The window is as wide as the screen and as tall as ScreenUtil's keyboard height, so it fills
     * the space the soft keyboard would take. The context must be an Activity, because toggle
     * casts it to one.
     */
    public EmoticonPopup(Context context){
        super(context, null);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_func_emoticon, null);
        setContentView(rootView);
        setWidth(ScreenUtil.getScreenWidth(this.context));
        setHeight(ScreenUtil.getKeyboardHeight(this.context));
        setAnimationStyle(R.style.PopupAnimation);
        setOutsideTouchable(true);
        update();
        // ColorDrawable(0) is a fully transparent background, so only the inflated layout is
        // visible.
        setBackgroundDrawable(new ColorDrawable(0));
        bindViews(rootView);

    }

    /**
     * This must run after setContentView, because it looks up the three child views in the
     * inflated root and wires this popup as their listener.
     */
    private void bindViews(View rootView){

        funcView = rootView.findViewById(R.id.view_epv);
        indicatorView = rootView.findViewById(R.id.view_eiv);
        toolBarView = rootView.findViewById(R.id.view_etv);

        funcView.setOnPageChangeListener(this);

        toolBarView.setOnToolBarItemClickListener(this);

    }

    @Override
    public void onPageMoved(int pagerCount, int position, EmoticonEntity emoticonEntity) {
        indicatorView.movePosition(pagerCount, position, emoticonEntity);
    }

    @Override
    public void onPageSelected(int position, EmoticonEntity emoticonEntity) {
        indicatorView.selectPosition(position, emoticonEntity);
    }

    /**
     * With a null adapter the toolbar is left as it is, but the pager still receives the null. The
     * toolbar items are filled before the pager gets the adapter.
     */
    public void setAdapter(PageSetAdapter adapter) {
        if (adapter != null) {
            ArrayList<EmoticonEntity> toolBarList = adapter.getEntityList();
            if (toolBarList != null) {
                for (EmoticonEntity entity : toolBarList) {
                    toolBarView.addToolItem(entity);
                }
            }
        }
        funcView.setAdapter(adapter);
    }

    @Override
    public void onToolBarItemClick(EmoticonEntity emoticonEntity) {
        funcView.setCurrentPageSet(emoticonEntity);
    }

    @Override
    public void onPageSetChanged(EmoticonEntity emoticonEntity) {
        toolBarView.selectItem(emoticonEntity.getUuid());
    }

    /**
     * The root view is looked up before either branch runs, so a context that is not an Activity
     * fails with a ClassCastException even when the call would only dismiss the window.
     */
    public void toggle(){
        View parent = ScreenUtil.getRootView((Activity) context);

        if(isShowing())dismiss();
        else{
            ScreenUtil.closeSoftKeyboard(context);
            showAtLocation(parent, Gravity.BOTTOM, 0,0);
        }

    }

}
