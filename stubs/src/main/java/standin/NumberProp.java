// Stand-in engine: a long or int property.
package standin;

public class NumberProp extends Prop {
}
