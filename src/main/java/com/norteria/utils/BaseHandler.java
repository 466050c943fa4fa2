package com.norteria.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 持有弱引用的Handler，避免消息队列中的消息使Activity无法回收。
 * 引用的对象被回收后，消息被丢弃。
 *
 * @param <T> 引用对象的类型
 */
public abstract class BaseHandler<T> extends Handler {

    private WeakReference<T> reference;

    /**
     * 绑定到创建它的线程的Looper
     *
     * @param reference 引用的对象
     */
    public BaseHandler(T reference) {
        this.reference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = reference.get();
        if (t != null) {
            handleMessage(t, msg);
        }
    }

    /**
     * 处理消息，仅在引用的对象仍存在时调用
     *
     * @param t   引用的对象
     * @param msg 消息
     */
    protected abstract void handleMessage(T t, Message msg);
}
