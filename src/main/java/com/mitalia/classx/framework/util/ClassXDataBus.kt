/*
 * Event bus keyed by event name, with one StickyLiveData per name and a use count kept in a shared
 * map. getStickyLiveData creates or reuses the entry and adds one to its count. Each observeSticky
 * owner takes one off on ON_DESTROY, and the entry is removed once the count would drop below one.
 * Observers use version numbers to skip values sent before they subscribed, unless they asked for
 * the sticky value.
 */
package com.mitalia.classx.framework.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap

object ClassXDataBus {
    /**
     * Maps each event name to its live data and the number of getStickyLiveData calls not yet
     * released by a destroyed owner.
     */
    private val eventMap: ConcurrentHashMap<String, Pair<StickyLiveData<*>, Int>> = ConcurrentHashMap()

    /**
     * 获取指定事件的StickyLiveData
     * @param eventName 事件的名称
     * @return StickyLiveData<T>
     */
    @Synchronized
    fun <T> getStickyLiveData(eventName: String): StickyLiveData<T> {
        var eventPair = eventMap[eventName]
        if (null == eventPair) {
            eventPair = Pair(StickyLiveData<T>(eventName), 1)
            eventMap[eventName] = eventPair
        } else {
            // Pair is immutable, so a copy with count plus one is written back; a second call for
            // one name gives count 2.
            eventPair = eventPair.copy(second = eventPair.second + 1)
            eventMap[eventName] = eventPair
        }
        return eventPair.first as StickyLiveData<T>
    }

    class StickyObserver<T>(
        val liveData: StickyLiveData<T>,
        val sticky: Boolean,
        val observer: Observer<in T>
    ) :
        Observer<T> {
        /**
         * Captured at subscription: with version 3 then, the value LiveData replays on observe is
         * skipped, and the next set (version 4) is delivered.
         */
        private var lastVersion = liveData.version

        override fun onChanged(t: T) {
            // Equal versions mean this call is LiveData replaying its current value to a new or
            // reactivated observer, not a new event.
            if (lastVersion >= liveData.version) {
                //没有新数据
                if (sticky && liveData.stickyValue != null) {
                    //若允许并且使用监听事件所在的生命周期中有为监听之前已发送的V，则让新的观察者监听到之前发送的V，之后的V还是继续接收
                    this.observer.onChanged(liveData.stickyValue)
                }
                return
            }

            // Recorded before delivery so each version reaches the wrapped observer only once.
            lastVersion = liveData.version
            observer.onChanged(t)
        }
    }

    /**
     * 基于事件版本的广播消息发送者
     */
    class StickyLiveData<T>(private val eventName: String) : LiveData<T>() {
        /**
         * Remembered separately so sticky observers can receive the last sent value even when the
         * replay is not newer than their subscription.
         */
        var stickyValue: T? = null
        var version = 0

        fun observeSticky(owner: LifecycleOwner, sticky: Boolean, observer: Observer<in T>) {
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        //生命周期为DESTROY时，更改使用引用计数
                        synchronized(ClassXDataBus) {
                            eventMap[eventName]?.apply {
                                if (this.second > 1) { // 还有使用引用
                                    eventMap[eventName] =
                                        this.copy(second = this.second - 1)
                                } else {
                                    eventMap.remove(eventName)
                                }
                            }
                        }
                    }
                }
            })
            // The lifecycle hook is added before observing, so the use count is released when this
            // owner is destroyed.
            super.observe(owner, StickyObserver(this, sticky, observer))
        }

        /**
         * 使用版本和每个观测者值来另发新事件
         * @param stickyData T
         */
        fun postStickyValue(stickyData: T) {
            this.stickyValue = stickyData
            // postValue later reaches the overridden setValue on the main thread, so the version
            // still rises.
            this.postValue(stickyData)
        }

        /**
         * 使用版本和每个观测者值来另发新事件
         * @param stickyData T
         * 更新数据会直接执行，不需要`postValue`
         */
        fun setStickyValueAndNotify(stickyData: T) {
            this.stickyValue = stickyData
            this.setValue(stickyData)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            this.observeSticky(owner, false, observer)
        }

        public override fun setValue(value: T) {
            // Raised before dispatch, so StickyObserver sees a version newer than its lastVersion
            // and delivers the value.
            version++
            super.setValue(value)
        }
    }
}
