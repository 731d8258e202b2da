package MelnoRa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Tokenizer and recursive-descent parser for the statements the driver runs: SELECT, INSERT, UPDATE, DELETE
 * and EXEC, and the cache's CACHE and CHECKCACHE (README). A marker @name becomes Literal("@name") and the n-th ? becomes Literal("@n"), unless the given
 * values hold one for that name ("name" or "n"): then it becomes a Literal of that value. NOT of a condition is a
 * NotCondition; IS [NOT] NULL and NOT LIKE are CUSTOM comparisons. CASE is the call CASE(operand or NULL, when,
 * then, ..., [else]).
 */
public class SqlParser {
    private static final int WORD = 0, NAME = 1, STRING = 2, NUMBER = 3, PARAM = 4, SYMBOL = 5, END = 6;
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList("SELECT", "FROM", "WHERE",
            "AND", "OR", "NOT", "ORDER", "BY", "LIMIT", "OFFSET", "SET", "VALUES", "AS", "JOIN", "INNER", "LEFT",
            "RIGHT", "FULL", "CROSS", "ON", "GROUP", "HAVING", "UNION", "IS", "IN", "LIKE", "DISTINCT", "CASE", "WHEN",
            "THEN", "ELSE", "END", "EXISTS", "OUTER", "NATURAL", "USING"));
    private static final CompareOp[] OPPOSITES = { CompareOp.EQUAL, CompareOp.NOT_EQUAL, CompareOp.BIGGER,
            CompareOp.SMALLER_EQUAL, CompareOp.BIGGER_EQUAL, CompareOp.SMALLER, CompareOp.IN, CompareOp.NOT_IN };

    private static class Token {
        final int kind;
        final String text;
        final int position;

        Token(int kind, String text, int position) {
            this.kind = kind;
            this.text = text;
            this.position = position;
        }
    }

    private final String sql;
    private final List<Token> tokens;
    private final Map<String, String> values;
    private final Hashtable<String, String> bound = new Hashtable<String, String>();
    private int pos;
    private int markers;
    private boolean inCheckCache;

    private SqlParser(String sql, Map<String, String> values) throws ActionException {
        this.sql = sql;
        this.values = values;
        this.tokens = tokenize(sql);
    }

    public static Row parse(String sql) throws ActionException {
        return parse(sql, null);
    }

    /** Parses sql, putting the values of its parameter markers in place; the values used go to getParameters(). */
    public static Row parse(String sql, Map<String, String> values) throws ActionException {
        SqlParser parser = new SqlParser(sql, values);
        Row row = parser.statement();
        parser.accept(";");
        if (parser.peek().kind != END) {
            throw parser.error(parser.peek());
        }
        if (row.getNode() != null) {
            row.getNode().getParameters().putAll(parser.bound);
        }
        return row;
    }

    private List<Token> tokenize(String sql) throws ActionException {
        List<Token> list = new ArrayList<Token>();
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (Character.isLetter(c) || c == '_') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$' || sql.charAt(i) == '#')) {
                    i++;
                }
                list.add(new Token(WORD, sql.substring(start, i), start));
            } else if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1))) {
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                list.add(new Token(NUMBER, sql.substring(start, i), start));
            } else if (c == '\'' || c == '"' || c == '`' || c == '[') {
                char close = c == '[' ? ']' : c;
                StringBuilder text = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new ActionException("Syntax", "Unterminated " + (c == '\'' ? "string" : "name") + " at position " + start + " in: " + sql);
                    }
                    if (sql.charAt(i) == close) {
                        if (i + 1 < n && sql.charAt(i + 1) == close) {
                            i++;
                        } else {
                            break;
                        }
                    }
                    text.append(sql.charAt(i++));
                }
                i++;
                list.add(new Token(c == '\'' ? STRING : NAME, text.toString(), start));
            } else if (c == '?') {
                i++;
                list.add(new Token(PARAM, "?", start));
            } else if (c == '@') {
                i++;
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_')) {
                    i++;
                }
                list.add(new Token(PARAM, "@" + sql.substring(start + 1, i), start));
            } else {
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                String symbol = two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||") ? two : String.valueOf(c);
                if (symbol.length() == 1 && "=<>(),.*;-+/%".indexOf(c) < 0) {
                    throw new ActionException("Syntax", "Unexpected character '" + c + "' at position " + start + " in: " + sql);
                }
                i += symbol.length();
                list.add(new Token(SYMBOL, symbol, start));
            }
        }
        list.add(new Token(END, "", n));
        return list;
    }

    private Token peek() {
        return tokens.get(pos);
    }

    private Token next() {
        Token token = tokens.get(pos);
        if (token.kind != END) {
            pos++;
        }
        return token;
    }

    private boolean accept(String symbol) {
        if (peek().kind == SYMBOL && peek().text.equals(symbol)) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean acceptWord(String word) {
        if (peek().kind == WORD && peek().text.equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String symbol) throws ActionException {
        if (!accept(symbol)) {
            throw error(peek());
        }
    }

    private void expectWord(String word) throws ActionException {
        if (!acceptWord(word)) {
            throw error(peek());
        }
    }

    private ActionException error(Token token) {
        String near = token.kind == END ? "end of statement" : "'" + token.text + "' at position " + token.position;
        return new ActionException("Syntax", "Malformed SQL statement: unexpected " + near + " in: " + sql);
    }

    private static String upper(Token token) {
        return token.text.toUpperCase(Locale.ROOT);
    }

    private Row statement() throws ActionException {
        if (peek().kind == END) {
            return new Row(null, null);
        } else if (acceptWord("SELECT")) {
            return new Row(Action.SELECT, select());
        } else if (acceptWord("INSERT")) {
            return new Row(Action.INSERT, insert());
        } else if (acceptWord("UPDATE")) {
            return new Row(Action.UPDATE, update());
        } else if (acceptWord("DELETE")) {
            return new Row(Action.DELETE, delete());
        } else if (acceptWord("EXEC") || acceptWord("EXECUTE")) {
            return new Row(Action.EXECUTE, exec());
        } else if (acceptWord("CACHE")) {
            return new Row(Action.CACHE, cache());
        } else if (acceptWord("CHECKCACHE")) {
            return new Row(Action.CHECKCACHE, checkCache());
        }
        throw error(peek());
    }

    private SelectQuery select() throws ActionException {
        boolean distinct = acceptWord("DISTINCT");
        ExpressionList<Expression2> columns = new ExpressionList<Expression2>();
        do {
            Expression2 item;
            if (accept("*")) {
                item = new PseudoColumnHandler();
            } else if ((peek().kind == WORD || peek().kind == NAME) && pos + 2 < tokens.size() && tokens.get(pos + 1).text.equals(".") && tokens.get(pos + 2).text.equals("*")) {
                item = new PseudoColumnHandler(name());
                pos += 2;
            } else {
                item = expression();
            }
            if (acceptWord("AS") || isAlias()) {
                item.setAlias(name());
            }
            columns.add(item);
        } while (accept(","));
        SelectQuery query = new SelectQuery(acceptWord("FROM") ? from() : null);
        query.expressions = columns;
        query.distinct = distinct;
        if (acceptWord("WHERE")) {
            query.where = or();
        }
        if (acceptWord("GROUP")) {
            expectWord("BY");
            do {
                query.groupBy.add(expression());
            } while (accept(","));
        }
        if (acceptWord("HAVING")) {
            query.having = or();
        }
        if (acceptWord("ORDER")) {
            expectWord("BY");
            do {
                Expression2 field = expression();
                SortDirection direction = acceptWord("DESC") ? SortDirection.Desc : SortDirection.Asc;
                if (direction == SortDirection.Asc) {
                    acceptWord("ASC");
                }
                query.orderBy.add(new SortSpec(field, direction));
            } while (accept(","));
        }
        while (true) {
            if (acceptWord("LIMIT")) {
                query.maxRows = number();
            } else if (acceptWord("OFFSET")) {
                query.offset = number();
            } else {
                return query;
            }
        }
    }

    private SqlNode insert() throws ActionException {
        expectWord("INTO");
        SqlNode node = new SqlNode();
        node.from = table("TABLE");
        ExpressionList<Expression2> columns = new ExpressionList<Expression2>();
        expect("(");
        do {
            columns.add(new ColumnPair(name()));
        } while (accept(","));
        expect(")");
        ExpressionList<Expression[]> rows = new ExpressionList<Expression[]>();
        if (acceptWord("SELECT")) {
            node.subQuery = select();
        } else {
            expectWord("VALUES");
            do {
                Expression[] row = new Expression[columns.size()];
                expect("(");
                for (int i = 0; i < row.length; i++) {
                    if (i > 0) {
                        expect(",");
                    }
                    row[i] = value();
                }
                expect(")");
                rows.add(row);
            } while (accept(","));
        }
        node.values = new ValuesClause(columns, rows);
        for (int i = 0; i < columns.size(); i++) {
            node.expressions.add(new ColumnPair(null, columns.get(i).getName(), rows.isEmpty() ? null : rows.get(0)[i]));
        }
        return node;
    }

    private SqlNode update() throws ActionException {
        SqlNode node = new SqlNode();
        node.from = table("TABLE");
        expectWord("SET");
        do {
            List<String> column = qualifiedName();
            expect("=");
            node.expressions.add(new ColumnPair(column.size() > 1 ? column.get(1) : null, column.get(0), value()));
        } while (accept(","));
        if (acceptWord("WHERE")) {
            node.where = or();
        }
        return node;
    }

    private SqlNode delete() throws ActionException {
        acceptWord("FROM");
        SqlNode node = new SelectCondition(table("TABLE"));
        if (acceptWord("WHERE")) {
            node.where = or();
        }
        return node;
    }

    private SqlNode exec() throws ActionException {
        SqlNode node = new SqlNode();
        node.from = table("PROCEDURE");
        if (peek().kind == END || peek().kind == SYMBOL && peek().text.equals(";")) {
            return node;
        }
        do {
            String name = peek().kind == PARAM && !peek().text.equals("?") ? next().text.substring(1) : name();
            expect("=");
            node.expressions.add(new ColumnPair(null, name, value()));
        } while (accept(","));
        return node;
    }

    /** A source, then the sources joined to it: [INNER | LEFT/RIGHT/FULL [OUTER] | CROSS] JOIN source [ON condition], or ", source". */
    private TableRef2 from() throws ActionException {
        TableRef2 first = source();
        TableRef2 last = first;
        while (true) {
            JoinType type;
            if (accept(",")) {
                type = JoinType.COMMA;
            } else if (acceptWord("CROSS")) {
                type = JoinType.CROSS;
            } else if (acceptWord("INNER") || peek().kind == WORD && upper(peek()).equals("JOIN")) {
                type = JoinType.INNER;
            } else if (acceptWord("LEFT")) {
                type = JoinType.LEFT;
            } else if (acceptWord("RIGHT")) {
                type = JoinType.RIGHT;
            } else if (acceptWord("FULL")) {
                type = JoinType.FULL;
            } else {
                return first;
            }
            if (type != JoinType.COMMA) {
                acceptWord("OUTER");
                expectWord("JOIN");
            }
            TableRef2 next = source();
            Condition condition = type != JoinType.COMMA && type != JoinType.CROSS && acceptWord("ON") ? or() : null;
            if (condition == null && type != JoinType.COMMA && type != JoinType.CROSS) {
                throw error(peek());
            }
            last.join = new JoinClause(type, next, condition);
            last = next;
        }
    }

    /** A table, a derived table (SELECT ...) [AS] alias, or a parenthesized join. */
    private TableRef2 source() throws ActionException {
        if (!accept("(")) {
            return table("TABLE");
        }
        SelectQuery subquery = acceptWord("SELECT") ? select() : null;
        TableRef2 inner = subquery == null ? from() : null;
        expect(")");
        String alias = acceptWord("AS") || isAlias() ? name() : null;
        return new TableRef2(null, null, null, alias, "TABLE", null, inner, subquery);
    }

    /** CACHE table, or CACHE cache_table SELECT ...: the table's or the query's rows into the cache table. */
    private SqlNode cache() throws ActionException {
        SqlNode node = new ColumnCondition(cacheTable());
        if (acceptWord("SELECT")) {
            node.subQuery = select();
        }
        return node;
    }

    /** CHECKCACHE cache_table [AGAINST table | AGAINST SELECT ...] [WITH REPAIR] [START 'date'] [END 'date']. */
    private SqlNode checkCache() throws ActionException {
        QueryRequest request = new QueryRequest(cacheTable());
        if (acceptWord("AGAINST")) {
            if (acceptWord("SELECT")) {
                inCheckCache = true;
                request.sourceQuery = select();
            } else {
                request.sourceTable = cacheTable();
            }
        }
        if (acceptWord("WITH")) {
            expectWord("REPAIR");
            request.repair = true;
        }
        if (acceptWord("START")) {
            request.start = value();
        }
        if (acceptWord("END")) {
            request.end = value();
        }
        return request;
    }

    /** [schema.]name, with no alias (the words after it are the statement's). */
    private TableRef2 cacheTable() throws ActionException {
        List<String> parts = qualifiedName();
        return new TableRef2(null, parts.size() > 1 ? parts.get(1) : null, parts.get(0), null, "TABLE", null, null, null);
    }

    /** [[catalog.]schema.]name [[AS] alias]; a procedure takes no alias. */
    private TableRef2 table(String itemType) throws ActionException {
        List<String> parts = new ArrayList<String>();
        do {
            parts.add(name());
        } while (accept("."));
        int n = parts.size();
        if (n > 3) {
            throw error(tokens.get(pos - 1));
        }
        String alias = null;
        if (!itemType.equals("PROCEDURE") && (acceptWord("AS") || isAlias())) {
            alias = name();
        }
        return new TableRef2(n > 2 ? parts.get(0) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1), alias, itemType, null, null, null);
    }

    private boolean isAlias() {
        return peek().kind == NAME || peek().kind == WORD && !RESERVED.contains(upper(peek()))
                && !(inCheckCache && (upper(peek()).equals("WITH") || upper(peek()).equals("START")));
    }

    private String name() throws ActionException {
        Token token = next();
        if (token.kind != WORD && token.kind != NAME) {
            throw error(token);
        }
        return token.text;
    }

    /** A dotted name: the last part first, then the one before it (the table), if any. */
    private List<String> qualifiedName() throws ActionException {
        List<String> parts = new ArrayList<String>();
        do {
            parts.add(0, name());
        } while (accept("."));
        return parts;
    }

    private int number() throws ActionException {
        Token token = next();
        if (token.kind != NUMBER || token.text.contains(".")) {
            throw error(token);
        }
        return Integer.parseInt(token.text);
    }

    /** A value of INSERT, UPDATE or EXEC: a literal or a parameter marker. */
    private Literal value() throws ActionException {
        Token token = peek();
        Expression2 expression = expression();
        if (!(expression instanceof Literal)) {
            throw error(token);
        }
        return (Literal) expression;
    }

    /** Terms joined by +, - and ||. */
    private Expression2 expression() throws ActionException {
        Expression2 left = term();
        while (peek().kind == SYMBOL && (peek().text.equals("+") || peek().text.equals("-") || peek().text.equals("||"))) {
            left = new OperationNode(left, next().text, term());
        }
        return left;
    }

    /** Factors joined by *, / and %. */
    private Expression2 term() throws ActionException {
        Expression2 left = factor();
        while (peek().kind == SYMBOL && (peek().text.equals("*") || peek().text.equals("/") || peek().text.equals("%"))) {
            left = new OperationNode(left, next().text, factor());
        }
        return left;
    }

    /** A value, -value, or an expression in parentheses. */
    private Expression2 factor() throws ActionException {
        if (peek().kind == SYMBOL && peek().text.equals("-") && tokens.get(pos + 1).kind != NUMBER) {
            next();
            return new OperationCallNode("-", factor());
        } else if (accept("(")) {
            Expression2 inner = expression();
            expect(")");
            inner.wrapped = true;
            return inner;
        }
        return primary();
    }

    /** A literal, a parameter marker, a column or a function call. */
    private Expression2 primary() throws ActionException {
        Token token = next();
        switch (token.kind) {
            case STRING:
                return new Literal(token.text, true);
            case NUMBER:
                return new Literal(token.text);
            case PARAM:
                return marker(token.text);
            case SYMBOL:
                if (token.text.equals("-") && peek().kind == NUMBER) {
                    return new Literal("-" + next().text);
                }
                break;
            case WORD:
                String word = upper(token);
                if (word.equals("NULL")) {
                    return new Literal((String) null);
                } else if (word.equals("CASE")) {
                    return caseCall();
                } else if (word.equals("TRUE") || word.equals("FALSE")) {
                    return new Literal(word.toLowerCase(Locale.ROOT));
                } else if (RESERVED.contains(word)) {
                    break;
                } else if (accept("(")) {
                    return function(word);
                }
                // a column: fall through
            case NAME:
                pos--;
                List<String> parts = qualifiedName();
                return new ColumnPair(parts.size() > 1 ? parts.get(1) : null, parts.get(0), null);
            default:
                break;
        }
        throw error(token);
    }

    private FunctionCall function(String name) throws ActionException {
        ExpressionList<Expression> arguments = new ExpressionList<Expression>();
        boolean distinct = acceptWord("DISTINCT");
        if (distinct || !accept(")")) {
            do {
                arguments.add(accept("*") ? new PseudoColumnHandler() : expression());
            } while (accept(","));
            expect(")");
        }
        FunctionCall call = new FunctionCall(name, arguments);
        call.setDistinct(distinct);
        return call;
    }

    /** CASE [operand] WHEN x THEN y ... [ELSE z] END: the call CASE(operand or NULL, x, y, ..., [z]). */
    private FunctionCall caseCall() throws ActionException {
        ExpressionList<Expression> arguments = new ExpressionList<Expression>();
        boolean searched = peek().kind == WORD && upper(peek()).equals("WHEN");
        arguments.add(searched ? new Literal((String) null) : expression());
        expectWord("WHEN");
        do {
            arguments.add(searched ? or() : expression());
            expectWord("THEN");
            arguments.add(expression());
        } while (acceptWord("WHEN"));
        if (acceptWord("ELSE")) {
            arguments.add(expression());
        }
        expectWord("END");
        return new FunctionCall("CASE", arguments);
    }

    private Literal marker(String text) {
        String name = text.equals("?") ? String.valueOf(++markers) : text.substring(1);
        if (values != null && values.containsKey(name)) {
            String value = values.get(name);
            if (value != null) {
                bound.put(name, value);
            }
            return new Literal(value);
        }
        return new Literal("@" + name);
    }

    private Condition or() throws ActionException {
        Condition left = and();
        while (acceptWord("OR")) {
            left = new AndCondition(left, LogicOp.Or, and());
        }
        return left;
    }

    private Condition and() throws ActionException {
        Condition left = not();
        while (acceptWord("AND")) {
            left = new AndCondition(left, LogicOp.And, not());
        }
        return left;
    }

    private Condition not() throws ActionException {
        if (acceptWord("NOT")) {
            return new NotCondition(not());
        } else if (acceptWord("EXISTS")) {
            expect("(");
            expectWord("SELECT");
            Condition exists = new ExistsCondition(select());
            expect(")");
            return exists;
        } else if (accept("(")) {
            int start = pos;
            int marks = markers;
            try {
                Condition condition = or();
                expect(")");
                condition.wrapped = true;
                return condition;
            } catch (ActionException e) {
                // not a condition: an expression in parentheses starts the predicate
                pos = start - 1;
                markers = marks;
            }
        }
        return predicate();
    }

    private Condition predicate() throws ActionException {
        Expression2 left = expression();
        if (acceptWord("IS")) {
            boolean not = acceptWord("NOT");
            expectWord("NULL");
            return new Comparison(left, CompareOp.CUSTOM, null).setCustomOperator(not ? "IS NOT NULL" : "IS NULL");
        }
        boolean not = acceptWord("NOT");
        Comparison comparison;
        if (acceptWord("IN")) {
            List<Expression> items = new ArrayList<Expression>();
            expect("(");
            if (acceptWord("SELECT")) {
                comparison = new Comparison(left, CompareOp.IN, new SubQuery(select()));
                expect(")");
                return not ? negate(comparison) : comparison;
            }
            do {
                items.add(expression());
            } while (accept(","));
            expect(")");
            comparison = new Comparison(left, CompareOp.IN, new ListValue(items));
        } else if (acceptWord("LIKE")) {
            comparison = new Comparison(left, CompareOp.LIKE, expression());
        } else if (not) {
            throw error(peek());
        } else {
            Token token = next();
            CompareOp op = null;
            for (CompareOp candidate : OPPOSITES) {
                if (token.kind == SYMBOL && candidate.toString().equals(token.text.equals("!=") ? "<>" : token.text)) {
                    op = candidate;
                }
            }
            if (op == null) {
                throw error(token);
            }
            comparison = new Comparison(left, op, expression());
        }
        return not ? negate(comparison) : comparison;
    }

    /** x NOT LIKE / NOT IN: the opposite operator. */
    private static Condition negate(Comparison comparison) {
        CompareOp op = comparison.getOperator();
        if (op == CompareOp.LIKE) {
            return new Comparison(comparison.getLeft(), CompareOp.CUSTOM, comparison.getRight()).setCustomOperator("NOT LIKE");
        }
        return new Comparison(comparison.getLeft(), CompareOp.NOT_IN, comparison.getRight());
    }
}
