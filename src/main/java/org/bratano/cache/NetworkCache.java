/*
 * Abstract cache source returning an Observable of the entry stored under a tag.
 */
package org.bratano.cache;

import rx.Observable;

/**
 * 简介:缓存参考
 */
public abstract class NetworkCache<T extends TextBean> {
    public abstract Observable<T> get(String uniqueTag, final Class<T> clz);
}
