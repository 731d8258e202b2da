/*
 * Computes POWER: evaluate takes the base value from the superclass and, unless it is null, passes
 * it to the context's calculator with the type and scale of a Formula. That Formula is resolved
 * from the first parameter once and then cached.
 */
package MelnoRa;

import java.util.List;

/**
 * Models an exponential POWER function.
 */
final class PowerFunction extends BaseFunction {

  private Formula cachedFormula;

  public PowerFunction(SyntaxDefinition def, List<Argument> parameters) {
    super(def, "POWER", parameters);
  }

  @Override
  public Object evaluate(FunctionContext context, ResultSet resultSet)
      throws Exception {
    Object lhs = super.evaluate(context, resultSet);

    // A null value returns null before the formula is resolved.
    if (lhs == null) {
      return null;
    }

    Formula bxpr = resolveFormula(context);

    return context.getCalculator().apply(lhs, bxpr.type, bxpr.scale,
        null);
  }

  @Override
  public Formula resolveFormula(FunctionContext context) throws Exception {

    // After the first successful resolution the cached formula is reused; having no parameter, or
    // a parameter that resolves to null, throws instead.
    if (cachedFormula == null) {
      if (getParameterCount() > 0) {
        cachedFormula = getParameter(0).resolveFormula(context);
      }

      if (cachedFormula == null) {
        throw ErrorFactory2.create("Formula", "Invalid {0} expression.",
            new Object[] {"POWER"});
      }
    }

    return cachedFormula;
  }
}
