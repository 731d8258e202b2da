/*
 * Holds strings in a list; drain returns them as an array and clears the list, as reset does.
 */
package MelnoRa;

import java.util.ArrayList;

public class StringCollector implements ResultCollector {
  private ArrayList<String> lines = new ArrayList();
  
  public String[] drain() {
    String[] ret = (String[])lines.toArray(new String[lines.size()]);
    lines.clear();
    return ret;
  }
  
  @Override
  public void reset() throws Exception {
    lines.clear();
  }
}
