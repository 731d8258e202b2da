package MelnoRa;

/** The default values a cache database gives the columns of the tables it makes (SqlDialect.getDefaultValue). */
public interface DefaultValueProvider {
}
