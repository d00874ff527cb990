// Stand-in for the host platform's TextProp, written from this project's calls.
package kd.bos.entity.property;

import standin.Prop;

public class TextProp extends Prop {
}
