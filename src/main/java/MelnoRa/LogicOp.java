package MelnoRa;

public enum LogicOp {
    And, Or
}
