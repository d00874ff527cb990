// Stand-in for the host platform's BooleanProp, written from this project's calls.
package kd.bos.entity.property;

import standin.Prop;

public class BooleanProp extends Prop {
}
