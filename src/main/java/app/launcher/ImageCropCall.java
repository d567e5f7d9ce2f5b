package app.launcher;

import com.alneto.app.ui.activity.ImageCropActivity;
import com.hjq.base.BaseActivity;

import java.io.File;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageCropCall extends AroundClosure {
    public ImageCropCall(Object[] objArr) {
        super(objArr);
    }

    @Override // AroundClosure
    public Object run(Object[] objArr) {
        // Six slots in fixed order: activity, source file, crop ratio x and y, crop listener,
        // JoinPoint (unused by launchCrop()). Reordering breaks the casts.
        ImageCropActivity.launchCrop((BaseActivity) state[0], (File) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (ImageCropActivity.OnCropListener) state[4]);
        return null;
    }
}
