/*
 * A sheet view for entering a link. The user types a URL, and confirm posts it to GetLinkInfoApi
 * through EasyHttp. The parsed result is stored, and the error text is shown or hidden by the
 * result's success flag. About 400 ms later the result goes to the OnLinkListener. Cancel forwards
 * straight to the listener. Static accessors expose the private fields to the anonymous callbacks
 * and to outside callers.
 */
package app.widget.sheet;

import com.hjq.http.listener.HttpCallback;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.http.api.GetLinkInfoApi;
import com.alneto.app.http.model.HttpData;
import com.alneto.app.http.response.ParseLinkInfoBean;

public class LinkInputView extends RelativeLayout {

    public View contentView;
    private LinearLayout container;
    private TextView cancelText;
    private TextView confirmText;
    private EditText linkEdit;
    private ImageView linkIcon;
    private TextView errorText;
    public OnLinkListener listener;
    /**
     * Holds the most recent parsed result. It is null until the first response carrying data
     * arrives, and each such response replaces it.
     */
    private ParseLinkInfoBean linkInfo;
    /**
     * Serves as the EasyHttp request owner, as the callback's constructor argument, and as the
     * host for the empty-input toast.
     */
    public AppActivity activity;

    public LinkInputView(Context context) {
        super(context);

        // This constructor always sets activity, and the cast fails unless the context is an
        // AppActivity; the attribute constructor sets it only for an AppActivity context, and the
        // other constructors leave activity null, which the confirm click and requestLinkInfo use.
        this.activity = (AppActivity) context;

        initViews(context);
    }

    private void requestLinkInfo(String url){

        // Sends the url to GetLinkInfoApi; the result arrives through the onSucceed callback below.
        com.hjq.http.EasyHttp.post(activity)
                .api(new GetLinkInfoApi().setUrl(url))
                .request(new com.hjq.http.listener.HttpCallback<HttpData<ParseLinkInfoBean>>(activity) {
                    @Override
                    public void onSucceed(HttpData<ParseLinkInfoBean> data) {
                        super.onSucceed(data);
                        // A null response or one without data returns here. The previous linkInfo
                        // and the error text's visibility are left unchanged, and the listener is
                        // not called.
                        if(data == null || data.getData() == null) return;

                        setLinkInfoOf(LinkInputView.this, data.getData());
                        // The typed URL is stamped onto the parsed bean, so the listener receives
                        // the same URL the user entered.
                        linkInfoOf(LinkInputView.this).setUrl(url);

                        if(linkInfoOf(LinkInputView.this) == null) return;

                        // The error text only reflects the success flag. The listener is notified
                        // after the delay whether parsing succeeded or not.
                        if(linkInfoOf(LinkInputView.this).getSuccess()){
                            errorTextOf(LinkInputView.this).setVisibility(GONE);
                        }else{
                            errorTextOf(LinkInputView.this).setVisibility(VISIBLE);
                        }

                        // Both the listener and linkInfo are read when the runnable runs, not when
                        // it is posted. A listener change, or a newer response, within the 400 ms
                        // therefore decides what gets delivered.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(LinkInputView.this.listener != null){
                                    LinkInputView.this.listener.onLinkParsed(linkInfoOf(LinkInputView.this));
                                }
                            }
                        }, 400);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed request only delegates to the superclass. linkInfo, the error
                        // text and the listener are left untouched.
                        super.onFail(e);
                    }
                });

    }

    private void bindListeners(){
        linkEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // container is never assigned in this class, so the border change is skipped
                // unless it has been set elsewhere before focus changes.
                LinearLayout box = containerOf(LinkInputView.this);
                if(box == null) return;
                if(hasFocus){
                    box.setBackgroundResource(R.drawable.shape_stroke_blue_5r_bg);
                }else{
                    box.setBackgroundResource(R.drawable.shape_stroke_gray_5r_bg);
                }
            }
        });

        linkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected. Text made only of spaces is sent to the server
                // as it is.
                if(linkEdit.getText().toString().isEmpty()){
                  activity.toast(R.string.please_input_a_valid_url);
                }else{
                    parseLink(LinkInputView.this, linkEdit.getText().toString());
                }
            }
        });

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.cancel();
            }
        });
    }

    private void initViews(Context context) {

        // The layout is inflated with no parent and then added. The layout parameters on its root
        // are ignored, and addView gives it default ones.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_link,null);
        cancelText = contentView.findViewById(R.id.cancel_text);
        confirmText = contentView.findViewById(R.id.confirm_text);
        linkEdit = contentView.findViewById(R.id.et_add_link);
        linkEdit.requestFocus();
        linkIcon = contentView.findViewById(R.id.image_add_link);
        errorText = contentView.findViewById(R.id.link_error_text);
        addView(contentView);

        bindListeners();

    }

    public OnLinkListener getListener() {
        return listener;
    }

    /**
     * These static helpers read or write private fields of the given view. Passing null throws a
     * NullPointerException.
     */
    public static LinearLayout containerOf(LinkInputView linkInputView){

        return linkInputView.container;

    }

    public static EditText linkEditOf(LinkInputView linkInputView) {
        return linkInputView.linkEdit;
    }

    public static void parseLink(LinkInputView linkInputView, String url){

        linkInputView.requestLinkInfo(url);

    }

    public static ParseLinkInfoBean linkInfoOf(LinkInputView linkInputView){

        return linkInputView.linkInfo;

    }

    /**
     * Returns the value just assigned, which is the value of a Java assignment expression.
     */
    public static ParseLinkInfoBean setLinkInfoOf(LinkInputView linkInputView, ParseLinkInfoBean value){

        return linkInputView.linkInfo = value;

    }

    public static TextView errorTextOf(LinkInputView linkInputView){

        return linkInputView.errorText;

    }

    public ParseLinkInfoBean getLinkInfo(){

        return linkInfo;

    }

    public void setListener(OnLinkListener listener) {
        this.listener = listener;
    }

    public void setLinkInfo(ParseLinkInfoBean linkInfo) {
        this.linkInfo = linkInfo;
    }

    public interface OnLinkListener{

        void onLinkParsed(ParseLinkInfoBean info);

        void cancel();

    }

    public LinkInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(context instanceof AppActivity) this.activity = (AppActivity) context;
        initViews(context);
    }

    public LinkInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public LinkInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
}
