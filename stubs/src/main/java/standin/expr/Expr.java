// Part of the stand-in for the host platform (not the host's code): the small evaluator behind the
// stand-ins of FormulaEngine and BOSExpression, written from this project's calls. It reads the
// SQL-like boolean text that QFilter.toString(), FilterBuilder and the project's own code write.
package standin.expr;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import standin.Values;

/**
 * A parsed condition text.
 *
 * <pre>
 * or      := and (('or' | '||') and)*
 * and     := not (('and' | '&&') not)*
 * not     := ('not' | '!') not | pred
 * pred    := value [ cmp value | ['not'] 'in' '(' [value (',' value)*] ')'
 *                  | 'is' ['not'] 'null' | ['not'] 'like' value ]
 * value   := number | 'text' | "text" | true | false | null | name | '-' number | '(' or ')'
 * cmp     := = | == | != | &lt;&gt; | &gt; | &gt;= | &lt; | &lt;=
 * </pre>
 *
 * Keywords are case-insensitive. Names are runs of letters, digits, '_', '$' and '.'; a run that is
 * a plain number (1, 2.5) is a number literal. A blank text is true.
 */
public final class Expr {

    private static final Map<String, Expr> CACHE = new ConcurrentHashMap<String, Expr>();
    private static final int CACHE_LIMIT = 2000;

    private final String text;
    private final Node root;

    private Expr(String text, Node root) {
        this.text = text;
        this.root = root;
    }

    /** Parses a text; throws IllegalArgumentException when it is not a valid condition. */
    public static Expr parse(String text) {
        String key = text == null ? "" : text;
        Expr cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        Node root = key.trim().isEmpty() ? new Literal(Boolean.TRUE) : new Parser(key).parseAll();
        Expr expr = new Expr(key, root);
        if (CACHE.size() >= CACHE_LIMIT) {
            CACHE.clear();
        }
        CACHE.put(key, expr);
        return expr;
    }

    /** Parses and evaluates a text with the given values (a missing name reads as null). */
    public static Object evaluate(String text, Map<String, Object> params) {
        return parse(text).eval(params);
    }

    /** The names the text uses, in order of first use (keywords and literals excluded). */
    public static Set<String> varsOf(String text) {
        Set<String> vars = new LinkedHashSet<String>();
        if (text == null || text.trim().isEmpty()) {
            return vars;
        }
        for (Token t : new Lexer(text).all()) {
            if (t.kind == Kind.NAME) {
                vars.add(t.text);
            }
        }
        return vars;
    }

    public String getText() {
        return text;
    }

    public Set<String> vars() {
        return varsOf(text);
    }

    /**
     * Evaluates the text. A condition (comparison, and/or/not, a bare name) gives a Boolean; a bare
     * literal gives its value.
     */
    public Object eval(Map<String, Object> params) {
        Map<String, Object> p = params == null ? Collections.<String, Object>emptyMap() : params;
        if (root instanceof Literal) {
            return ((Literal) root).value;
        }
        if (root instanceof Name) {
            return Boolean.valueOf(truth(root.eval(p)));
        }
        return root.eval(p);
    }

    @Override
    public String toString() {
        return text;
    }

    // ------------------------------------------------------------------ value semantics

