package MelnoRa;

interface CursorHandler {
}
