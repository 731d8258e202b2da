package MelnoRa;

/** The context of a function over argument values (BaseFunction.evaluate(EvalContext, Object[])). */
public interface EvalContext extends Context {
}
