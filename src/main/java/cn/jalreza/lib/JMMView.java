// Stand-in for the engine's renderer: the 3D view runs the engine's calls on its render thread
// and draws nothing.
package cn.jalreza.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.jalreza.utils.CommonUtil;

/**
 * The engine's 3D view. Engine calls run on the view's own render thread; on the first resume the
 * view starts the engine's scene, and the engine then reports {"cmd":"event_OnInitEnd"}.
 */
public class JMMView extends SurfaceView {
	private Activity mActivity;
	private final HandlerThread mGLThread;
	private final Handler mGLHandler;
	private boolean bSceneStarted = false;

	public JMMView(Context context) {
		this(context, null);
	}

	public JMMView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Covers the surface until the engine has drawn its first frame.
		setBackgroundColor(getResources().getColor(CommonUtil.getIdByName(context, "color", "mjsdk_common_mainColor")));
		mGLThread = new HandlerThread("JMMView-GL");
		mGLThread.start();
		mGLHandler = new Handler(mGLThread.getLooper());
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Runs the runnable on the render thread, after the ones queued before it.
	 */
	public void runOnGLThread(Runnable runnable) {
		mGLHandler.post(runnable);
	}

	/**
	 * The first resume starts the scene once.
	 */
	public void onResume() {
		if (!bSceneStarted) {
			bSceneStarted = true;
			final String req = new MJReqBean.SdkStartScene().getString();
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					MJSdk.getInstance().Execute(req);
				}
			});
		}
	}

	/**
	 * The engine draws only on request, so there is no frame loop to stop.
	 */
	public void onPause() {
	}

	/**
	 * Shows the surface: drops the cover colour set at construction.
	 */
	public void resetSurfaceViewBackground() {
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mGLThread.quitSafely();
	}
}
