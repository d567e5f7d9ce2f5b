package app.launcher;

import com.alneto.app.ui.activity.CameraActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CameraRestartCall extends AroundClosure {
    public CameraRestartCall(Object[] objArr) {
        super(objArr);
    }

    @Override // AroundClosure
    public Object run(Object[] objArr) {
        // Same slots as CameraOpenCall: activity, video flag, listener, JoinPoint. Here they go to
        // startWithPermission.
        CameraActivity.startWithPermission((BaseActivity) state[0], Conversions.booleanValue(state[1]), (CameraActivity.OnCameraListener) state[2]);
        return null;
    }
}
