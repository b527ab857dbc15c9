// Stand-in for the support library's ArrayMap: a Map over the platform's android.util.ArrayMap.
package android.support.v4.util;

import java.util.AbstractMap;
import java.util.Set;

/**
 * This needs the platform ArrayMap from API 19; the support one has its own storage.
 */
public class ArrayMap<K, V> extends AbstractMap<K, V> {

    private final android.util.ArrayMap<K, V> mMap;

    public ArrayMap(int capacity) {
        mMap = new android.util.ArrayMap<>(capacity);
    }

    @Override
    public V put(K key, V value) {
        return mMap.put(key, value);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return mMap.entrySet();
    }
}
