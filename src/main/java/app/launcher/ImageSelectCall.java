package app.launcher;

import com.alneto.app.ui.activity.ImageSelectActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageSelectCall extends AroundClosure {
    public ImageSelectCall(Object[] objArr) {
        super(objArr);
    }

    @Override // AroundClosure
    public Object run(Object[] objArr) {
        // Slots in order: activity, max selection, select listener, JoinPoint (unused by the plain
        // launchSelect()). Reordering breaks the casts.
        ImageSelectActivity.launchSelect((BaseActivity) state[0], Conversions.intValue(state[1]), (ImageSelectActivity.OnPhotoSelectListener) state[2]);
        return null;
    }
}
