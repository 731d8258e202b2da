package MelnoRa;

/** The literal/length and distance code tables of the block being inflated. */
class HuffmanTree {
}
