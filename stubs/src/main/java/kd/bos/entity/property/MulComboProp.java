// Stand-in for the host platform's MulComboProp, written from this project's calls.
package kd.bos.entity.property;

public class MulComboProp extends ComboProp {
}
