/*
 * Holds calculated items and the formula handling that calculated items and calculated fields
 * share. parse turns infix text into a postfix array of Double numbers, GD name references and
 * Character operators, with '~' for unary minus. value evaluates that array on a stack, valuing
 * each name through a function the caller supplies, and unparse rebuilds infix text from it. Item
 * formulas look plain names up among their own field's items first, while Field formulas resolve
 * names to cache fields. Every resolved name is also added to references.
 */
package T;

import java.util.ArrayList;
import java.util.function.ToDoubleFunction;

/**
 * A calculated item of a cache: the item it adds to its field and the formula giving its value.
 * Formulas hold numbers, names and the operators + - * / ^ with brackets; they are kept in
 * postfix order.
 */
public class OB
{
  final BZ field;
  final IC item;
  final Item formula;

  OB(BZ field, String name, String text, Y.E_2 locale, boolean lenient) throws TB {
    this.field = field;
    this.item = new IC(this, name);
    // Parsed against the item's own field, so plain names find that field's items before cache
    // fields.
    this.formula = new Item(text, field.cache, field, locale, lenient);
  }

  public Y.R_2 I(TF table) {
    return new Y.R_2(item.text);
  }

  public Item C() {
    return formula;
  }

  /**
   * Formula of a calculated item: its names are items of its field, or items of other fields
   * written Field[Item].
   */
  public static class Item
  {
    final Object[] code;
    final GD.Array references = new GD.Array();

    Item(String text, UZ cache, BZ itemField, Y.E_2 locale, boolean lenient) throws TB {
      // The locale's decimal separator, or '.' without a locale; with ',' the text 1,5 reads as
      // 1.5.
      code = parse(text, cache, itemField, references, locale != null ? locale.m_decimalSep : '.', lenient);
    }

    /**
     * The formula text, with numbers written for the locale.
     */
    public Y.R_2 I(HD nameSource, Y.E_2 locale) {
      return new Y.R_2(unparse(code, locale != null ? locale.m_decimalSep : '.'));
    }

    /**
     * The value, with each name valued by the function; NaN when a name has none.
     */
    double value(ToDoubleFunction<GD> names) {
      // A stack as long as the code is enough, since each token pushes at most one value.
      double[] stack = new double[code.length];
      int top = 0;
      for (Object token : code) {
        if (token instanceof Double)
          stack[top++] = (Double)token;
        else if (token instanceof GD)
          stack[top++] = ((GD)token).isNameError() ? Double.NaN : names.applyAsDouble((GD)token);
        else if ((Character)token == '~')
          stack[top - 1] = -stack[top - 1];
        else {
          // Pops the right operand and combines it with the left one in place: for postfix 8 2 /,
          // right is 2, left is 8, and 4 is left on the stack.
          double right = stack[--top];
          double left = stack[top - 1];
          switch ((Character)token) {
          case '+': left += right; break;
          case '-': left -= right; break;
          case '*': left *= right; break;
          // Division by zero gives NaN, not an infinity.
          case '/': left = right == 0 ? Double.NaN : left / right; break;
          default: left = Math.pow(left, right);
          }
          stack[top - 1] = left;
        }
      }
      // parse rejects text that would not leave exactly one value here.
      return stack[0];
    }
  }

  /**
   * Formula of a calculated field: its names are cache fields.
   */
  public static class Field extends Item
  {
    Field(String text, UZ cache, Y.E_2 locale, boolean lenient) throws TB {
      // No item field, so every name is looked up as a cache field.
      super(text, cache, null, locale, lenient);
    }

    /**
     * The names the calculated field's formula refers to.
     */
    public GD.Array C() {
      return references;
    }
  }

  /**
   * Binding strength: 3 for ^; any other character, such as the unary '~', gets 4, so it is popped
   * before any binary operator.
   */
  private static int precedence(char op) {
    switch (op) {
    case '+': case '-': return 1;
    case '*': case '/': return 2;
    case '^': return 3;
    default: return 4;
    }
  }

