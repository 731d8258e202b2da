/*
 * matches() accepts only a FunctionCall named CURDATE, in any case, with zero arguments; convert()
 * rewrites it as a CURRENT_DATE call that keeps the arguments and, when typed, the date type.
 */
package MelnoRa;

final class CurrentDateFunction implements ScalarFunction
{
	@Override
	public Expression convert(Expression2 exp) throws Exception
	{
		FunctionCall fc=(FunctionCall)exp;
		if (exp.isTyped())
			return new FunctionCall("CURRENT_DATE",((FunctionCall)exp).getDateType(),fc.getArguments());
		else
			return new FunctionCall("CURRENT_DATE",fc.getArguments());
	}

	@Override
	public boolean matches(Expression2 exp)
	{
		if (!(exp instanceof FunctionCall))
			return false;

		FunctionCall fc=(FunctionCall)exp;
		return StringUtil.equalsIgnoreCase("CURDATE",fc.getName()) && 0==fc.getArguments().size();
	}
}
