/*
 * Visitor base that sends each node to one of two abstract handlers. It calls setup with the
 * constructor's parameter before any visit; subclasses supply setup, handleTyped and handleOther,
 * and the private wrappers rethrow any exception unchanged.
 */
package MelnoRa;

public abstract class AbstractDispatcher<R, P> implements Visitor<R, P> {
    protected AbstractDispatcher(P param) {
        // setup runs inside this constructor, so fields a subclass sets in its own constructor or
        // initializers are not yet assigned when setup executes.
        initialize(param);
    }

    private R dispatchWithHandler(Visitable<P> node, P param) throws Exception {
        try {
            return handleOther(node, param);
        } catch (Exception ex) {
            throw ex;
        }
    }

    private R dispatchTyped(TypedVisitable<P> node, P param) throws Exception {
        try {
            return handleTyped(node, param);
        } catch (Exception ex) {
            throw ex;
        }
    }

    protected abstract R handleOther(Visitable<P> node, P param) throws Exception;

    protected abstract R handleTyped(TypedVisitable<P> node, P param) throws Exception;

    @Override
    public R visit(Visitable<P> node, P param) throws Exception {
        // A node with no owner is cast to TypedVisitable and sent to handleTyped; any node with an
        // owner goes to handleOther.
        if (node.getOwner() == null) {
            return dispatchTyped((TypedVisitable<P>)node, param);
        }
        if (node instanceof Visitable) {
            return dispatchWithHandler(node, param);
        }
        return null;
    }

    private void initialize(P param) {
        setup(param);
    }

    protected abstract void setup(P param);
}
