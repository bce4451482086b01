// Small working replacement of the liveness SDK base's key/value pair (KVPair).
package com.chuanglan.sdk.tools;

public class KVPair<K, V> {
    public K key;
    public V value;

    public KVPair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public void setValue(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
