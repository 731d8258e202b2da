/*
 * Matches document nodes against a path expression that is parsed into one of four modes kept in
 * state. Mode 0 is an attribute step starting with @, mode 1 is a single non-wildcard element
 * name, mode 2 is an absolute path split on / into step matchers, and mode 3 is an empty path or /
 * that matches everything. In mode 2 the caller drives a stack of match frames. updateMatch with a
 * null old node seeds the stack, matches tests candidate nodes, and updateMatch with a non-null
 * old node swaps that node and drops deeper frames.
 */
package MelnoRa;

import java.util.Vector;

class PathMatcher
{
  private int state;
  private PathList pathText;
  private StepMatcher rootMatcher;
  private Vector<StepMatcher> segments;
  private Vector<MatchFrame> matchStack;
  
  public PathMatcher() {
    this.pathText = new PathList();
    this
      .rootMatcher = new StepMatcher();
    this.segments = new Vector<StepMatcher>();
    this.matchStack = new Vector<MatchFrame>();
    reset();
  }
  
  public void reset() {
    this.state = 0;
    this.pathText.clear();
    this.rootMatcher.reset();
    this.segments.clear();
    this.matchStack.clear();
  }
  
  public String getPath() {
    return this.pathText.getText();
  }
  
  /**
   * Returns 0 on success. A non-zero code comes from a step parser, or is 1 when a relative
   * element name is a wildcard or recursive step. The untrimmed input is kept as the path text,
   * while the trimmed copy decides the mode.
   */
  public int parse(String s) {
    int rc = 0;
    reset();
    PathList path = new PathList();
    path.append(s);
    path.trim();
    this.pathText.append(s);
    if (path.length() == 0 || path.textEquals("/")) {
      this.state = 3;
    } else if (path.startsWith("@")) {
      rc = this.rootMatcher.parse(s);
      if (rc == 0)
        this.state = 0; 
    } else if (path.startsWith("/")) {
      PathList pathElement = new PathList();
      TextTokenizer pathTokenizer = new TextTokenizer();
      pathTokenizer.setInput(s, "/");
      // Empty tokens, such as the one before the leading slash or one produced by a doubled slash,
      // are skipped, so /a//b yields two steps.
      while (pathTokenizer.hasMoreTokens()) {
        pathElement.clear();
        pathElement.append(pathTokenizer.nextToken());
        pathElement.trim();
        if (pathElement.length() > 0) {
          StepMatcher matcher = new StepMatcher();
          rc = matcher.parse(pathElement.getText());
          if (rc != 0)
            return rc; 
          this.segments.add(matcher);
        } 
      } 
      if (rc == 0)
        this.state = 2; 
    } else {
      rc = this.rootMatcher.parse(s);
      if (this.rootMatcher.isWildcard() || this.rootMatcher.isRecursive())
        rc = 1; 
      if (rc == 0)
        this.state = 1; 
    } 
    return rc;
  }
  
  public boolean matches(DocumentNode arch) {
    if (this.state == 3)
      return true; 
    if (this.state == 0)
      return this.rootMatcher.matchesAttribute(arch); 
    if (this.state == 1)
      return this.rootMatcher.matchesElement(arch); 
    if (this.state == 2) {
      if (this.matchStack.size() == 0)
        return false; 
      MatchFrame lastFrame = this.matchStack.lastElement();
      // Example for /a/b: seeding with a node that matches a gives a frame at index 1 carrying b's
      // condition. A child that matches b is then at the last index, so matches returns true. A
      // match on an earlier step pushes a frame for that node at the next index and still returns
      // false.
      if (lastFrame.getNextCondition() == null) {
        if (lastFrame.getIndex() >= this.segments.size())
          return true; 
      } else if (lastFrame.matches(arch, this.segments.get(lastFrame.getIndex()))) {
        if (lastFrame.getIndex() == this.segments.size() - 1)
          return true; 
        MatchFrame frame = new MatchFrame();
        frame.setNode(arch);
        frame.setIndex(lastFrame.getIndex() + 1);
        if (this.segments.size() > lastFrame.getIndex() + 1)
          frame.setNextCondition(this.segments.get(lastFrame.getIndex() + 1).getCondition()); 
        this.matchStack.add(frame);
      } 
    } 
    return false;
  }
  
  public void updateMatch(DocumentNode oldArch, DocumentNode newArch) {
    if (this.state != 2)
      return; 
    if (oldArch == null) {
      this.matchStack.clear();
      MatchFrame lastFrame = new MatchFrame();
      lastFrame.setNode(newArch);
      boolean hasAdded = false;
      StepMatcher matcher = this.segments.get(0);
      // A wildcard or recursive first step seeds the stack at index 0, so the first step is tried
      // again on later nodes. A plain first step that fails leaves the stack empty, and every
      // later call to matches returns false.
      if (matcher.isWildcard() || matcher.isRecursive()) {
        lastFrame.setIndex(0);
        hasAdded = true;
      } else if (matcher.matchesElement(newArch)) {
        lastFrame.setIndex(1);
        hasAdded = true;
      } 
      if (this.segments.size() > 1)
        lastFrame.setNextCondition(this.segments.get(1).getCondition()); 
      if (hasAdded)
        this.matchStack.add(lastFrame); 
    } else {
      int currSegment = 0;
      while (true) {
        if (currSegment < this.matchStack.size()) {
          MatchFrame frame = this.matchStack.get(currSegment);
          if (frame.getNode() == oldArch) {
            frame.updateNode(newArch);
            // Drop every frame above the one that was updated
            for (int i = this.matchStack.size() - 1; i > currSegment; i--)
              this.matchStack.removeElementAt(i); 
            break;
          } 
          currSegment++;
          continue;
        } 
        break;
      } 
    } 
  }
}
