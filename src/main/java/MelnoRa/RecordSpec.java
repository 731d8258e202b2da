package MelnoRa;

/** Describes the records a record source gives. */
class RecordSpec {
}
