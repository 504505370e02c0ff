package org.bratano.cache;

import java.io.Serializable;

/**
 * 缓存数据的基类
 */
public class TextBean implements Serializable {
}
