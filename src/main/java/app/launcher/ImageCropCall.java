package app.launcher;

import com.alneto.app.ui.activity.ImageCropActivity;
import com.hjq.base.BaseActivity;

import java.io.File;

import n.b.b.c_2;
import n.b.c.b.a;
import n.b.c.b.e_2;

public class ImageCropCall extends a {
    public ImageCropCall(Object[] objArr) {
        super(objArr);
    }

    @Override // n.b.c.b.a
    public Object g(Object[] objArr) {
        // Six slots in fixed order: activity, source file, two e_2.l values, crop listener, c_2.
        // Reordering breaks the casts.
        ImageCropActivity.launchCrop((BaseActivity) a[0], (File) a[1], e_2.l(a[2]), e_2.l(a[3]), (ImageCropActivity.ImageCropListener) a[4], (c_2) a[5]);
        return null;
    }
}