    /** Truth of a value: null false, Boolean itself, numbers non-zero, text "true" or a non-zero number. */
    public static boolean truth(Object v) {
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            BigDecimal d = toDecimal((Number) v);
            return d == null ? ((Number) v).doubleValue() != 0 : d.signum() != 0;
        }
        String s = v.toString().trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        BigDecimal d = parseDecimal(s);
        return d != null && d.signum() != 0;
    }

    /** Equality: null equals only null; otherwise {@link #compare} gives 0. */
    public static boolean equal(Object a, Object b) {
        if (a == null || b == null) {
            return a == null && b == null;
        }
        return compare(a, b) == 0;
    }

    /**
     * Compares two non-null values. Numbers of any type compare as BigDecimal; a number and a text
     * that reads as a number compare numerically, else as text; a Boolean against text compares
     * "true"/"false" (1/0 also read as true/false), against a number as 1/0; a Date against text
     * parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd", against a number uses epoch millis; other
     * objects compare by their toString().
     */
    public static int compare(Object a, Object b) {
        if (a instanceof Character) {
            a = a.toString();
        }
        if (b instanceof Character) {
            b = b.toString();
        }
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            if (a instanceof Boolean && b instanceof Boolean) {
                return ((Boolean) a).compareTo((Boolean) b);
            }
            boolean aBool = a instanceof Boolean;
            Boolean bool = (Boolean) (aBool ? a : b);
            Object other = aBool ? b : a;
            int r;
            if (other instanceof Number) {
                r = compareNumbers(bool ? 1 : 0, (Number) other);
            } else {
                String s = other.toString().trim();
                if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                    r = bool.compareTo(Boolean.TRUE);
                } else if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                    r = bool.compareTo(Boolean.FALSE);
                } else {
                    r = bool.toString().compareTo(s);
                }
            }
            return aBool ? r : -r;
        }
        if (a instanceof Date || b instanceof Date) {
            if (a instanceof Date && b instanceof Date) {
                return ((Date) a).compareTo((Date) b);
            }
            boolean aDate = a instanceof Date;
            Date date = (Date) (aDate ? a : b);
            Object other = aDate ? b : a;
            int r;
            if (other instanceof Number) {
                r = compareNumbers(date.getTime(), (Number) other);
            } else {
                String s = other.toString().trim();
                Date parsed = Values.parseDate(s);
                r = parsed != null ? date.compareTo(parsed) : Values.formatDate(date).compareTo(s);
            }
            return aDate ? r : -r;
        }
        if (a instanceof Number || b instanceof Number) {
            boolean aNum = a instanceof Number;
            Number num = (Number) (aNum ? a : b);
            String s = (aNum ? b : a).toString();
            BigDecimal parsed = parseDecimal(s.trim());
            int r = parsed != null ? compareNumbers(num, parsed) : numberText(num).compareTo(s);
            return aNum ? r : -r;
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        // other objects: compare their text, which again may meet a number or a date
        Object as = a instanceof String ? a : a.toString();
        Object bs = b instanceof String ? b : b.toString();
        return compare(as, bs);
    }

    /** SQL like: % any run, _ one character; null on either side is false. */
    public static boolean like(Object value, Object pattern) {
        if (value == null || pattern == null) {
            return false;
        }
        String v = value instanceof Number ? numberText((Number) value)
                : value instanceof Date ? Values.formatDate((Date) value) : value.toString();
        String p = pattern.toString();
        StringBuilder re = new StringBuilder();
        StringBuilder lit = new StringBuilder();
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            if (c == '%' || c == '_') {
                if (lit.length() > 0) {
                    re.append(Pattern.quote(lit.toString()));
                    lit.setLength(0);
                }
                re.append(c == '%' ? ".*" : ".");
            } else {
                lit.append(c);
            }
        }
        if (lit.length() > 0) {
            re.append(Pattern.quote(lit.toString()));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(v).matches();
    }

    private static int compareNumbers(Number a, Number b) {
        BigDecimal x = toDecimal(a);
        BigDecimal y = toDecimal(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static BigDecimal toDecimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        if (n instanceof BigInteger) {
            return new BigDecimal((BigInteger) n);
        }
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return null;
            }
            return new BigDecimal(n.toString());
        }
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) {
            return BigDecimal.valueOf(n.longValue());
        }
        return parseDecimal(n.toString());
    }

    private static BigDecimal parseDecimal(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String numberText(Number n) {
        BigDecimal d = toDecimal(n);
        return d == null ? n.toString() : d.toPlainString();
    }

    // ------------------------------------------------------------------ tree

    private interface Node {
        Object eval(Map<String, Object> p);
    }

    private static final class Literal implements Node {
        final Object value;

        Literal(Object value) {
            this.value = value;
        }

        public Object eval(Map<String, Object> p) {
            return value;
        }
    }

    private static final class Name implements Node {
        final String name;

        Name(String name) {
            this.name = name;
        }

        public Object eval(Map<String, Object> p) {
            return p.get(name);
        }
    }

    private static final class Not implements Node {
        final Node inner;

        Not(Node inner) {
            this.inner = inner;
        }

        public Object eval(Map<String, Object> p) {
            return Boolean.valueOf(!truth(inner.eval(p)));
        }
    }

    private static final class Logic implements Node {
        final boolean and;
        final Node left;
        final Node right;

        Logic(boolean and, Node left, Node right) {
            this.and = and;
            this.left = left;
            this.right = right;
        }

        public Object eval(Map<String, Object> p) {
            boolean l = truth(left.eval(p));
            if (and) {
                return Boolean.valueOf(l && truth(right.eval(p)));
            }
            return Boolean.valueOf(l || truth(right.eval(p)));
        }
    }

    private static final class Compare implements Node {
        final String op;
        final Node left;
        final Node right;

        Compare(String op, Node left, Node right) {
            this.op = op;
            this.left = left;
            this.right = right;
        }

        public Object eval(Map<String, Object> p) {
            Object a = left.eval(p);
            Object b = right.eval(p);
            switch (op) {
                case "=":
                    return Boolean.valueOf(equal(a, b));
                case "!=":
                    return Boolean.valueOf(!equal(a, b));
                case "like":
                    return Boolean.valueOf(like(a, b));
                case "not like":
                    return Boolean.valueOf(a != null && b != null && !like(a, b));
                default:
                    break;
            }
            if (a == null || b == null) {
                return Boolean.FALSE;
            }
            int c = compare(a, b);
            switch (op) {
                case ">":
                    return Boolean.valueOf(c > 0);
                case ">=":
                    return Boolean.valueOf(c >= 0);
                case "<":
                    return Boolean.valueOf(c < 0);
                default:
                    return Boolean.valueOf(c <= 0);
            }
        }
    }

    private static final class In implements Node {
        final boolean negate;
        final Node left;
        final List<Node> items;

        In(boolean negate, Node left, List<Node> items) {
            this.negate = negate;
            this.left = left;
            this.items = items;
        }

        public Object eval(Map<String, Object> p) {
            Object a = left.eval(p);
            boolean found = false;
            for (Node item : items) {
                if (equal(a, item.eval(p))) {
                    found = true;
                    break;
                }
            }
            return Boolean.valueOf(found != negate);
        }
    }

    private static final class IsNull implements Node {
        final boolean negate;
        final Node left;

        IsNull(boolean negate, Node left) {
            this.negate = negate;
            this.left = left;
        }

        public Object eval(Map<String, Object> p) {
            return Boolean.valueOf((left.eval(p) == null) != negate);
        }
    }

    // ------------------------------------------------------------------ lexer

    private enum Kind { NAME, NUMBER, STRING, KEYWORD, OP, END }

    private static final class Token {
        final Kind kind;
        final String text;
        final int pos;

        Token(Kind kind, String text, int pos) {
            this.kind = kind;
            this.text = text;
            this.pos = pos;
        }

        boolean is(Kind k, String t) {
            return kind == k && text.equals(t);
        }
    }

    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
    private static final Set<String> KEYWORDS = new LinkedHashSet<String>();

    static {
        Collections.addAll(KEYWORDS, "and", "or", "not", "in", "is", "null", "like", "true", "false");
    }

    private static final class Lexer {
        private final String s;
        private int i;

        Lexer(String s) {
            this.s = s;
        }

        List<Token> all() {
            List<Token> out = new ArrayList<Token>();
            Token t;
            do {
                t = next();
                out.add(t);
            } while (t.kind != Kind.END);
            return out;
        }

        private static boolean nameChar(char c) {
            return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.';
        }

        private Token next() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            int start = i;
            if (i >= s.length()) {
                return new Token(Kind.END, "", start);
            }
            char c = s.charAt(i);
            if (c == '\'' || c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= s.length()) {
                        throw error(s, start, "unterminated quoted text");
                    }
                    char d = s.charAt(i++);
                    if (d == c) {
                        if (i < s.length() && s.charAt(i) == c) {
                            sb.append(c);
                            i++;
                        } else {
                            break;
                        }
                    } else {
                        sb.append(d);
                    }
                }
                return new Token(Kind.STRING, sb.toString(), start);
            }
            if (nameChar(c)) {
                while (i < s.length() && nameChar(s.charAt(i))) {
                    i++;
                }
                String word = s.substring(start, i);
                if (NUMBER.matcher(word).matches()) {
                    return new Token(Kind.NUMBER, word, start);
                }
                String lower = word.toLowerCase(Locale.ROOT);
                if (KEYWORDS.contains(lower)) {
                    return new Token(Kind.KEYWORD, lower, start);
                }
                return new Token(Kind.NAME, word, start);
            }
            String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
            switch (two) {
                case "==":
                    i += 2;
                    return new Token(Kind.OP, "=", start);
                case "!=":
                case "<>":
                    i += 2;
                    return new Token(Kind.OP, "!=", start);
                case ">=":
                case "<=":
                    i += 2;
                    return new Token(Kind.OP, two, start);
                case "&&":
                    i += 2;
                    return new Token(Kind.KEYWORD, "and", start);
                case "||":
                    i += 2;
                    return new Token(Kind.KEYWORD, "or", start);
                default:
                    break;
            }
            if ("=<>(),-".indexOf(c) >= 0) {
                i++;
                return new Token(Kind.OP, String.valueOf(c), start);
            }
            if (c == '!') {
                i++;
                return new Token(Kind.KEYWORD, "not", start);
            }
            throw error(s, start, "unexpected character '" + c + "'");
        }
    }

    private static IllegalArgumentException error(String text, int pos, String msg) {
        return new IllegalArgumentException("Cannot read expression at position " + pos + " (" + msg + "): " + text);
    }

    // ------------------------------------------------------------------ parser

    private static final class Parser {
        private final String text;
        private final List<Token> tokens;
        private int k;

        Parser(String text) {
            this.text = text;
            this.tokens = new Lexer(text).all();
        }

        Node parseAll() {
            Node n = parseOr();
            if (peek().kind != Kind.END) {
                throw fail("unexpected '" + peek().text + "'");
            }
            return n;
        }

        private Token peek() {
            return tokens.get(k);
        }

        private Token peek(int ahead) {
            return tokens.get(Math.min(k + ahead, tokens.size() - 1));
        }

        private Token take() {
            Token t = tokens.get(k);
            if (t.kind != Kind.END) {
                k++;
            }
            return t;
        }

        private boolean accept(Kind kind, String t) {
            if (peek().is(kind, t)) {
                k++;
                return true;
            }
            return false;
        }

        private void expect(Kind kind, String t) {
            if (!accept(kind, t)) {
                throw fail("expected '" + t + "'");
            }
        }

        private IllegalArgumentException fail(String msg) {
            return error(text, peek().pos, msg);
        }

        private Node parseOr() {
            Node n = parseAnd();
            while (accept(Kind.KEYWORD, "or")) {
                n = new Logic(false, n, parseAnd());
            }
            return n;
        }

        private Node parseAnd() {
            Node n = parseNot();
            while (accept(Kind.KEYWORD, "and")) {
                n = new Logic(true, n, parseNot());
            }
            return n;
        }

        private Node parseNot() {
            if (accept(Kind.KEYWORD, "not")) {
                return new Not(parseNot());
            }
            return parsePredicate();
        }

        private Node parsePredicate() {
            Node left = parseValue();
            Token t = peek();
            if (t.kind == Kind.OP && ("=".equals(t.text) || "!=".equals(t.text) || ">".equals(t.text)
                    || ">=".equals(t.text) || "<".equals(t.text) || "<=".equals(t.text))) {
                take();
                return new Compare(t.text, left, parseValue());
            }
            if (t.is(Kind.KEYWORD, "is")) {
                take();
                boolean negate = accept(Kind.KEYWORD, "not");
                expect(Kind.KEYWORD, "null");
                return new IsNull(negate, left);
            }
            boolean negate = false;
            if (t.is(Kind.KEYWORD, "not")
                    && (peek(1).is(Kind.KEYWORD, "in") || peek(1).is(Kind.KEYWORD, "like"))) {
                take();
                negate = true;
                t = peek();
            }
            if (accept(Kind.KEYWORD, "in")) {
                expect(Kind.OP, "(");
                List<Node> items = new ArrayList<Node>();
                if (!accept(Kind.OP, ")")) {
                    do {
                        items.add(parseValue());
                    } while (accept(Kind.OP, ","));
                    expect(Kind.OP, ")");
                }
                return new In(negate, left, items);
            }
            if (accept(Kind.KEYWORD, "like")) {
                return new Compare(negate ? "not like" : "like", left, parseValue());
            }
            return left;
        }

        private Node parseValue() {
            Token t = take();
            switch (t.kind) {
                case NUMBER:
                    return new Literal(new BigDecimal(t.text));
                case STRING:
                    return new Literal(t.text);
                case NAME:
                    return new Name(t.text);
                case KEYWORD:
                    if ("true".equals(t.text)) {
                        return new Literal(Boolean.TRUE);
                    }
                    if ("false".equals(t.text)) {
                        return new Literal(Boolean.FALSE);
                    }
                    if ("null".equals(t.text)) {
                        return new Literal(null);
                    }
                    break;
                case OP:
                    if ("(".equals(t.text)) {
                        Node inner = parseOr();
                        expect(Kind.OP, ")");
                        return inner;
                    }
                    if ("-".equals(t.text) && peek().kind == Kind.NUMBER) {
                        return new Literal(new BigDecimal(take().text).negate());
                    }
                    break;
                default:
                    break;
            }
            throw error(text, t.pos, t.kind == Kind.END ? "unexpected end of text" : "unexpected '" + t.text + "'");
        }
    }
}
