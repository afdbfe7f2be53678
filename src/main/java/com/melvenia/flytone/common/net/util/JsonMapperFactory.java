/*
 * Hands out Jackson object mappers. Passing true gives a new default mapper on each call. Passing
 * false gives one shared mapper, created lazily under the class lock, that ignores unknown JSON
 * properties.
 */
package com.melvenia.flytone.common.net.util;

import org.codehaus.jackson.map.DeserializationConfig.Feature;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonMapperFactory {
    private static ObjectMapper mapper;

    /**
     * @param global ObjectMapper是线程安全的，在这里进行静态的缓存以降低性能损耗
     * */
    public synchronized static ObjectMapper getMapper(boolean global) {
        if (global) {
            return new ObjectMapper();
        } else {
            if (mapper == null) {
                mapper = new ObjectMapper();
                mapper.configure(Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            }

            return mapper;
        }
    }
}
