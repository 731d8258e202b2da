package MelnoRa;

import java.util.Iterator;

interface ObjectIterator extends Iterator<Object> {
}
