/*
 * Sets a 56 dp bar height before super.onCreate reads it, then adds activity_main into the content
 * group and colours the bar.
 */
package com.quavivik.acionbar;

import android.os.Bundle;

public class DemoActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置为默认的基础配置
		setActionBarHeightByDP(56);
		super.onCreate(savedInstanceState);

		// 做此Activity的特殊初始化配置
		setContentView(R.layout.activity_main);
		setActionBarBackgroundColor(getResources().getColor(R.color.action_bar_test_color));

	}
}
