package MelnoRa;

class RequestType {
}
