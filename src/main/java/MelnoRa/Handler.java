package MelnoRa;

interface Handler {
}