  /**
   * Shunting-yard parse into postfix. An unknown name fails with TB, unless lenient, when it is
   * kept as a name error.
   */
  static Object[] parse(String text, UZ cache, BZ itemField, GD.Array references, char decimal, boolean lenient)
    throws TB
  {
    ArrayList<Object> out = new ArrayList<Object>();
    ArrayList<Character> ops = new ArrayList<Character>();
    int i = text.startsWith("=") ? 1 : 0;
    int n = text.length();
    // True while an operand is expected; it decides whether '-' is unary and whether '(' or ')' is
    // allowed.
    boolean operand = true;
    while (i < n) {
      char c = text.charAt(i);
      if (c == ' ') {
        i++;
      } else if (operand && c == '-') {
        // Unary minus binds tighter than ^: -2^2 gives postfix 2 ~ 2 ^, which evaluates to (-2)^2
        // = 4.
        ops.add('~');
        i++;
      } else if (operand && c == '(') {
        ops.add('(');
        i++;
      } else if (!operand && c == ')') {
        while (!ops.isEmpty() && ops.get(ops.size() - 1) != '(')
          out.add(ops.remove(ops.size() - 1));
        if (ops.isEmpty())
          throw new TB(TB.eGeneric);
        ops.remove(ops.size() - 1);
        i++;
      } else if (!operand && "+-*/^".indexOf(c) >= 0) {
        while (!ops.isEmpty() && ops.get(ops.size() - 1) != '(') {
          char top = ops.get(ops.size() - 1);
          // Equal precedence pops first, so 8-3-2 is (8-3)-2 = 3; ^ does not pop another ^, so
          // 2^3^2 is 2^(3^2) = 512.
          if (precedence(top) < precedence(c) || (c == '^' && top == '^'))
            break;
          out.add(ops.remove(ops.size() - 1));
        }
        ops.add(c);
        operand = true;
        i++;
      } else if (operand && (Character.isDigit(c) || c == decimal)) {
        int start = i;
        // Digits and decimal separators are scanned together; text such as 1.2.3 fails in
        // Double.valueOf and becomes TB.
        while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == decimal))
          i++;
        if (i < n && (text.charAt(i) == 'E' || text.charAt(i) == 'e')) {
          i++;
          if (i < n && (text.charAt(i) == '+' || text.charAt(i) == '-'))
            i++;
          while (i < n && Character.isDigit(text.charAt(i)))
            i++;
        }
        try {
          out.add(Double.valueOf(text.substring(start, i).replace(decimal, '.')));
        } catch (NumberFormatException e) {
          throw new TB(TB.eGeneric);
        }
        operand = false;
      } else if (operand) {
        int[] end = new int[1];
        String name = readName(text, i, end);
        i = end[0];
        String itemName = null;
        if (i < n && text.charAt(i) == '[') {
          int close = text.indexOf(']', i);
          if (close < 0)
            throw new TB(TB.eGeneric);
          itemName = text.substring(i + 1, close).trim();
          // A quoted item loses its outer quotes and doubled quotes are undone: 'a''b' becomes
          // a'b.
          if (itemName.length() > 1 && itemName.charAt(0) == '\'')
            itemName = itemName.substring(1, itemName.length() - 1).replace("''", "'");
          i = close + 1;
        }
        GD reference = resolve(name, itemName, cache, itemField);
        // An unresolved name fails here unless lenient, when it stays in the code as a name error.
        if (reference.isNameError() && !lenient)
          throw new TB(TB.eGeneric);
        references.add(reference);
        out.add(reference);
        operand = false;
      } else {
        throw new TB(TB.eGeneric);
      }
    }
    // Empty text, or text ending in an operator, leaves an operand expected and fails.
    if (operand)
      throw new TB(TB.eGeneric);
    while (!ops.isEmpty()) {
      char op = ops.remove(ops.size() - 1);
      // A bracket still on the stack was never closed.
      if (op == '(')
        throw new TB(TB.eGeneric);
      out.add(op);
    }
    return out.toArray();
  }

  private static String readName(String text, int i, int[] end) throws TB {
    // Quoted names undo doubled quotes, 'a''b' giving a'b; a quote that is never closed fails.
    if (text.charAt(i) == '\'') {
      StringBuilder name = new StringBuilder();
      int j = i + 1;
      while (true) {
        if (j >= text.length())
          throw new TB(TB.eGeneric);
        char c = text.charAt(j++);
        if (c == '\'') {
          if (j < text.length() && text.charAt(j) == '\'') {
            j++;
          } else {
            end[0] = j;
            return name.toString();
          }
        }
        name.append(c);
      }
    }
    int j = i;
    while (j < text.length() && isNameChar(text.charAt(j)))
      j++;
    // A character that can start no name fails here.
    if (j == i)
      throw new TB(TB.eGeneric);
    end[0] = j;
    return text.substring(i, j);
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '.';
  }

  /**
   * An item formula looks a plain name up among the items of its field first; Field[Item] names an
   * item of any field; otherwise the name is a field.
   */
  private static GD resolve(String name, String itemName, UZ cache, BZ itemField) {
    // An item formula first looks a plain name up among its own field's items.
    if (itemName == null && itemField != null) {
      WZ item = itemField.find(name);
      if (item != null)
        return new GD(name, itemField, item);
    }
    BZ field = cache.find(name);
    if (itemName == null)
      return new GD(name, itemField == null ? field : null, null);
    WZ item = field != null ? field.find(itemName) : null;
    // Field[Item] keeps the field only when the item exists in it.
    return new GD(name + "[" + itemName + "]", item != null ? field : null, item);
  }

  private static String quote(String name) {
    // A name stays plain when it is non-empty, does not start with a digit and has only name
    // characters: Q1 stays, 1Q becomes '1Q', a'b becomes 'a''b'.
    boolean plain = name.length() > 0 && !Character.isDigit(name.charAt(0));
    for (int i = 0; plain && i < name.length(); i++)
      plain = isNameChar(name.charAt(i));
    return plain ? name : "'" + name.replace("'", "''") + "'";
  }

  private static String nameText(GD reference) {
    // Name errors keep their original text.
    if (reference.isNameError())
      return reference.text;
    if (reference.item == null)
      return quote(reference.field.getName().toString());
    // Item references are written as plain names unless the source text used Field[Item].
    return reference.text.indexOf('[') < 0 ? quote(reference.item.toString())
      : quote(reference.field.getName().toString()) + "[" + quote(reference.item.toString()) + "]";
  }

  /**
   * Infix text of postfix code; brackets only where precedence needs them.
   */
  static String unparse(Object[] code, char decimal) {
    // Infix text is rebuilt on a parallel stack: text holds each partial expression and level its
    // loosest operator's precedence, 5 for numbers and names.
    String[] text = new String[code.length];
    int[] level = new int[code.length];
    int top = 0;
    for (Object token : code) {
      if (token instanceof Double) {
        text[top] = WZ.numberText((Double)token).replace('.', decimal);
        level[top++] = 5;
      } else if (token instanceof GD) {
        text[top] = nameText((GD)token);
        level[top++] = 5;
      } else if ((Character)token == '~') {
        // Unary minus brackets only looser operands: -(a+b) keeps its brackets, -a gets none.
        text[top - 1] = "-" + (level[top - 1] < 4 ? "(" + text[top - 1] + ")" : text[top - 1]);
        level[top - 1] = 4;
      } else {
        char op = (Character)token;
        int p = precedence(op);
        String right = text[--top];
        int rightLevel = level[top];
        String left = text[top - 1];
        // The left side is bracketed when looser, or equal under ^; the right when looser, or
        // equal under other operators: 8 3 2 - - gives 8-(3-2), and 2 3 ^ 2 ^ gives (2^3)^2.
        if (level[top - 1] < p || (op == '^' && level[top - 1] == p))
          left = "(" + left + ")";
        if (rightLevel < p || (op != '^' && rightLevel == p))
          right = "(" + right + ")";
        text[top - 1] = left + op + right;
        level[top - 1] = p;
      }
    }
    // The leading '=' matches text that parse also accepts.
    return "=" + text[0];
  }
}
