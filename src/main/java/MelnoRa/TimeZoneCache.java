/*
 * Caches TimeZone objects for whole-hour GMT offsets, keyed by the offset.
 */
package MelnoRa;

import java.util.Hashtable;
import java.util.TimeZone;

class TimeZoneCache {
    private Hashtable<Integer, TimeZone> cache = new Hashtable<>();

    public TimeZoneCache() {
    }

    public TimeZone getTimeZone(Integer key) {
        TimeZone timeZone = cache.get(key);
        if (timeZone != null) {
            return timeZone;
        }
        // Locks and checks again so that concurrent misses for one key build one entry; key 5
        // gives GMT+5, -3 gives GMT-3 and 0 gives GMT+0.
        synchronized (cache) {
            timeZone = cache.get(key);
            if (timeZone != null) {
                return timeZone;
            }
            int i = key.intValue();
            StringBuilder sb = new StringBuilder(8);
            sb.append("GMT");
            if (i >= 0) {
                sb.append("+");
            }
            sb.append(i);
            timeZone = TimeZone.getTimeZone(sb.toString());
            cache.put(key, timeZone);
            return timeZone;
        }
    }
}
