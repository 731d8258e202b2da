package MelnoRa;

/** How much of the data has been filled: none, some or all.
*/
enum FillState
{
    Empty,

    Partial,

    Full
}
