package app.launcher;

import android.content.Context;

import com.alneto.app.ui.activity.ImagePreviewActivity;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ImagePreviewCall extends AroundClosure {
    public ImagePreviewCall(Object[] objArr) {
        super(objArr);
    }

    @Override // AroundClosure
    public Object run(Object[] objArr) {
        // Slot 0 only needs a Context, not a BaseActivity. The slots are context, image list,
        // start index, JoinPoint (unused by launchPreview()).
        ImagePreviewActivity.launchPreview((Context) state[0], (List) state[1], Conversions.intValue(state[2]));
        return null;
    }
}
