// Stand-in for the host platform's DateTimeProp, written from this project's calls.
package kd.bos.entity.property;

import standin.Prop;

public class DateTimeProp extends Prop {
}
