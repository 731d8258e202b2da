package MelnoRa;

/** Received segments in order of their offsets. */
class SegmentList extends OffsetList {
}
