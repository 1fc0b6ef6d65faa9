/*
 * In-process publish/subscribe bus where listeners register under an event name. Dispatch is
 * handed to an executor, which is single-threaded by default or a fixed pool of the given size. On
 * post, one EventDispatchTask is queued per registered name, carrying that name's listener set,
 * the posted name and the data. The static mainHandler on the main looper is shared by all bus
 * instances.
 */
package com.teltavo;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.EventDispatchTask;
import unnamed.UiEventHandler;

/**
 * 在同一个应用程序中对象之间的简单的发布与订阅
 * 如果需要不同进程或不同应用程序之间事件分发
 * 你在使用 broadcast
 *
 */
public class EventBus {

    public static final Handler mainHandler = new UiEventHandler(Looper.getMainLooper());

    private ExecutorService executor;
    private Map<String, Set<EventListener>> listenersByEvent = new ConcurrentHashMap<String, Set<EventListener>>();

    public EventBus() {
        executor = Executors.newSingleThreadExecutor();
    }

    public EventBus(int executors) {
        executor = Executors.newFixedThreadPool(executors);
    }

    public void post(String event,Object data) {
        // post does no filtering by name itself: a task is queued for every registered name, and
        // none if nothing is registered.
        for( Map.Entry<String, Set<EventListener>> subscribers : listenersByEvent.entrySet()) {
            executor.execute(new EventDispatchTask(EventBus.this, subscribers, event, data));
        }
    }

    /**
     * 注册一个事件监听器
     * @param event 事件类型
     * @param listener 观察者
     */
    public void register(String event,EventListener listener) {
        synchronized (listenersByEvent) {
            Set<EventListener> listeners = null;
            // Under the lock the listener joins the existing set or a new one; adding the same
            // listener twice leaves one copy, since the set is a HashSet.
            if (listenersByEvent.containsKey(event)) {
                listeners = listenersByEvent.get(event);
                listeners.add(listener);

            } else {
                listeners = new HashSet<EventListener>();
                listeners.add(listener);
            }
            listenersByEvent.put(event, listeners);
        }
    }
}
