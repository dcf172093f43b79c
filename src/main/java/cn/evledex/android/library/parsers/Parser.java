/*
 * Generic contract turning an untyped source into a DroidType result; any exception may be thrown.
 */
package cn.evledex.android.library.parsers;

import cn.evledex.android.library.types.DroidType;

/**
 * 解析器接口
 * @param <T>
 */
public interface Parser<T extends DroidType> {
    public T parse(Object source) throws Exception;
}
