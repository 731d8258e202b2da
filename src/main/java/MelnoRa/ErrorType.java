package MelnoRa;

class ErrorType {
}
