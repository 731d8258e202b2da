/*
 * Evaluates a CASE expression where args[0] is the subject, followed by condition/result pairs and
 * an optional else value; a null subject switches from comparing each condition for equality to
 * reading each condition as a boolean.
 */
package MelnoRa;

class CaseFunction extends BaseFunction {
    private static ValueComparator comparator = new ValueComparator();
    
    private boolean nullSafe;
    
    public CaseFunction() {
	this(false);
    }
    
    public CaseFunction(boolean nullSafe) {
	super("CASE", -99, 1, 255);
	this.nullSafe = nullSafe;
    }

    @Override
    public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
        if (args.length <= 0) return null;
        
        boolean hasElseClause = (args.length % 2 == 0);
        // An even length means the last argument is the else value; e.g. length 6 gives lastPos 4,
        // pairs (1,2) and (3,4), and args[5] as else.
        int lastPos = hasElseClause ? args.length - 2 : args.length - 1;
	if (args[0] == null) {
            for (int i = 1; i <= lastPos; i+=2) {
        	boolean result = false;
        	try {
        	    // A null or unparsable condition lands in the empty catch and counts as false.
        	    result = (StringUtil.toBoolean(args[i].toString(), false));
        	} catch (Exception e) {
		}
            	if (result == true) return args[i + 1];
            }
	} else {
            Object first = args[0];
            for (int i = 1; i <= lastPos; i+=2) {
		if (comparator.matches(first, args[i], CompareOp.EQUAL)) {
                    return args[i + 1];
        	}
            }
	}
        
        return (hasElseClause) ? args[args.length - 1] : null;
    }
    
    @Override
    public boolean isNullSafe() {
	return nullSafe;
    }
}
