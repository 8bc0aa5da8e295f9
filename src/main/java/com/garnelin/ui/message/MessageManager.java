/*
 * Process-wide listener list that delivers posted events on the main thread. register and
 * unregister change the list. postMessage queues one main-looper task that hands the event to each
 * listener registered when the task runs.
 */
package com.garnelin.ui.message;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息管理 , 在主线程把消息分发给已注册的 View
 */
public class MessageManager {

    public interface OnMessageListener {
        void onMessage(BaseMessageEvent event);
    }

    private static volatile MessageManager instance;

    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * CopyOnWriteArrayList lets a listener register or unregister from inside onMessage; the loop
     * keeps walking the snapshot it started with.
     */
    private final List<OnMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void register(OnMessageListener listener) {
        // Duplicates are ignored, so a listener receives each message once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnMessageListener listener) {
        listeners.remove(listener);
    }

    public void postMessage(BaseMessageEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OnMessageListener listener : listeners) {
                listener.onMessage(event);
            }
        });
    }
}
