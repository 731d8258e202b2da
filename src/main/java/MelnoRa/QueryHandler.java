package MelnoRa;

interface QueryHandler {
}
