// Stand-in for the host platform's DecimalProp, written from this project's calls.
package kd.bos.entity.property;

import standin.Prop;

public class DecimalProp extends Prop {
}
