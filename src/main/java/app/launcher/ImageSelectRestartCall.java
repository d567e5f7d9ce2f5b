/*
 * AspectJ around-closure whose run forwards the arguments captured in its state array to
 * ImageSelectActivity.startWithPermission.
 */
package app.launcher;

import com.alneto.app.ui.activity.ImageSelectActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageSelectRestartCall extends AroundClosure {
    public ImageSelectRestartCall(Object[] objArr) {
        super(objArr);
    }

    @Override // AroundClosure
    public Object run(Object[] objArr) {
        // The slots are cast as activity, int and listener in that order, so callers must pack
        // them in that order; the run argument array is ignored.
        ImageSelectActivity.startWithPermission((BaseActivity) state[0], Conversions.intValue(state[1]), (ImageSelectActivity.OnPhotoSelectListener) state[2]);
        return null;
    }
}
