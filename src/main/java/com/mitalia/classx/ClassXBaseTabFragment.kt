/*
 * Abstract base for tab fragments that logs each lifecycle callback under one tag, with the
 * instance's toString so separate instances can be told apart. Most callbacks call super and then
 * log, while onCreateView logs before delegating and onDestroyView does not log.
 */
package com.mitalia.classx

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mitalia.classx.framework.ui.ClassXBaseFragment

/**
 * 输出生命周期日志的 Tab 页 Fragment 基类
 */
abstract class ClassXBaseTabFragment : ClassXBaseFragment() {

    companion object {
        private const val TAG = "BaseTabFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate : $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView : $this")
        // Returns the base class's view unchanged, so subclasses keep its layout handling.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy : $this")
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause : $this")
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume : $this")

    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart : $this")
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop : $this")
    }
}
