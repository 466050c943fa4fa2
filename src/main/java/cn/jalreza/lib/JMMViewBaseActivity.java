package cn.jalreza.lib;

import android.app.Activity;

/**
 * Base of the screens that host the engine's 3D view.
 */
public class JMMViewBaseActivity extends Activity {
	protected JMMView m_JMMView;
}
