package app.launcher;

import com.alneto.app.ui.activity.ImageSelectActivity;
import com.hjq.base.BaseActivity;

import n.b.b.c_2;
import n.b.c.b.a;
import n.b.c.b.e_2;

public class ImageSelectCall extends a {
    public ImageSelectCall(Object[] objArr) {
        super(objArr);
    }

    @Override // n.b.c.b.a
    public Object g(Object[] objArr) {
        // Slots in order: activity, e_2.l value, select listener, c_2. Reordering breaks the
        // casts.
        ImageSelectActivity.launchSelect((BaseActivity) a[0], e_2.l(a[1]), (ImageSelectActivity.ImageSelectListener) a[2], (c_2) a[3]);
        return null;
    }
}
