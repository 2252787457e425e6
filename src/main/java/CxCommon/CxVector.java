/*
 * A raw Vector under its own name; getAllNames returns one.
 */
package CxCommon;

import java.util.Vector;

public class CxVector extends Vector {
}
