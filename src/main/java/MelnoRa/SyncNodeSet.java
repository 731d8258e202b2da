/*
 * A HashSet of SyncNode values with no behavior of its own.
 */
package MelnoRa;

import java.util.HashSet;

class SyncNodeSet extends HashSet<SyncNode> {
}
