package org.bratano.cache;

import rx.Observable;

/**
 * 简介:缓存API
 */
public interface ICache {
    <T extends TextBean> Observable<T> get(String key,Class<T> cla);
    <T extends TextBean> void put(String key, T tag);
}
