package com.netease.amj.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件总线：register 收集 @Subscribe 方法，send(code) 调用所有 code 相同的方法
 */
public class RxBus {
    private static volatile RxBus instance;

    private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus get() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 0) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public void unRegister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void send(int code) {
        for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
            for (Method method : entry.getValue()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe.code() == code) {
                    deliver(entry.getKey(), method, subscribe.threadMode());
                }
            }
        }
    }

    private void deliver(final Object subscriber, final Method method, ThreadMode mode) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // 投递前已注销的不再调用
                if (!subscribers.containsKey(subscriber)) {
                    return;
                }
                try {
                    method.invoke(subscriber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (mode == ThreadMode.NEW_THREAD) {
            new Thread(task).start();
        } else if (mode == ThreadMode.CURRENT_THREAD || Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
