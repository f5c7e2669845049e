package com.syvitia.im.core.listener;

/**
 * 业务底层事件监听接口
 */
public interface BussJNIListener {
}
