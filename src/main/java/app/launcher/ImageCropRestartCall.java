package app.launcher;

import com.alneto.app.ui.activity.ImageCropActivity;
import com.hjq.base.BaseActivity;

import java.io.File;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImageCropRestartCall extends AroundClosure {
    public ImageCropRestartCall(Object[] objArr) {
        super(objArr);
    }

    @Override // AroundClosure
    public Object run(Object[] objArr) {
        // Same six slots as ImageCropCall, in the same order. They also go to the plain start(),
        // which is reached after the permission check.
        ImageCropActivity.start((BaseActivity) state[0], (File) state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (ImageCropActivity.OnCropListener) state[4]);
        return null;
    }
}
