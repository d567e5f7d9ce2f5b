package app.launcher;

import android.content.Context;

import com.alneto.app.ui.activity.ImagePreviewActivity;

import java.util.List;

import n.b.b.c_2;
import n.b.c.b.a;
import n.b.c.b.e_2;

public class ImagePreviewCall extends a {
    public ImagePreviewCall(Object[] objArr) {
        super(objArr);
    }

    @Override // n.b.c.b.a
    public Object g(Object[] objArr) {
        // Slot 0 only needs a Context, not a BaseActivity. The slots are context, image list,
        // e_2.l value, c_2.
        ImagePreviewActivity.launchPreview((Context) a[0], (List) a[1], e_2.l(a[2]), (c_2) a[3]);
        return null;
    }
}
