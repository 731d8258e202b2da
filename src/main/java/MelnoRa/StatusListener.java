package MelnoRa;

interface StatusListener extends OutputListener {
}
