package MelnoRa;

import java.util.Iterator;

/** An ObjectIterator over a collection's iterator. */
class IteratorWrapper implements ObjectIterator {
    private final Iterator<?> iterator;

    IteratorWrapper(Iterator<?> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
