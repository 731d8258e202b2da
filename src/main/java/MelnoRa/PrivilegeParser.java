/*
 * Reads a comma-separated privilege list from the token stream and appends each privilege to the
 * caller's list. Multi-word privileges are joined with single spaces, using each token's own text.
 * The loop stops at the first token after a privilege that is not a comma, and that token is left
 * unread.
 */
package MelnoRa;

import java.util.List;

final class PrivilegeParser
{
  private final Settings tokens;
  private final List<String> grantedPrivileges;

  public PrivilegeParser(Settings tokens, List<String> grantedPrivileges)
  {
    this.tokens = tokens;
    this.grantedPrivileges = grantedPrivileges;
  }

  public void parsePrivileges()
    throws Exception
  {
    for (;;)
    {
      Token firstToken = this.tokens.next();
      String privilege = firstToken.text;

      if (firstToken.matches("ALL"))
      {
        // For ALL PRIVILEGES the second word is consumed, but only the first token's text, such as
        // "ALL", is recorded.
        if (matchesAnyKeyword(new String[] { "PRIVILEGES" }, this.tokens))
          this.tokens.next();
      }
      else if (firstToken.matches("ALTER"))
      {
        if (matchesAnyKeyword(new String[] { "ROUTINE" }, this.tokens))
        {
          Token secondToken = this.tokens.next();
          privilege = privilege + " " + secondToken.text;
        }

      }
      else if (firstToken.matches("CREATE"))
      {
        // CREATE can take two more words. "CREATE TEMPORARY TABLES" matches TEMPORARY first and
        // then TABLES, giving one three-word entry.
        if (matchesAnyKeyword(new String[] { "ROUTINE", "TABLESPACE", "TEMPORARY", "USER", "VIEW" }, this.tokens))
        {
          Token secondToken = this.tokens.next();
          privilege = privilege + " " + secondToken.text;
        }
        if (matchesAnyKeyword(new String[] { "TABLES" }, this.tokens)) {
          Token secondToken = this.tokens.next();
          privilege = privilege + " " + secondToken.text;
        }

      }
      else if (firstToken.matches("GRANT"))
      {
        if (matchesAnyKeyword(new String[] { "OPTION" }, this.tokens))
        {
          Token secondToken = this.tokens.next();
          privilege = privilege + " " + secondToken.text;
        }

      }
      else if (firstToken.matches("LOCK"))
      {
        if (matchesAnyKeyword(new String[] { "TABLES" }, this.tokens))
        {
          Token secondToken = this.tokens.next();
          privilege = privilege + " " + secondToken.text;
        }

      }
      else if (firstToken.matches("REPLICATION"))
      {
        if (matchesAnyKeyword(new String[] { "CLIENT" }, this.tokens))
        {
          Token secondToken = this.tokens.next();
          privilege = privilege + " " + secondToken.text;
        }

      }
      else if ((firstToken.matches("SHOW")) && 
        (matchesAnyKeyword(new String[] { "DATABASES", "VIEW" }, this.tokens)))
      {
        // SHOW takes its next word only when that word is DATABASES or VIEW; otherwise SHOW is
        // recorded alone.
        Token secondToken = this.tokens.next();
        privilege = privilege + " " + secondToken.text;
      }

      this.grantedPrivileges.add(privilege);

      // peek leaves the next token in place, so the caller can read the statement's next clause.
      if (!this.tokens.peek().matches(","))
        break;
      this.tokens.next();
    }
  }

  private boolean matchesAnyKeyword(String[] keywords, Settings tokens)
    throws Exception
  {
    Token tk = tokens.peek();

    for (int i = 0; i < keywords.length; i++) {
      if (tk.matches(keywords[i]))
        return true;
    }
    return false;
  }
}
