package app.launcher;

import com.alneto.app.ui.activity.CameraActivity;
import com.hjq.base.BaseActivity;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CameraOpenCall extends AroundClosure {
    public CameraOpenCall(Object[] objArr) {
        super(objArr);
    }

    @Override // AroundClosure
    public Object run(Object[] objArr) {
        // Slot order 0–3 must match how callers pack it: activity, video flag, listener, JoinPoint.
        // The JoinPoint slot is not used: the activity's plain launchCapture() is called.
        CameraActivity.launchCapture((BaseActivity) state[0], Conversions.booleanValue(state[1]), (CameraActivity.OnCameraListener) state[2]);
        return null;
    }
}
