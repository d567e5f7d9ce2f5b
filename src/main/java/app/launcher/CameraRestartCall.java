package app.launcher;

import com.alneto.app.ui.activity.CameraActivity;
import com.hjq.base.BaseActivity;

import n.b.b.c_2;
import n.b.c.b.a;
import n.b.c.b.e_2;

public class CameraRestartCall extends a {
    public CameraRestartCall(Object[] objArr) {
        super(objArr);
    }

    @Override // n.b.c.b.a
    public Object g(Object[] objArr) {
        // Same slots as CameraOpenCall: activity, e_2.b value, listener, c_2. Here they go to
        // startWithPermission.
        CameraActivity.startWithPermission((BaseActivity) a[0], e_2.b(a[1]), (CameraActivity.OnCameraListener) a[2], (c_2) a[3]);
        return null;
    }
}
