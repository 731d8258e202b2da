package MelnoRa;

/**
 * Holds three string values.
 */
public class NameTriple extends JoseObjectBase {

  private String first;
  private String second;
  private String third;

  /**
   * Creates a new {@link NameTriple} instance.
   */
  public NameTriple() {
    this.first = "";
    this.second = "";
    this.third = "";
  }

  /**
   * Creates a new {@link NameTriple} instance.
   *
   * @param _alpha The first value.
   * @param _beta The second value.
   * @param _chi The third value.
   */
  public NameTriple(String _alpha, String _beta, String _chi) {
    this.first = _alpha;
    this.second = _beta;
    this.third = _chi;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
